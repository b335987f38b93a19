/*
 * Holds one structure's damage, depth and elevation results for a time-series compute and maps
 * them to dBase columns, so storage classes can write them as records and find them again. Numeric
 * results start at sentinels (-Float.MAX_VALUE, Long.MIN_VALUE) rather than zero. getTotalDamage
 * skips any damage part that RMAConst.isValidValue rejects. createMappingInfo builds the column
 * list once and caches it in a static map shared by all instances. The reflection overrides let
 * the storage layer read and write the private fields by name.
 */
package hec2.fia.model.structDamComp;

import hec.io.DBFMappingClass;
import hec.io.dbf.annotations.Column;
import hec.model.AbstractDBFObject;
import hec.model.DataStruct;

import java.lang.reflect.Field;

import rma.util.RMAConst;

public class StructureTimeSeriesComputeResults extends AbstractDBFObject
{
    /**
     * Tag name of the index on ID_STRUCT built in createMappingInfo;
     * StructureTimeSeriesResultsManager looks structures up through it.
     */
    public static final String STRUCT_ID_TAG = "SID_TAG";
    private long mStructureId = Long.MIN_VALUE;
    private String mName = "";
    /**
     * Starts at -Float.MAX_VALUE, like the other damages, rather than at zero; getTotalDamage
     * passes each damage through RMAConst.isValidValue, which decides whether a value counts
     * toward the total.
     */
    private float mStructureDamage = -Float.MAX_VALUE;
    private float mContentDamage = -Float.MAX_VALUE;
    private float mCarDamage = -Float.MAX_VALUE;
    private float mOtherDamage = -Float.MAX_VALUE;
    private float mDepth = -Float.MAX_VALUE;
    private float mPopulationDamage = -Float.MAX_VALUE;
    private float mPopulationDamage65 = -Float.MAX_VALUE;
    private double mFoundationHeight = -Float.MAX_VALUE;
    private double mGroundElevation = -Float.MAX_VALUE;
    /**
     * Only field in this class declared by annotation; createMappingInfo merges the
     * annotation-based mapping of this class through DBFMappingClass.createMappingClass.
     */
    @Column(name = "TIMES_WET", fieldType = 'N', fieldSize = 15, numDecimal = 2, allowNull = false)
    private int mNumberTimesWet = 0;
    private String mUpstreamNodeName = "";
    private String mDownstreamNodeName = "";
    /**
     * Puts the fields assigned below back to their starting sentinels or empty strings, so one
     * instance can be refilled and stored again.
     */
    public void resetResults()
    {
        mStructureId = Long.MIN_VALUE;
        mName = "";
        mStructureDamage = -Float.MAX_VALUE;
        mContentDamage = -Float.MAX_VALUE;
        mCarDamage = -Float.MAX_VALUE;
        mOtherDamage = -Float.MAX_VALUE;
        mDepth = -Float.MAX_VALUE;
        mPopulationDamage = -Float.MAX_VALUE;
        mPopulationDamage65 = -Float.MAX_VALUE;
        mUpstreamNodeName = "";
        mDownstreamNodeName = "";
    }

    /**
     * @param value the mNumberTimesWet to set
     */
    public void setNumberTimesWet(int value)
    {
        this.mNumberTimesWet = value;
    }

    /**
     * @return the mNumberTimesWet
     */
    public int getNumberTimesWet()
    {
        return mNumberTimesWet;
    }

    /**
     * @param groundElevation the mGroundElevation to set
     */
    public void setGroundElevation(double groundElevation)
    {
        mGroundElevation = groundElevation;
    }

    /**
     * @return the mGroundElevation
     */
    public double getGroundElevation()
    {
        return mGroundElevation;
    }

    /**
     * @param foundationHeight the mFoundationHeight to set
     */
    public void setFoundationHeight(double foundationHeight)
    {
        this.mFoundationHeight = foundationHeight;
    }

    /**
     * @return the mFoundationHeight
     */
    public double getFoundationHEight()
    {
        return mFoundationHeight;
    }

    /**
     * @return the mDownstreamNodeName
     */
    public String getDownstreamNodeName()
    {
        return mDownstreamNodeName;
    }

    /**
     * @param mDownstreamNodeName the mDownstreamNodeName to set
     */
    public void setDownstreamNodeName(String mDownstreamNodeName)
    {
        this.mDownstreamNodeName = mDownstreamNodeName;
    }

    /**
     * @return the mUpstreamNodeName
     */
    public String getUpstreamNodeName()
    {
        return mUpstreamNodeName;
    }

    /**
     * @param mUpstreamNodeName the mUpstreamNodeName to set
     */
    public void setUpstreamNodeName(String mUpstreamNodeName)
    {
        this.mUpstreamNodeName = mUpstreamNodeName;
    }

    /**
     * Starts at Integer.MIN_VALUE and is not in the column list built by createMappingInfo, so it
     * is not written as a column.
     */
    private int mNumStructures = Integer.MIN_VALUE;

