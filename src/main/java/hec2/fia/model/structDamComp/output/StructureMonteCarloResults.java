/*
 * Carries the Monte Carlo sums of one structure as one dbf record: times wet, four damages, summed
 * water surface elevation, years covered, and day and night life loss. The column map is built
 * from the @Column annotations, and then an index on the record id and an index on the structure
 * id are added. getId and setId keep the record id in the MC_ID column in step with the base
 * class's id, so the id reaches the file as an ordinary column.
 */
package hec2.fia.model.structDamComp.output;

import hec.io.DBFMappingClass;
import hec.io.dbf.annotations.Column;
import hec.model.AbstractDBFObject;

/**
 * Monte Carlo results of one structure summed over iterations (the grid compute writes one record
 * an iteration), one record of the table that FastStructureMonteCarloDataList writes. Only the annotated fields are columns, in the order
 * declared here, which is the order the writer writes them.
 */
public class StructureMonteCarloResults extends AbstractDBFObject
{
    /**
     * Name of the index on ID_STRUCT, which finds a structure's record by its structure id rather
     * than its record id.
     */
    public static final String STRUCT_ID_TAG = "SID_TAG";

    /**
     * The record id as the MC_ID column, which the ID_TAG index is built on; setId keeps it equal
     * to the base class's id.
     */
    @Column(name = "MC_ID", fieldType = 'N', fieldSize = 10, numDecimal = 0, allowNull = false)
    private long mId = 0;
    @Column(name = "ID_STRUCT", fieldType = 'N', fieldSize = 10, numDecimal = 0, allowNull = false)
    private long mStructureId = 0;
    @Column(name = "NM_STRUCT", fieldType = 'C', fieldSize = 64, numDecimal = 0)
    private String mStructureName = "";
    @Column(name = "TIMES_WET", fieldType = 'N', fieldSize = 8, numDecimal = 0)
    private int mNumTimesWet = 0;
    /**
     * Damages are doubles, summed across iterations, and written with 18 places and 2 decimals.
     */
    @Column(name = "DMG_STRUCT", fieldType = 'N', fieldSize = 18, numDecimal = 2)
    private double mStructureDamage = 0.0;
    @Column(name = "DMG_CONT", fieldType = 'N', fieldSize = 18, numDecimal = 2)
    private double mContentDamage = 0.0;
    @Column(name = "DMG_CAR", fieldType = 'N', fieldSize = 18, numDecimal = 2)
    private double mCarDamage = 0.0;
    @Column(name = "DMG_OTHER", fieldType = 'N', fieldSize = 18, numDecimal = 2)
    private double mOtherDamage = 0.0;
    @Column(name = "TOT_WSE", fieldType = 'N', fieldSize = 18, numDecimal = 2)
    private double mTotalWSE = 0.0;
    @Column(name = "NUM_YEARS", fieldType = 'N', fieldSize = 8, numDecimal = 0)
    private int mNumYears = 0;
    /**
     * Day and night life loss are written to four decimals in 14 places, finer than the damages'
     * two.
     */
    @Column(name = "LOL_DAY", fieldType = 'N', fieldSize = 14, numDecimal = 4)
    private double mTotalLolDay = 0.0;
    @Column(name = "LOL_NIGHT", fieldType = 'N', fieldSize = 14, numDecimal = 4)
    private double mTotalLolNight = 0.0;

    /**
     * Returns the column value, so the id is the one read into MC_ID or the one last given to
     * setId.
     */
    @Override
    public long getId()
    {
        return mId;
    }

    /**
     * Sets both the base class's id and MC_ID, so that the index and the column agree.
     */
    @Override
    public void setId(long id)
    {
        super.setId(id);
        mId = id;
    }

    public long getStructureId()
    {
        return mStructureId;
    }

    public void setStructureId(long structureId)
    {
        mStructureId = structureId;
    }

    public String getStructureName()
    {
        return mStructureName;
    }

    public void setStructureName(String structureName)
    {
        mStructureName = structureName;
    }

    public int getNumTimesWet()
    {
        return mNumTimesWet;
    }

    public void setNumTimesWet(int numTimesWet)
    {
        mNumTimesWet = numTimesWet;
    }

    public double getStructureDamage()
    {
        return mStructureDamage;
    }

    public void setStructureDamage(double structureDamage)
    {
        mStructureDamage = structureDamage;
    }

    public double getContentDamage()
    {
        return mContentDamage;
    }

    public void setContentDamage(double contentDamage)
    {
        mContentDamage = contentDamage;
    }

    public double getCarDamage()
    {
        return mCarDamage;
    }

    public void setCarDamage(double carDamage)
    {
        mCarDamage = carDamage;
    }

    public double getOtherDamage()
    {
        return mOtherDamage;
    }

    public void setOtherDamage(double otherDamage)
    {
        mOtherDamage = otherDamage;
    }

    /**
     * Water surface elevations of the structure summed over the iterations it was wet.
     */
    public double getTotalWSE()
    {
        return mTotalWSE;
    }

    public void setTotalWSE(double totalWSE)
    {
        mTotalWSE = totalWSE;
    }

    /**
     * Number of iterations (years) the sums cover.
     */
    public int getNumYears()
    {
        return mNumYears;
    }

    public void setNumYears(int numYears)
    {
        mNumYears = numYears;
    }

    public double getTotalLolDay()
    {
        return mTotalLolDay;
    }

    public void setTotalLolDay(double totalLolDay)
    {
        mTotalLolDay = totalLolDay;
    }

    public double getTotalLolNight()
    {
        return mTotalLolNight;
    }

    public void setTotalLolNight(double totalLolNight)
    {
        mTotalLolNight = totalLolNight;
    }

    /**
     * The annotated columns, indexed on the record id and on the structure id.
     */
    @Override
    protected void createMappingInfo()
    {
        // createMappingClass reads the annotations again on each call; unlike the totals classes,
        // this map is not cached in a static field. Both added indexes skip deleted records.
        _dbfMap = DBFMappingClass.createMappingClass(getClass());
        _dbfMap.addIndex(ID_TAG, "MC_ID", ".NOT. DELETED()", (byte) 20, false);
        _dbfMap.addIndex(STRUCT_ID_TAG, "ID_STRUCT", ".NOT. DELETED()", (byte) 0, false);
    }
}
