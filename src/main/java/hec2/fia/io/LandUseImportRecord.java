package hec2.fia.io;

import hec2.fia.model.OccupancyType;

/**
 * LandUseImportRecord is a transfer object for holding land use data for a specified DamageCategory.
 */
public class LandUseImportRecord {
    /**
     * Fields start empty or zero and the occupancy type starts null. Nothing here checks values
     * when they are set.
     */
    String _damageCategoryName="";
    double _structureDensity=0;
    OccupancyType _occupancyType = null;
    double _replacementValue = 0;
    double _contentValue = 0;
    double _foundationHt = 0;
    
    public LandUseImportRecord(){}
    
    /** Sets the name of the DamageCategory used to identify the land use. */
    public void setDamageCategory( String name){
        _damageCategoryName = name;
    }
    
    /** 
     * Gets the name of the DamageCategory used to identify the land
     * use.  All land uses should have a unique damage category. */
    public String getDamageCategoryName(){
        // LandUseMapInventoryGenerator keys records by this name, so of two records with the same
        // name only the later one is used.
        return _damageCategoryName;
    }

    /** 
     * Sets the number of structures per unit area 
     * for the land use defined by this record. */    
    public void setStructureDensity( double density){
        _structureDensity = density;
    }
    
    /** 
     * Returns the number of structures per unit area 
     * for the land use defined by this record. */    
    public double getStructureDensity() {
        return _structureDensity;
    }

    /** 
     * Sets the replacement value for the land use defined 
     * by this record. */  
    public void setReplacementValue(double value){
        _replacementValue = value;
    }
    /** 
     * Returns the replacement value for the land use defined 
     * by this record. */  
    public double getReplacementValue(){
        return _replacementValue;
    }
    
    /** 
     * Sets the content value for the land use defined 
     * by this record. */  
    public void setContentValue(double value){
        _contentValue = value;
    }
    /** 
     * Returns the content value for the land use defined 
     * by this record. */  
    public double getContentValue(){
        return _contentValue;
    }
    
    /** 
     * Sets the foundation height for 
     * the land use defined by this record. */  
    public void setFoundationHeight(double height){
        _foundationHt = height;
    }
    /** 
     * Returns the foundation height for 
     * the land use defined by this record. */  
    public double getFoundationHeight(){
        return _foundationHt;
    }
    
    /** 
     * Gets the OccupancyType object that is associated
     * with this record. */
    public OccupancyType getOccupancyType() {
        return _occupancyType;
    }
    /**
     * Sets the OccupancyType object that is associated
     * with this record. */
    public void setOccupancyType(OccupancyType occType) {
        // Stored as given. The generator hands it to every structure it creates for this land use,
        // null included.
        _occupancyType = occType;
    }
}
