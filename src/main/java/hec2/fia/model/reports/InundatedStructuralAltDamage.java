/*
 * Answers damage, damaged-structure count and population queries for one impact area and damage
 * category by scanning per-structure results read from a structureCompute.dbf table. initialize
 * must run after setSimulation and setAlternative. It clears the result caches and, on its first
 * call, builds the StructDamageDataList and looks up the project's StructureManager. Each query
 * walks every structure the manager holds and keeps those whose stored impact area equals the one
 * requested and whose category name matches, ignoring case. It then caches the float total under
 * an "area==category" key. finalize releases the underlying DBF storage.
 */
package hec2.fia.model.reports;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec.io.DBFDataStorage;
import hec.lang.Const;
import hec.util.SortedTable;

import hec2.fia.model.DamageCategory;
import hec2.fia.model.FiaAlternative;
import hec2.fia.model.FiaProject;
import hec2.fia.model.Simulation;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;
import hec2.fia.model.structDamComp.StructDamage;
import hec2.fia.model.structDamComp.StructDamageDataList;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.openide.util.Exceptions;

import rma.util.RMAIO;

/**
 *
 * provides structural damages from StructDamageDataList's storage
 */
public  class InundatedStructuralAltDamage extends BaseAlternativeDamage implements IAlternativeDamage
{
    protected StructDamageDataList _structureDl = null;    
    protected Simulation _simulation = null;
    protected StructureManager _structureManager = null;
    /**
     * These result caches are keyed by _cacheKey output and stay in use until initialize clears
     * them.
     */
    protected Map _structureDamageValueCache = new HashMap();
    protected Map _numStructsDamagedCache = new HashMap();
    protected Map _popDamageDayOver65 = new HashMap();
    protected Map _popDamageDayUnder65 = new HashMap();
    protected Map _popDamageNightOver65 = new HashMap();
    protected Map _popDamageNightUnder65 = new HashMap();
    /**
     * Produces keys such as "Area1==Residential".
     */
    protected MessageFormat _cacheKey = new MessageFormat("{0}=={1}");

    @Override
	public void setAlternative( FiaAlternative alternative )
    {
        super.setAlternative( alternative );
        // The impact area set is taken from the alternative's system, replacing any set assigned
        // earlier through setImpactAreaSet.
        this._impactAreaSet = alternative.getSystem();
    }       
    public void setSimulation(Simulation simulation) {
        _simulation = simulation;
    }
         
    /**
     * returns damage sum for a specified impact area and structure type
     * @param impactAreaName name of impact area
     * @param damageCategory Damage Category 
     * @return damage sum, or Float.NEGATIVE_INFINITY if not available
     */    
    @Override
	public float getDamage(String impactAreaName, String damageCategory) 
    {
        if( impactAreaName == null || damageCategory == null ){
            return Float.NEGATIVE_INFINITY;
        }
        
        String key = _cacheKey.format( new String[]{ impactAreaName, damageCategory  } ) ;
        Float value = (Float)_structureDamageValueCache.get( key );
        // A cached total, including 0, is returned without scanning again.
        if ( value != null )
        {
            return value.floatValue();
        }
        
        // Before initialize builds the data list, no damage can be reported.
        if ( null == _structureDl) return Float.NEGATIVE_INFINITY;
        float structureDamageValue = 0.0f;

        // Every structure is scanned, and only those computed in the impact area are summed; all
        // categories share the result cache until it is cleared.
        for( int i = 0; i < _structureManager.getObjectCount(); ++i )
        {
            long id = _structureManager.getStructIdAt( i );
            StructDamage ds = _structureDl.getStructureDamage( id );
            if( ds != null && impactAreaName.equals( ds.getImpactAreaName() ) ){
                // The structure is fetched by id only after its result row matches the impact
                // area; its category then decides whether the damage is included.
                Structure struct = (Structure) _structureManager.getObject( id );
                DamageCategory dc = struct.getDamageCategory();
                if( dc != null && dc.getName().equalsIgnoreCase( damageCategory ) ){
                    structureDamageValue = addUndefined( structureDamageValue, 
                            ds.getTotalDamage() );
                }
            }
        }
        
        //store in cache
        this._structureDamageValueCache.put( key, new Float( structureDamageValue ));
        
        return  structureDamageValue;
    }
    
    /**
     * Adds damage only when Const.isDefined accepts it, and replaces an undefined total instead of
     * adding to it. Example: total 0 and damage 5 give 5, while total 5 with an undefined damage
     * stays 5.
     */
    private float addUndefined ( float total, float damage )
    {
        if ( Const.isDefined( damage ))
            if ( Const.isDefined( total) )
                total += damage;
            else
                total = damage;
        
        return total;
    }


