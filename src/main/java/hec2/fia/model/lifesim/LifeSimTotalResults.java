/*
 * Loss-of-life counts of one group of people, mapped to the columns of a DBF table. Each scalar
 * count has its own numeric column. The counts of people who stayed in buildings are transient
 * arrays by story bin, zone and depth type, flattened by died into ';'-separated text columns when
 * getFieldObject is asked for them and parsed back by setFieldObject. The two totals are derived
 * from the fields on each call. The column mapping is cached in a static field after the first
 * createMappingInfo call.
 */
package hec2.fia.model.lifesim;

import hec.io.DBFMappingClass;
import hec.model.AbstractDBFObject;

import hec2.fia.model.TimeOfDay;

import java.lang.reflect.Field;

/**
 * Loss-of-life totals of one group of people: all structures or one impact area, at one time of
 * day, over or under 65. The name is the key LifeSimTotalResultsManager.createResultsNameKey
 * makes. The people who stayed in buildings are kept by the buildings' number of stories (1, 2,
 * or 3 and more), zone and depth type.
 */
public class LifeSimTotalResults extends AbstractDBFObject
{
    /**
     * Story bins 1, 2 and 3-or-more; storyIndex maps any story count onto them.
     */
    private static final int STORIES = 3;

    private String mTimeOfDay = "";
    /**
     * Stays -1 until setTimeOfDay is called.
     */
    private int mTimeOfDayIndex = -1;
    private String mAgeGroup = "";
    private double mPopulationAtRisk = 0.0;
    private double mWalkedAway = 0.0;
    private double mStartedInundated = 0.0;
    private double mCleared = 0.0;
    private double mCaught = 0.0;
    private double mMobilized = 0.0;
    private double mNotMobilized = 0.0;
    private double mMobilizedTrappedAndSurvived = 0.0;
    private double mMobilizedTrappedDied = 0.0;
    private double mReceivedWarning = 0.0;
    private double mReceivedNoWarning = 0.0;
    private double mReceivedWarningNotFlooded = 0.0;
    private double mReceivedNoWarningNotFlooded = 0.0;

    /**
     * People who stayed and died, [stories][zone][depth type]; stored as text in the columns of
     * mDiedDepthText and mDiedDepthVelocityText.
     */
    private transient double[][][] mRemainedDied = new double[STORIES][ZoneType.values().length][DepthType.values().length];
    /**
     * People who stayed and survived, by story bin; stored as text in the column of mSurvivedText.
     */
    private transient double[] mRemainedSurvived = new double[STORIES];
    private String mDiedDepthText = "";
    private String mDiedDepthVelocityText = "";
    private String mSurvivedText = "";

    public void setTimeOfDay(TimeOfDay tod)
    {
        mTimeOfDay = tod.getName();
        // Keeps both the name and the array index so each gets its own column.
        mTimeOfDayIndex = tod.getArrayIndex();
    }

    /**
     * "Over 65" or "Under 65".
     */
    public void setAgeGroup(String ageGroup)
    {
        // A null age group is stored as an empty string.
        mAgeGroup = ageGroup != null ? ageGroup : "";
    }

    public double getPopulationAtRisk()
    {
        return mPopulationAtRisk;
    }

    public void setPopulationAtRisk(double value)
    {
        mPopulationAtRisk = value;
    }

    public double getWalkedAway()
    {
        return mWalkedAway;
    }

    public void setWalkedAway(double value)
    {
        mWalkedAway = value;
    }

    public double getStartedInundated()
    {
        return mStartedInundated;
    }

    public void setStartedInundated(double value)
    {
        mStartedInundated = value;
    }

    public double getCleared()
    {
        return mCleared;
    }

    public void setCleared(double value)
    {
        mCleared = value;
    }

    public double getCaught()
    {
        return mCaught;
    }

    public void setCaught(double value)
    {
        mCaught = value;
    }

    public double getMobilized()
    {
        return mMobilized;
    }

    public void setMobilized(double value)
    {
        mMobilized = value;
    }

    public double getNotMobilized()
    {
        return mNotMobilized;
    }

    public void setNotMobilized(double value)
    {
        mNotMobilized = value;
    }

    public double getMobilizedTrappedAndSurvived()
    {
        return mMobilizedTrappedAndSurvived;
    }

    public void setMobilizedTrappedAndSurvived(double value)
    {
        mMobilizedTrappedAndSurvived = value;
    }

    public double getMobilizedTrappedDied()
    {
        return mMobilizedTrappedDied;
    }

    public void setMobilizedTrappedDied(double value)
    {
        mMobilizedTrappedDied = value;
    }

    public double getReceivedWarning()
    {
        return mReceivedWarning;
    }

    public void setReceivedWarning(double value)
    {
        mReceivedWarning = value;
    }

    public double getReceivedNoWarning()
    {
        return mReceivedNoWarning;
    }

    public void setReceivedNoWarning(double value)
    {
        mReceivedNoWarning = value;
    }

