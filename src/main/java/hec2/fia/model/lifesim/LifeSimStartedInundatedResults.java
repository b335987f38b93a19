/*
 * A structure's record with its loss of life for each time of day, mapped to the columns of a DBF
 * table. The scalar fields map one to one to columns. The per-time-of-day values live in a
 * transient array, and the overrides of getFieldObject and setFieldObject turn it into the text of
 * one column and back. The column mapping is built by the first createMappingInfo call and reused
 * by every later one through a static cache.
 */
package hec2.fia.model.lifesim;

import hec.io.DBFMappingClass;
import hec.model.AbstractDBFObject;

import hec2.fia.model.TimeOfDay;

import java.lang.reflect.Field;
import java.util.Arrays;

import rma.util.RMAConst;

/**
 * A structure that was already flooded in the first time step of the simulation, with its loss
 * of life at each time of day computed; one record of StructuresStartedInundated.dbf.
 */
public class LifeSimStartedInundatedResults extends AbstractDBFObject
{
    /**
     * Index tag on the ID_STRUCT column, declared in createMappingInfo;
     * LifeSimStartedInundatedResultsManager looks records up by structure id through it.
     */
    public static final String STRUCT_ID_TAG = "SID_TAG";

    /**
     * Long.MIN_VALUE marks a record with no structure set yet.
     */
    private long mStructureId = Long.MIN_VALUE;
    private String mImpactAreaName = "";
    /**
     * -Float.MAX_VALUE marks a value not set yet, the same marker undefinedValues puts in every
     * time-of-day slot.
     */
    private double mNorthing = -Float.MAX_VALUE;
    private double mEasting = -Float.MAX_VALUE;
    private double mNonEvacuationDepth = -Float.MAX_VALUE;
    /**
     * Loss of life by TimeOfDay array index; stored in the column of mLossOfLifeText as
     * "index:value" pairs of the times of day computed, separated by ';'.
     */
    private transient double[] mLossOfLife = undefinedValues();
    private String mLossOfLifeText = "";

    private static double[] undefinedValues()
    {
        // One slot per TimeOfDay constant, indexed by getArrayIndex.
        double[] values = new double[TimeOfDay.values().length];
        Arrays.fill(values, -Float.MAX_VALUE);
        return values;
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
        return getName();
    }

    public void setStructureName(String name)
    {
        setName(name);
    }

    public String getImpactAreaName()
    {
        return mImpactAreaName;
    }

    public void setImpactAreaName(String impactAreaName)
    {
        mImpactAreaName = impactAreaName;
    }

    public double getNorthing()
    {
        return mNorthing;
    }

    public void setNorthing(double northing)
    {
        mNorthing = northing;
    }

    public double getEasting()
    {
        return mEasting;
    }

    public void setEasting(double easting)
    {
        mEasting = easting;
    }

    public double getNonEvacuationDepth()
    {
        return mNonEvacuationDepth;
    }

    public void setNonEvacuationDepth(double depth)
    {
        mNonEvacuationDepth = depth;
    }

    /**
     * The loss of life at the time of day; undefined when it was not computed.
     */
    public double getTotalLossOfLife(TimeOfDay tod)
    {
        return mLossOfLife[tod.getArrayIndex()];
    }

    public void setTotlLossOfLife(TimeOfDay tod, double lossOfLife)
    {
        mLossOfLife[tod.getArrayIndex()] = lossOfLife;
    }

    @Override
    public Object getFieldObject(Field fld)
    {
        if ("mLossOfLifeText".equals(fld.getName()))
        {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mLossOfLife.length; i++)
            {
                if (RMAConst.isValidValue(mLossOfLife[i]))
                {
                    // Example: 1.5 at index 0, index 1 unset and 0.25 at index 2 give
                    // "0:1.5;2:0.25"; values RMAConst.isValidValue rejects are left out, so their
                    // index is absent from the text.
                    sb.append(sb.length() > 0 ? ";" : "").append(i).append(':').append((float) mLossOfLife[i]);
                }
            }
            return sb.toString();
        }
        return super.getFieldObject(fld);
    }

    @Override
    public boolean setFieldObject(Field fld, Object value)
    {
        if ("mLossOfLifeText".equals(fld.getName()) && value != null)
        {
            for (String pair : value.toString().split(";"))
            {
                int colon = pair.indexOf(':');
                try
                {
                    // With no colon, colon is -1, the substring is empty and parseInt throws, so
                    // the pair is skipped; an empty column splits to one empty pair and sets
                    // nothing. Indexes not in the text keep whatever the array already holds.
                    int idx = Integer.parseInt(pair.substring(0, Math.max(colon, 0)).trim());
                    if (idx >= 0 && idx < mLossOfLife.length)
                    {
                        mLossOfLife[idx] = Double.parseDouble(pair.substring(colon + 1).trim());
                    }
                }
                catch (NumberFormatException ex)
                {
                    // an unreadable pair leaves its time of day undefined
                }
            }
        }
        // Also passed on so the text field itself receives the column value.
        return super.setFieldObject(fld, value);
    }

    private static DBFMappingClass DBF_MAP = null;

    @Override
    protected void createMappingInfo()
    {
        // Assigned before the early return, so they are set on whichever path is taken.
        FD_ID = "ID_REC";
        FD_NAME = "NM_STRUCT";
        NAME_SIZE = 64;
        // After the first build, every instance shares the same mapping object.
        if (DBF_MAP != null)
        {
            _dbfMap = DBF_MAP;
            return;
        }
        if (_dbfMap == null)
        {
            _dbfMap = new DBFMappingClass();
        }
        _dbfMap.addDbfMap("_id", FD_ID, 'N', 10, 0, false, ID_TAG, FD_ID, ".NOT. DELETED()", (byte) 20, false);
        _dbfMap.addDbfMap("_name", FD_NAME, "Structure Name", 'C', NAME_SIZE, 0, true,
            NAME_TAG, "UPPER(" + FD_NAME + ")", ".NOT. DELETED()", (byte) 0, false);
        _dbfMap.addDbfMap("mStructureId", "ID_STRUCT", "Structure", 'N', 10, 0, false,
            STRUCT_ID_TAG, "ID_STRUCT", ".NOT. DELETED()", (byte) 0, false);
        _dbfMap.addDbfMap("mImpactAreaName", "IMPACTAREA", "Impact Area", 'C', 64, 0, true);
        _dbfMap.addDbfMap("mNorthing", "NORTHING", "Northing", 'N', 16, 3, true);
        _dbfMap.addDbfMap("mEasting", "EASTING", "Easting", 'N', 16, 3, true);
        _dbfMap.addDbfMap("mNonEvacuationDepth", "NON_EVAC", "Non Evacuation Depth", 'N', 12, 2, true);
        _dbfMap.addDbfMap("mLossOfLifeText", "LOL_TOD", "Loss of Life by Time of Day", 'C', 254, 0, true);
        DBF_MAP = _dbfMap;
    }
}