    /**
     *
     * @return number of structures damaged ( only counts those with damages > 0.0f )
     * @param impactArea
     * @param damageCategory
     */
    @Override
	public float getNumStructuresDamaged ( String impactArea, String damageCategory )
    {
        if( impactArea == null || damageCategory == null ) {
            return Float.NEGATIVE_INFINITY;
        }
        String key = _cacheKey.format( new String[]{ impactArea , damageCategory } ) ;
        Float value = (Float)_numStructsDamagedCache.get( key );
        if ( null != value ) {
            return value.floatValue();
        }
        if( null == _structureDl ) {
            return Float.NEGATIVE_INFINITY;
        }
        int i;
        Vector vSystemImpactAreas = new Vector(_impactAreaSet.getImpactAreas());
        SortedTable _sortTable = new SortedTable();

        
        StructDamage ds;
        long id;
        Structure struct;
        DamageCategory dc;
        float numStructsDamaged = 0.0f, totalDamage;
        // Example: three matching structures with total damage 10, 0 and an undefined value count
        // as 1, since only defined values above zero are counted.
        for( i = 0; i < _structureManager.getObjectCount(); ++i ){
            id = _structureManager.getStructIdAt( i );
            ds = _structureDl.getStructureDamage(id);
            if( ds != null && impactArea.equals( ds.getImpactAreaName() ) ){
                struct = (Structure)_structureManager.getObject( id );
                
                dc = struct.getDamageCategory();
                if( dc != null && dc.getName().equalsIgnoreCase( damageCategory ) ){
                    totalDamage = ds.getTotalDamage();
                    if( Const.isDefined(totalDamage) ){
                        if(ds.getTotalDamage() > 0.0f){
                            numStructsDamaged += 1.0f;
                        }
                    }
                }
            }
        }
        _numStructsDamagedCache.put( key, new Float( numStructsDamaged ));
        return numStructsDamaged;
    }    

    /**
     *
     * @return number of people damaged 
     * @param impactArea
     * @param damageCategory
     */     
    @Override
	public float getPopulationDamage ( String impactArea, String damageCategory )
    {
        if( impactArea == null || damageCategory == null ) {
            return Float.NEGATIVE_INFINITY;
        }

        String key = _cacheKey.format( new String[]{ impactArea , damageCategory } ) ;
        // Results are cached in the day, under-65 map. The day population under and over 65 is
        // summed, as the time-series compute counts the people impacted.
        Float value = (Float)_popDamageDayUnder65.get( key );
        if ( null != value ) {
            return value.floatValue();
        }
        if( null == _structureDl ){
            return Float.NEGATIVE_INFINITY;
        }

        StructDamage ds;
        long id;
        Structure struct;
        float popDamaged = 0.0f;
        for( int i = 0; i < _structureManager.getObjectCount(); ++i )
        {
            id = _structureManager.getStructIdAt( i );
            ds = _structureDl.getStructureDamage(id);
            if( ds != null && impactArea.equals( ds.getImpactAreaName() ) ){
                struct = (Structure)_structureManager.getObject( id );
                DamageCategory dc = struct.getDamageCategory();
                // The category "Total Population", in any case, matches every structure that has a
                // category, so it sums the whole impact area.
                if( dc != null && ( dc.getName().equalsIgnoreCase( damageCategory ) || damageCategory.equalsIgnoreCase( "Total Population" ) ) ){
                    // Only the day counts, under and over 65, are added here; the night counts are
                    // not read.
                    popDamaged = addUndefined( popDamaged, ds.getPopulationDayUnder65() );
                    popDamaged = addUndefined( popDamaged, ds.getPopulationDayOver65() );
                }
            }
        }

        _popDamageDayUnder65.put( key, popDamaged );
        return popDamaged;
    }    
      
    /**
     *
     * @return crop damage 
     * @param impactArea
     * @param crop
     */     
    @Override
	public float getCropDamage ( String impactArea, String crop )
    {
        //TODO: need this
        return 0;
    }    

    /**
     * The damage, structure-count and population caches are cleared here.
     */
    public void initialize()
    {
        this._numStructsDamagedCache.clear();      
        this._structureDamageValueCache.clear();
        this._popDamageDayOver65.clear();
        this._popDamageDayUnder65.clear();
        this._popDamageNightOver65.clear();
        this._popDamageNightUnder65.clear();
        // The data list and structure manager are created only on the first call, and later calls
        // just clear the caches and re-initialize storage.
        if ( null == this._structureDl )
        {
            String simulationDirectory = _simulation.getSimulationDirectory();
            // For a simulation directory D and an alternative named Alt, the results path becomes
            // D/Alt/structureCompute.dbf.
            simulationDirectory += "/" + this._alternative.getName();

            String resultsFilePath = simulationDirectory + "/" +  "structureCompute.dbf";

            RmaFile resultsFile = FileManagerImpl.getFileManager().getFile( resultsFilePath );
            // A missing file is reported in a dialog, but the data list is still built on it.
            if(!resultsFile.exists())
            {
                String msg = "File "+resultsFilePath+". \nDoes not exist!";
                RMAIO.postError(Browser.getBrowserFrame(),msg);
            }
            _structureDl = new StructDamageDataList();
            _structureDl.setProject( this._simulation.getProject() );
            _structureDl.setFile(resultsFile);    
            _structureManager = (StructureManager) ((FiaProject) this._alternative.getProject()).getCommonDataList( Structure.class.getName() );
        }
        // Runs on every call, so storage is re-initialized even when the list already existed.
        _structureDl.getDataStorage().init();
    }

    /**
     * Runs the superclass finalizer first and prints any throwable it raises. It then closes the
     * workspace storage and marks the DBF storage uninitialized. It releases nothing if initialize
     * never created the list.
     */
    public void finalize()
    {
        try {
            super.finalize();
        } catch (Throwable ex) {
            Exceptions.printStackTrace( ex );
        }
       if ( null == _structureDl )
           return;
       
       _structureDl.getDataStorage().workspaceClosing();
       ((DBFDataStorage)_structureDl.getDataStorage()).setInitialized( false );
    }

}