    public double getRecievedWarningNotFlooded()
    {
        return mReceivedWarningNotFlooded;
    }

    public void setRecievedWarningNotFlooded(double value)
    {
        mReceivedWarningNotFlooded = value;
    }

    public double getRecievedNoWarningNotFlooded()
    {
        return mReceivedNoWarningNotFlooded;
    }

    public void setRecievedNoWarningNotFlooded(double value)
    {
        mReceivedNoWarningNotFlooded = value;
    }

    private static int storyIndex(int stories)
    {
        // Clamps to 1..3 and then shifts to a zero-based index: 2 stories give 1, 7 give 2, and 0
        // or a negative count gives 0.
        return Math.max(1, Math.min(STORIES, stories)) - 1;
    }

    /**
     * The getter takes the depth type before the zone and the setter takes the zone first; the
     * array is indexed [story][zone][depth] either way.
     */
    public double getRemainedInBuildingDied(int stories, DepthType depthType, ZoneType zone)
    {
        return mRemainedDied[storyIndex(stories)][zone.ordinal()][depthType.ordinal()];
    }

    public void setRemainedInBuildingDied(int stories, ZoneType zone, DepthType depthType, double value)
    {
        mRemainedDied[storyIndex(stories)][zone.ordinal()][depthType.ordinal()] = value;
    }

    public double getRemainedInBuildingsSurvived(int stories)
    {
        return mRemainedSurvived[storyIndex(stories)];
    }

    public void setRemainedInBuildingSurvived(int stories, double value)
    {
        mRemainedSurvived[storyIndex(stories)] = value;
    }

    /**
     * Everyone who died: those caught while evacuating and those who stayed in buildings.
     */
    public double getTotalLossOfLife()
    {
        // Starts from those trapped while evacuating and adds every stayed-and-died cell, over all
        // story bins, zones and depth types, through LifeSimModelResults.sumValues.
        double total = mMobilizedTrappedDied;
        for (double[][] byZone : mRemainedDied)
        {
            for (double[] byDepth : byZone)
            {
                for (double value : byDepth)
                {
                    total = LifeSimModelResults.sumValues(total, value);
                }
            }
        }
        return total;
    }

    /**
     * Everyone who got clear: those who evacuated in time and those who walked away from water
     * below the non-evacuation depth.
     */
    public double getTotalCleared()
    {
        // Combined with the same helper getTotalLossOfLife uses.
        return LifeSimModelResults.sumValues(mCleared, mWalkedAway);
    }