    public int getNumStructures()
    {
        return mNumStructures;
    }

    /**
     * @param mNumStructures the mNumStructures to set
     */
    public void setNumStructures(int mNumStructures)
    {
        this.mNumStructures = mNumStructures;
    }

    public float getPopulationDamage()
    {
        return mPopulationDamage;
    }

    /**
     * @param mPopulationDamage the mPopulationDamage to set
     */
    public void setPopulationDamage(float mPopulationDamage)
    {
        this.mPopulationDamage = mPopulationDamage;
    }

    public float getPopulationDamage65()
    {
        return mPopulationDamage65;
    }

    /**
     * @param mPopulationDamage65 the mPopulationDamage65 to set
     */
    public void setPopulationDamage65(float mPopulationDamage65)
    {
        this.mPopulationDamage65 = mPopulationDamage65;
    }

    /**
     * Stored under column WSE; like the damages, it starts at -Float.MAX_VALUE.
     */
    private float mWse = -Float.MAX_VALUE;

    public float getWaterSurfaceElevation()
    {
        return mWse;
    }

    /**
     * @param wse the mWse to set
     */
    public void setWaterSurfaceElevation(float wse)
    {
        mWse = wse;
    }

    /**
     * Package-private, like the alternative and simulation ids below; createMappingInfo writes all
     * three as numeric columns of width 4.
     */
    long mImpactAreaId = Long.MIN_VALUE;

    public void setImpactAreaId(long impactAreaId)
    {
        mImpactAreaId = impactAreaId;
    }

    public long getImpactAreaId()
    {
        return mImpactAreaId;
    }

    long mAlternativeId = Long.MIN_VALUE;

    /**
     * @param alternativeId the mAlternativeId to set
     */
    public void setAlternativeId(long alternativeId)
    {
        this.mAlternativeId = alternativeId;
    }

    public long getAlternativeId()
    {
        return mAlternativeId;
    }

    long mSimulationId = Long.MIN_VALUE;

    /**
     * @param simulationId the mSimulationId to set
     */
    public void setSimulationId(long simulationId)
    {
        this.mSimulationId = simulationId;
    }

    public long getSimulationId()
    {
        return mSimulationId;
    }

    /**
     * @param aDepth the mDepth to set
     */
    public void setDepth(float aDepth)
    {
        this.mDepth = aDepth;
    }

    /**
     * @param aStructureId the mStructureId to set
     */
    public void setStructureId(long aStructureId)
    {
        this.mStructureId = aStructureId;
    }

    /**
     * @param aCarDamage the mCarDamage to set
     */
    public void setCarDamage(float aCarDamage)
    {
        this.mCarDamage = aCarDamage;
    }

    /**
     * @param aContentDamage the mContentDamage to set
     */
    public void setContentDamage(float aContentDamage)
    {
        this.mContentDamage = aContentDamage;
    }

    /**
     * @param aName the mName to set
     */
    @Override
    public void setName(String aName)
    {
        this.mName = aName;
    }

    /**
     * @param aOtherDamage the mOtherDamage to set
     */
    public void setOtherDamage(float aOtherDamage)
    {
        this.mOtherDamage = aOtherDamage;
    }

    /**
     * @param aStructureDamage the mStructureDamage to set
     */
    public void setStructureDamage(float aStructureDamage)
    {
        this.mStructureDamage = aStructureDamage;
    }

    @Override
    public void copyInto(DataStruct dsObj)
    {
    }

    private static DBFMappingClass DBF_MAP = null;

