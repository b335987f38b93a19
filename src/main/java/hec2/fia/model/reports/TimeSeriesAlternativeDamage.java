/*
 * Answers report queries for an impact area from a run's computed output, not from per-structure
 * scans. initialize, which needs setRun first, takes the OutputSystem from the run's output, and
 * every query returns a fallback while that system is null. Each query looks up the impact area's
 * OutputIRData by name, caches it, and reads its total EventDamage. Damage category and crop names
 * are resolved to indices, which are cached under an "area==name" key.
 */
package hec2.fia.model.reports;

import hec2.fia.model.EventDamage;
import hec2.fia.model.OutputIRData;
import hec2.fia.model.OutputRun;
import hec2.fia.model.OutputSystem;
import hec2.fia.model.Simulation;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * provides damage information using data from an OutputRun object
 */
public  class TimeSeriesAlternativeDamage extends BaseAlternativeDamage implements IAlternativeDamage
{
    protected Simulation _simulation = null;
    
    OutputRun _outputRun = null;
    OutputSystem _outputSystem = null;
    OutputIRData _outputIrData = null;
    /**
     * Set true when initialize finds an output system, and reset by finalize.
     */
    boolean _intd = false;
    /**
     * Maps an impact area name to its OutputIRData, filled on the first lookup of each name.
     */
    Map _outputIrMap = new HashMap();
    /**
     * Damage category indices and crop indices share this map and its key format.
     */
    Map _damageCatIdxMap = new HashMap();
    MessageFormat _msgFmtKey = new MessageFormat("{0}=={1}");
    
    public void setSimulation(Simulation simulation) {
        _simulation = simulation;
    }

    /**
     * returns damage sum for a specified impact area and structure type
     * @param impactAreaName 
     * @param damageCategory
     * @return damage, or Float.NEGATIVE_INFINITY if not available
     */    
    @Override
	public float getDamage(String impactAreaName, String damageCategory )
    {
        // Stays null until initialize finds output, so calls made before then return the fallback.
        if ( this._outputSystem == null )
            return Float.NEGATIVE_INFINITY;
        
        // Impact area output is cached by name after the first lookup; initialize clears this
        // cache and the index cache.
        OutputIRData irDamage = ( OutputIRData ) _outputIrMap.get( impactAreaName );
        if ( irDamage == null )
        {
            irDamage = _outputSystem.getDataByName( impactAreaName );
            if ( irDamage == null )
                return Float.NEGATIVE_INFINITY;
            _outputIrMap.put ( impactAreaName, irDamage );
        }
        EventDamage td = irDamage.getTotalDamage();
        
        //find index for damage category
        String key = _msgFmtKey.format( new String[]{ impactAreaName, damageCategory } );
        Integer idx = (Integer)this._damageCatIdxMap.get( key );
        int damageCategoryIdx = -1;
        if ( idx == null )
        {
            damageCategoryIdx = td.getDamageCategoryIndex( damageCategory );
            if ( damageCategoryIdx < 0 )
                return Float.NEGATIVE_INFINITY;
            idx = new Integer ( damageCategoryIdx );
            _damageCatIdxMap.put ( key, idx );
        }
        damageCategoryIdx = idx.intValue();
        // The event damage is narrowed to float.
        return (float) td.getDamage( damageCategoryIdx );
        
    }


    /**
     *
     * @return number of structures damaged 
     * @param impactAreaName
     * @param damageCategory
     */
    @Override
	public float getNumStructuresDamaged ( String impactAreaName, String damageCategory )
    {
        // Unlike the other queries, a missing output, impact area or category yields 0 here
        // instead of Float.NEGATIVE_INFINITY.
        if ( this._outputSystem == null )
            return 0;
        
        OutputIRData irDamage = ( OutputIRData ) _outputIrMap.get( impactAreaName );
        if ( irDamage == null )
        {
            irDamage = _outputSystem.getDataByName( impactAreaName );
            if ( irDamage == null )
                return 0;
            _outputIrMap.put ( impactAreaName, irDamage );
        }
        EventDamage td = irDamage.getTotalDamage();
        
        String key = _msgFmtKey.format( new String[]{ impactAreaName, damageCategory } );
        Integer idx = (Integer)this._damageCatIdxMap.get( key );
        int damageCategoryIdx = -1;
        if ( idx == null )
        {
            damageCategoryIdx = td.getDamageCategoryIndex( damageCategory );
            if ( damageCategoryIdx < 0 )
                return 0.0F;
            idx = new Integer ( damageCategoryIdx );
            _damageCatIdxMap.put ( key, idx );
        }
        damageCategoryIdx = idx.intValue();        
        // Returns the count of impacted structures stored for the category index.
        return td.getStrucImpacted( damageCategoryIdx );
    }

    /**
     *
     * @return number of people damaged 
     * @param impactAreaName
     * @param damageCategory
     */    
    @Override
    public float getPopulationDamage ( String impactAreaName, String damageCategory  )
    {
        if ( this._outputSystem == null )
            return Float.NEGATIVE_INFINITY;
        
        OutputIRData irDamage = ( OutputIRData ) _outputIrMap.get( impactAreaName );
        if ( irDamage == null )
        {
            irDamage = _outputSystem.getDataByName( impactAreaName );
            if ( irDamage == null )
                return Float.NEGATIVE_INFINITY;
            _outputIrMap.put ( impactAreaName, irDamage );
        }
        EventDamage td = irDamage.getTotalDamage();
        // damageCategory is not used, so the impact area's total impacted population is returned
        // for any category.
        return td.getTotalPopImpacted();
    }
      
    /**
     *
     * @return crop damage 
     * @param impactAreaName
     * @param crop
     */     
    @Override
	public float getCropDamage ( String impactAreaName, String crop )
    {
        if ( this._outputSystem == null )
            return Float.NEGATIVE_INFINITY;
        OutputIRData irDamage = ( OutputIRData ) _outputIrMap.get( impactAreaName );
        if ( irDamage == null )
        {
            irDamage = _outputSystem.getDataByName( impactAreaName );
            if ( irDamage == null )
                return Float.NEGATIVE_INFINITY;
            _outputIrMap.put ( impactAreaName, irDamage );
        }        
        EventDamage td = irDamage.getTotalDamage();

        //find index for crop
        String key = _msgFmtKey.format( new String[]{ impactAreaName, crop } );
        Integer idx = (Integer)this._damageCatIdxMap.get( key );
        int cropIdx = -1;
        if ( idx == null )
        {
            // Crop names resolve through getCropIndex, but the index is cached in the same map as
            // damage category indices.
            cropIdx = td.getCropIndex( crop );
            if ( cropIdx < 0 )
                return Float.NEGATIVE_INFINITY;
            idx = new Integer ( cropIdx );
            _damageCatIdxMap.put ( key, idx );
        }
        cropIdx = idx.intValue();

        return (float) td.getCropDamage( cropIdx);        
    }

    /**
     * Requires setRun first; _outputSystem is cleared when the run has no output.
     */
    @Override
	public void initialize()
    {
        // The caches are cleared first because their entries point into the previous run's output.
        this._outputIrMap.clear();
        this._damageCatIdxMap.clear();
        this._outputSystem = null;
        _outputRun = _fRun.getOutput(); 
        if ( null == this._outputRun )
            return;

        this._outputSystem = this._outputRun.getSystemOutput();
        if ( null == this._outputSystem )
            return;
        this._intd = true;
    }

    @Override
	public void finalize()
    {
       // Only the flag is reset; the caches and output references remain until the next
       // initialize.
       _intd = false;
    }

}