    /**
     * The values as text, separated by ';'.
     */
    private static String encode(double[] values)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++)
        {
            if (i > 0)
            {
                sb.append(';');
            }
            // Each value is written as a float, so {1.0, 0.5, 2.0} becomes "1.0;0.5;2.0".
            sb.append(Float.toString((float) values[i]));
        }
        return sb.toString();
    }

    /**
     * Fills the values from text made by encode; missing or unreadable ones are left as they are.
     */
    private static void decode(String text, double[] values)
    {
        // Null text gives no parts. Extra parts past the array length are ignored, and if there
        // are fewer parts the later values stay. "1.0;x" sets index 0 only, and an empty string
        // fails to parse and changes nothing.
        String[] parts = text != null ? text.split(";") : new String[0];
        for (int i = 0; i < parts.length && i < values.length; i++)
        {
            try
            {
                values[i] = Double.parseDouble(parts[i].trim());
            }
            catch (NumberFormatException ex)
            {
                // keeps the value
            }
        }
    }

    private double[] died(DepthType depthType)
    {
        // Flattened story-major: position s * zone count + z, so all zones of one story bin sit
        // together and the bins follow in order.
        double[] values = new double[STORIES * ZoneType.values().length];
        for (int s = 0; s < STORIES; s++)
        {
            for (int z = 0; z < ZoneType.values().length; z++)
            {
                values[s * ZoneType.values().length + z] = mRemainedDied[s][z][depthType.ordinal()];
            }
        }
        return values;
    }

    /**
     * The inverse of died; values must hold STORIES times the zone count entries, in the same
     * order.
     */
    private void setDied(DepthType depthType, double[] values)
    {
        for (int s = 0; s < STORIES; s++)
        {
            for (int z = 0; z < ZoneType.values().length; z++)
            {
                mRemainedDied[s][z][depthType.ordinal()] = values[s * ZoneType.values().length + z];
            }
        }
    }

    @Override
    public Object getFieldObject(Field fld)
    {
        // These three columns are built from the arrays each time they are read, so whatever the
        // string fields hold is not what gets stored.
        switch (fld.getName())
        {
            case "mDiedDepthText":
                return encode(died(DepthType.DEPTH));
            case "mDiedDepthVelocityText":
                return encode(died(DepthType.DEPTH_VELOCITY));
            case "mSurvivedText":
                return encode(mRemainedSurvived);
            default:
                return super.getFieldObject(fld);
        }
    }

    @Override
    public boolean setFieldObject(Field fld, Object value)
    {
        // A null column value becomes empty text, which decode leaves without effect.
        String text = value != null ? value.toString() : "";
        switch (fld.getName())
        {
            case "mDiedDepthText":
            case "mDiedDepthVelocityText":
            {
                // One branch serves both depth columns; the field name picks the depth type of the
                // slice.
                DepthType type = "mDiedDepthText".equals(fld.getName()) ? DepthType.DEPTH : DepthType.DEPTH_VELOCITY;
                // Starts from the current slice so that positions decode cannot read keep their
                // values when it is written back.
                double[] values = died(type);
                decode(text, values);
                setDied(type, values);
                // Also passed on so the text field itself receives the column value.
                return super.setFieldObject(fld, value);
            }
            case "mSurvivedText":
                // Decoded in place, since this array already has the stored layout.
                decode(text, mRemainedSurvived);
                return super.setFieldObject(fld, value);
            default:
                return super.setFieldObject(fld, value);
        }
    }

    private static DBFMappingClass DBF_MAP = null;

    @Override
    protected void createMappingInfo()
    {
        // Assigned before the early return, so they are set on whichever path is taken.
        FD_ID = "ID_REC";
        FD_NAME = "NAME";
        NAME_SIZE = 80;
        if (DBF_MAP != null)
        {
            // After the first build, every instance shares the same mapping object.
            _dbfMap = DBF_MAP;
            return;
        }
        if (_dbfMap == null)
        {
            _dbfMap = new DBFMappingClass();
        }
        _dbfMap.addDbfMap("_id", FD_ID, 'N', 8, 0, false, ID_TAG, FD_ID, ".NOT. DELETED()", (byte) 20, false);
        _dbfMap.addDbfMap("_name", FD_NAME, "Name", 'C', NAME_SIZE, 0, true,
            NAME_TAG, "UPPER(" + FD_NAME + ")", ".NOT. DELETED()", (byte) 0, false);
        // The name and the index of the time of day each get a column, so rows can be read back by
        // either.
        _dbfMap.addDbfMap("mTimeOfDay", "TOD", "Time of Day", 'C', 20, 0, true);
        _dbfMap.addDbfMap("mTimeOfDayIndex", "TOD_IDX", "Time of Day Index", 'N', 4, 0, true);
        _dbfMap.addDbfMap("mAgeGroup", "AGE_GROUP", "Age Group", 'C', 20, 0, true);
        _dbfMap.addDbfMap("mPopulationAtRisk", "PAR", "Population at Risk", 'N', 16, 4, true);
        _dbfMap.addDbfMap("mWalkedAway", "WALKED", "Walked Away", 'N', 16, 4, true);
        _dbfMap.addDbfMap("mStartedInundated", "STRT_INUN", "Started Inundated", 'N', 16, 4, true);
        _dbfMap.addDbfMap("mCleared", "CLEARED", "Cleared", 'N', 16, 4, true);
        _dbfMap.addDbfMap("mCaught", "CAUGHT", "Caught", 'N', 16, 4, true);
        _dbfMap.addDbfMap("mMobilized", "MOBILIZED", "Mobilized", 'N', 16, 4, true);
        _dbfMap.addDbfMap("mNotMobilized", "NOT_MOB", "Not Mobilized", 'N', 16, 4, true);
        _dbfMap.addDbfMap("mMobilizedTrappedAndSurvived", "MOB_TR_SUR", "Mobilized, Trapped, Survived", 'N', 16, 4, true);
        _dbfMap.addDbfMap("mMobilizedTrappedDied", "MOB_TR_DIE", "Mobilized, Trapped, Died", 'N', 16, 4, true);
        _dbfMap.addDbfMap("mReceivedWarning", "WARNED", "Received Warning", 'N', 16, 4, true);
        _dbfMap.addDbfMap("mReceivedNoWarning", "NOT_WARNED", "Received No Warning", 'N', 16, 4, true);
        _dbfMap.addDbfMap("mReceivedWarningNotFlooded", "WRN_NOFLD", "Received Warning, Not Flooded", 'N', 16, 4, true);
        _dbfMap.addDbfMap("mReceivedNoWarningNotFlooded", "NOWRN_NFLD", "Received No Warning, Not Flooded", 'N', 16, 4, true);
        // These columns hold the text made by encode(died(...)), one column per depth type.
        _dbfMap.addDbfMap("mDiedDepthText", "DIED_DEP", "Stayed and Died by Stories and Zone, Depth", 'C', 200, 0, true);
        _dbfMap.addDbfMap("mDiedDepthVelocityText", "DIED_DV", "Stayed and Died by Stories and Zone, Depth-Velocity", 'C', 200, 0, true);
        _dbfMap.addDbfMap("mSurvivedText", "SURVIVED", "Stayed and Survived by Stories", 'C', 80, 0, true);
        DBF_MAP = _dbfMap;
    }
}