    /**
     * Sets the id and name column names first, so they apply to every instance, and then reuses
     * the static DBF_MAP if an earlier call built it. On the first call it lists each column with
     * its name, description, dBase type, width and decimals. It then adds a case-insensitive index
     * on the name and an index on ID_STRUCT, merges in the annotation-based mapping, and caches
     * the result in DBF_MAP for later instances.
     */
    @Override
    protected void createMappingInfo()
    {
        FD_ID = "IDSTRUCDMG";
        FD_NAME = "NMSTRUCDMG";
        NAME_SIZE = 64;

        if(DBF_MAP != null)
        {
            _dbfMap = DBF_MAP;
            return;
        }

        if(_dbfMap == null)
        {
            _dbfMap = new DBFMappingClass();
        }

        DBFMappingClass temp;

        // The id column carries its own index tag, ID_TAG; the filter ".NOT. DELETED()" here and
        // in the indexes below leaves records marked deleted out of the index.
        _dbfMap.addDbfMap("_id",FD_ID,'N',8, 0, false, ID_TAG, FD_ID, ".NOT. DELETED()", (byte) 20, false);
        _dbfMap.addDbfMap("mName",FD_NAME, "NMSTRUCDMG", 'C', NAME_SIZE,0, true);
        _dbfMap.addDbfMap("mAlternativeId","ID_ALT", "Alternative", 'N', 4,0, false);
        _dbfMap.addDbfMap("mSimulationId","ID_SIM", "Simulation", 'N', 4,0, false);
        _dbfMap.addDbfMap("mStructureDamage", "DMG_STRUCT", "Structure Damage", 'N', 12, 2, false);
        _dbfMap.addDbfMap("mContentDamage", "DMG_CONT", "Content Damage", 'N', 12, 2, false);
        _dbfMap.addDbfMap("mCarDamage", "DMG_CAR", "Car Damage", 'N', 12, 2, false);
        _dbfMap.addDbfMap("mOtherDamage", "DMG_OTHER", "Other Damage", 'N', 12, 2, false);
        _dbfMap.addDbfMap("mPopulationDamage", "DMG_POP", "Population", 'N', 12, 2, false);
        _dbfMap.addDbfMap("mPopulationDamage65", "DMG_POP65", "Population 65", 'N', 12, 2, false);
        // 'N', 12, 2 describes a 12-character numeric column with 2 decimals, so an elevation of
        // 1234.5 is held as 1234.50; the double fields use the same layout as the floats.
        _dbfMap.addDbfMap("mGroundElevation", "EL_GROUND", "Ground Elevatoin", 'N', 12, 2, false);
        _dbfMap.addDbfMap("mFoundationHeight", "HT_FOUND", "Foundation Height", 'N', 12, 2, false);
        _dbfMap.addDbfMap("mWse", "WSE", "Water Surface Elevation", 'N', 12, 2, false);
        _dbfMap.addDbfMap("mDepth", "DP_INUND", "Depth at structure", 'N', 12, 2, false);
        _dbfMap.addDbfMap("mUpstreamNodeName", "UPSTRM_CP", "Upstream Computation Point", 'C', 64, 0, false);
        _dbfMap.addDbfMap("mDownstreamNodeName", "DNSTRM_CP", "Downstream Computation Point", 'C', 64, 0, false);
        _dbfMap.addDbfMap("mStructureId", "ID_STRUCT", 'N',8,0,false);
        _dbfMap.addDbfMap("mImpactAreaId", "ID_IMPAREA", "Impact Area",'N',4,0, false);
        // Indexing the upper-cased name makes lookups by NAME_TAG ignore case; STRUCT_ID_TAG is
        // searched with Long.toString of the structure id.
        _dbfMap.addIndex(NAME_TAG, "UPPER(" + FD_NAME + ")", ".NOT. DELETED()", (byte) 0, false);
        _dbfMap.addIndex(STRUCT_ID_TAG,"ID_STRUCT", ".NOT. DELETED()", (byte)0,false);

        // Merges the mapping built from this class's annotations, where the @Column on
        // mNumberTimesWet is declared, before caching the combined map.
        temp = DBFMappingClass.createMappingClass(getClass());
        _dbfMap.add(temp);
        DBF_MAP = _dbfMap;
    }

    /**
     * Reads a field reflectively for the storage layer; if reflection refuses access, the base
     * class's lookup answers instead.
     */
    @Override
    public Object getFieldObject(Field fld)
    {
        try
        {
            Object obj = fld.get(this);
            return obj;
        }
        catch (IllegalAccessException ex)
        {
            return super.getFieldObject(fld);
        }
    }

    /**
     * Writes a field reflectively and reports true; an access error, or a value of the wrong type
     * for the field, falls back to the base class, whose result is returned.
     */
    @Override
    public boolean setFieldObject(Field fld, Object fobj)
    {
        try
        {
            fld.set(this, fobj);
            return true;
        }
        catch (IllegalAccessException ex)
        {
            return super.setFieldObject(fld, fobj);
        }
        catch (IllegalArgumentException ex)
        {
            return super.setFieldObject(fld, fobj);
        }
    }

    /**
     * Adds the four damages pairwise from the innermost call outward, skipping invalid parts. With
     * structure 100, content 50, car invalid and other 20, the inner call gives 20, then 70, then
     * 170. The population damages are not included.
     */
    public float getTotalDamage()
    {
        return sumValues(mStructureDamage,
                        sumValues(mContentDamage,
                        sumValues(mCarDamage, mOtherDamage)));
    }

    /**
     * sums two float variables. if either variable is invalid it returns the other
     * @param value1
     * @param value2
     * @return 
     */
    private float sumValues(float value1, float value2)
    {
        // When both values are valid they are added; otherwise the valid one is returned. If both
        // are invalid, value2 is returned.
        if(RMAConst.isValidValue(value1) && RMAConst.isValidValue(value2))
        {
            return value1 + value2;
        }
        else if(!RMAConst.isValidValue(value1))
        {
            return value2;
        }
        else if(!RMAConst.isValidValue(value2))
        {
            return value1;
        }
        return Float.NEGATIVE_INFINITY;
    }
}
