/*
 * Holds the loss-of-life results of one structure as a parent object with a transient array of
 * child rows, one per TimeOfDay. Each row is another LifeSimModelResults whose time-of-day fields
 * hold that hour's results. Setters that take a TimeOfDay create the row on first use through
 * row(). Getters use findRow and return -Float.MAX_VALUE for an hour that was never set. For
 * storage, getRecords copies the structure values into every row and returns the rows, or the
 * parent alone when there are none, and addRecord puts a loaded record back at its index.
 * createMappingInfo builds the DBF column map once and shares it through a static field.
 */
package hec2.fia.model.lifesim;

import hec.io.DBFMappingClass;
import hec.model.AbstractDBFObject;

import hec2.fia.model.TimeOfDay;

import java.util.ArrayList;
import java.util.List;

import rma.util.RMAConst;

/**
 * Loss-of-life results of one structure. The structure's values (location, depth, arrival and
 * warning times) are kept here; the values of each time of day the compute ran for are kept in a
 * row of their own, and LifeSimResultsManager stores one record per row (structure values
 * included). Age group 2 is over 65, 3 under 65.
 */
public class LifeSimModelResults extends AbstractDBFObject
{
    /**
     * Tag of the index that createMappingInfo builds on the ID_STRUCT column. Several records
     * share one structure id, one per time of day, so the index can return more than one record.
     */
    public static final String STRUCT_ID_TAG = "SID_TAG";

    /**
     * Only this age group value selects the over-65 fields; every other value, not only 3, writes
     * the under-65 field.
     */
    private static final int OVER_65 = 2;

    // values of the structure
    private long mStructId = Long.MIN_VALUE;
    /**
     * Unset numbers hold -Float.MAX_VALUE (doubles) or Long/Integer.MIN_VALUE (ids and minutes),
     * and unset strings hold "". The getters return these markers unchanged, so callers must test
     * for them.
     */
    private long mSimulationId = Long.MIN_VALUE;
    private String mSimulationName = "";
    private long mAltId = Long.MIN_VALUE;
    private String mImpactAreaName = "";
    private double mStructureNorthing = -Float.MAX_VALUE;
    private double mStructureEasting = -Float.MAX_VALUE;
    private double mWaterSurfaceElevation = -Float.MAX_VALUE;
    private double mDepthOfFlooding = -Float.MAX_VALUE;
    private String mStreamName = "";
    private String mStreamStation = "";
    private double mUpstreamXSection = -Float.MAX_VALUE;
    private double mDownstreamXSection = -Float.MAX_VALUE;
    private double mDistanceFromDownstreamXSection = -Float.MAX_VALUE;
    private double mDistanceFromUpstreamXSection = -Float.MAX_VALUE;
    /**
     * Times are kept as text. Setters turn null into "", so a stored character column is never
     * null.
     */
    private String mFloodArivalTime = "";
    private String mWarningIssuanceTime = "";
    private int mWarningTime = Integer.MIN_VALUE;
    private String mBoundaryArivalTime = "";
    private int mBoundaryWarningTime = Integer.MIN_VALUE;
    /**
     * Warning and evacuation times are whole minutes, Integer.MIN_VALUE until set.
     */
    private int mActualWarningTime = Integer.MIN_VALUE;
    private int mTimeReqToEvacuate = Integer.MIN_VALUE;
    private double mNearestEvacPoint = -Float.MAX_VALUE;
    /**
     * False until set.
     */
    private boolean mStructureStartsFlooded = false;
    private double mLostCapital = -Float.MAX_VALUE;

    /**
     * The time of day of this row (its TimeOfDay array index), -1 for a record with no values of
     * a time of day.
     */
    private int mTimeOfDayIndex = -1;
    /**
     * Holds TimeOfDay.getName() of the row, e.g. "3 PM" for index 15, and is written beside the
     * index so the stored table can be read without decoding TOD_IDX.
     */
    private String mTimeOfDayName = "";
    // values of the row's time of day
    private double mClearedPct = -Float.MAX_VALUE;
    private double mCaughtPct = -Float.MAX_VALUE;
    private double mMobilizedPct = -Float.MAX_VALUE;
    private double mNotMobilizedPct = -Float.MAX_VALUE;
    private double mMobilizedOver65 = -Float.MAX_VALUE;
    private double mMobilizedUnder65 = -Float.MAX_VALUE;
    private double mNotMobilizedOver65 = -Float.MAX_VALUE;
    private double mNotMobilizedUnder65 = -Float.MAX_VALUE;
    private double mPopulationOver65 = -Float.MAX_VALUE;
    private double mPopulationUnder65 = -Float.MAX_VALUE;
    private double mPopulationWarnedOver65 = -Float.MAX_VALUE;
    private double mPopulationWarnedUnder65 = -Float.MAX_VALUE;
    private double mPopulationNotWarnedOver65 = -Float.MAX_VALUE;
    private double mPopulationNotWarnedUnder65 = -Float.MAX_VALUE;
    private double mPopulationFatalityOver65 = -Float.MAX_VALUE;
    private double mPopulationFatalityUnder65 = -Float.MAX_VALUE;
    private double mEvacuatedOver65 = -Float.MAX_VALUE;
    private double mEvacuatedUnder65 = -Float.MAX_VALUE;
    private double mSafeZoneOver65 = -Float.MAX_VALUE;
    private double mSafeZoneUnder65 = -Float.MAX_VALUE;
    private double mComprimisedOver65 = -Float.MAX_VALUE;
    private double mComprimisedUnder65 = -Float.MAX_VALUE;
    private double mChanceOver65 = -Float.MAX_VALUE;
    private double mChanceUnder65 = -Float.MAX_VALUE;
    private double mRemainedInBuildingDied1Over65 = -Float.MAX_VALUE;
    private double mRemainedInBuildingDied1Under65 = -Float.MAX_VALUE;
    private double mRemainedInBuildingDied2Over65 = -Float.MAX_VALUE;
    private double mRemainedInBuildingDied2Under65 = -Float.MAX_VALUE;
    private double mRemainedInBuildingDied3Over65 = -Float.MAX_VALUE;
    private double mRemainedInBuildingDied3Under65 = -Float.MAX_VALUE;
    private double mMobilizedTrappedDiedOver65 = -Float.MAX_VALUE;
    private double mMobilizedTrappedDiedUnder65 = -Float.MAX_VALUE;
    private double mPopulationWarnedNotFloodedOver65 = -Float.MAX_VALUE;
    private double mPopulationWarnedNotFloodedUnder65 = -Float.MAX_VALUE;
    private double mPopulationNotWarnedNotFloodedOver65 = -Float.MAX_VALUE;
    private double mPopulationNotWarnedNotFloodedUnder65 = -Float.MAX_VALUE;

    /**
     * The rows of the times of day, by TimeOfDay array index; not stored with the structure values.
     */
    private transient LifeSimModelResults[] mRows;

    /**
     * Returns the row of the time of day and creates it on first use with its index and name
     * already set. For example, THREE_PM gives index 15, and the new row stores 15 and "3 PM".
     * Setters call this, so writing any hour value is enough to make that hour a stored record.
     */
    private LifeSimModelResults row(TimeOfDay tod)
    {
        int idx = tod.getArrayIndex();
        // The array must be large enough before it is indexed; for a parent without rows this
        // allocates it.
        ensureRows(idx);
        if (mRows[idx] == null)
        {
            LifeSimModelResults r = new LifeSimModelResults();
            r.mTimeOfDayIndex = idx;
            r.mTimeOfDayName = tod.getName();
            mRows[idx] = r;
        }
        return mRows[idx];
    }

    /**
     * Unlike row(), never creates a row, so reading an hour that was not computed adds no empty
     * record to what getRecords returns.
     */
    private LifeSimModelResults findRow(TimeOfDay tod)
    {
        int idx = tod.getArrayIndex();
        return (mRows == null || idx < 0 || idx >= mRows.length) ? null : mRows[idx];
    }

    private void ensureRows(int idx)
    {
        // The array is at least as long as the number of TimeOfDay values, so normal use allocates
        // it once. It grows beyond that only for a larger index from a loaded record; an index of
        // 30 gives a length of 31.
        int size = Math.max(idx + 1, TimeOfDay.values().length);
        if (mRows == null)
        {
            mRows = new LifeSimModelResults[size];
        }
        else if (mRows.length < size)
        {
            // Growing keeps the rows already present at the same indexes.
            LifeSimModelResults[] rows = new LifeSimModelResults[size];
            System.arraycopy(mRows, 0, rows, 0, mRows.length);
            mRows = rows;
        }
    }

    /**
     * The records to store: each row with the structure values, or this alone when there is no row.
     */
    List<LifeSimModelResults> getRecords()
    {
        List<LifeSimModelResults> records = new ArrayList<LifeSimModelResults>();
        for (int i = 0; mRows != null && i < mRows.length; i++)
        {
            if (mRows[i] != null)
            {
                // The structure values are copied at the moment the records are taken, so values
                // set on the parent after a row was created still reach every stored record.
                // Records come out in ascending time-of-day order.
                mRows[i].copyStructureValues(this);
                records.add(mRows[i]);
            }
        }
        if (records.isEmpty())
        {
            // With no rows the parent itself is stored, with index -1 and unset hour values.
            records.add(this);
        }
        return records;
    }

    /**
     * Takes a stored record back as the row of its time of day.
     */
    void addRecord(LifeSimModelResults record)
    {
        // A record with index -1 has no hour values and is not kept as a row. A later record with
        // an index already present replaces the earlier one.
        if (record.mTimeOfDayIndex >= 0)
        {
            ensureRows(record.mTimeOfDayIndex);
            mRows[record.mTimeOfDayIndex] = record;
        }
    }

    void copyStructureValues(LifeSimModelResults from)
    {
        // The name is copied too, so every record carries the structure name. _id is not copied,
        // so each row keeps its own record id.
        _name = from._name;
        mStructId = from.mStructId;
        mSimulationId = from.mSimulationId;
        mSimulationName = from.mSimulationName;
        mAltId = from.mAltId;
        mImpactAreaName = from.mImpactAreaName;
        mStructureNorthing = from.mStructureNorthing;
        mStructureEasting = from.mStructureEasting;
        mWaterSurfaceElevation = from.mWaterSurfaceElevation;
        mDepthOfFlooding = from.mDepthOfFlooding;
        mStreamName = from.mStreamName;
        mStreamStation = from.mStreamStation;
        mUpstreamXSection = from.mUpstreamXSection;
        mDownstreamXSection = from.mDownstreamXSection;
        mDistanceFromDownstreamXSection = from.mDistanceFromDownstreamXSection;
        mDistanceFromUpstreamXSection = from.mDistanceFromUpstreamXSection;
        mFloodArivalTime = from.mFloodArivalTime;
        mWarningIssuanceTime = from.mWarningIssuanceTime;
        mWarningTime = from.mWarningTime;
        mBoundaryArivalTime = from.mBoundaryArivalTime;
        mBoundaryWarningTime = from.mBoundaryWarningTime;
        mActualWarningTime = from.mActualWarningTime;
        mTimeReqToEvacuate = from.mTimeReqToEvacuate;
        mNearestEvacPoint = from.mNearestEvacPoint;
        mStructureStartsFlooded = from.mStructureStartsFlooded;
        mLostCapital = from.mLostCapital;
    }

    long getStructureId()
    {
        return mStructId;
    }

    // ---- values of the structure ----

    public void setStructureId(long structureId)
    {
        mStructId = structureId;
    }

    public void setSimulationId(long simulationId)
    {
        mSimulationId = simulationId;
    }

    public void setSimulationName(String simulationName)
    {
        mSimulationName = simulationName;
    }

    public void setAlternativeId(long alternativeId)
    {
        mAltId = alternativeId;
    }

    public void setImpactAreaName(String impactAreaName)
    {
        mImpactAreaName = impactAreaName;
    }

    public void setNorthing(double northing)
    {
        mStructureNorthing = northing;
    }

    public void setEasting(double easting)
    {
        mStructureEasting = easting;
    }

    public void setWaterSurfaceElevation(double wse)
    {
        mWaterSurfaceElevation = wse;
    }

    public void setDepthOfFlooding(double depth)
    {
        mDepthOfFlooding = depth;
    }

    public void setStreamName(String streamName)
    {
        // Null is stored as "", the same as the unset value.
        mStreamName = streamName != null ? streamName : "";
    }

    public void setStreamStation(String streamStation)
    {
        mStreamStation = streamStation != null ? streamStation : "";
    }

    public void setUpstreamXSectionStation(double station)
    {
        mUpstreamXSection = station;
    }

    public void setDownstreamXSectionStation(double station)
    {
        mDownstreamXSection = station;
    }

    public void setDistanceFromDownstreamXSection(double distance)
    {
        mDistanceFromDownstreamXSection = distance;
    }

    public void setDistanceFromUpstreamXSection(double distance)
    {
        mDistanceFromUpstreamXSection = distance;
    }

    public String getFloodArrivalTime()
    {
        return mFloodArivalTime;
    }

    public void setFloodArivalTime(String time)
    {
        mFloodArivalTime = time != null ? time : "";
    }

    public String getWarningIssuanceTime()
    {
        return mWarningIssuanceTime;
    }

    public void setWarningIssuanceTime(String time)
    {
        mWarningIssuanceTime = time != null ? time : "";
    }

    /**
     * Minutes between the warning and the flood's arrival.
     */
    public int getWarningTime()
    {
        return mWarningTime;
    }

    public void setWarningTime(int minutes)
    {
        mWarningTime = minutes;
    }

    public void setBoundaryArrivalTime(String time)
    {
        mBoundaryArivalTime = time != null ? time : "";
    }

    public void setBoundaryWarningTime(int minutes)
    {
        mBoundaryWarningTime = minutes;
    }

    public void setActualWarningTime(int minutes)
    {
        mActualWarningTime = minutes;
    }

    public void setTimeRequiredToEvacuate(int minutes)
    {
        mTimeReqToEvacuate = minutes;
    }

    public void setDistanceToEvacuationPoint(double distance)
    {
        mNearestEvacPoint = distance;
    }

    public boolean getStructureStartsFlooded()
    {
        return mStructureStartsFlooded;
    }

    public void setStructureStartsFlooded(boolean startsFlooded)
    {
        mStructureStartsFlooded = startsFlooded;
    }

    public void setLostCapital(double lostCapital)
    {
        mLostCapital = lostCapital;
    }

    // ---- values of a time of day ----

    public double getClearedPct(TimeOfDay tod)
    {
        // This getter and the others that take a TimeOfDay read through findRow. An hour that was
        // never computed and a computed hour whose field was never set both return
        // -Float.MAX_VALUE.
        LifeSimModelResults r = findRow(tod);
        return r != null ? r.mClearedPct : -Float.MAX_VALUE;
    }

    public void setClearedPct(TimeOfDay tod, double pct)
    {
        // The first set for an hour creates its row.
        row(tod).mClearedPct = pct;
    }

    public double getCaughtPct(TimeOfDay tod)
    {
        LifeSimModelResults r = findRow(tod);
        return r != null ? r.mCaughtPct : -Float.MAX_VALUE;
    }

    public void setCaughtPct(TimeOfDay tod, double pct)
    {
        row(tod).mCaughtPct = pct;
    }

    public void setMobilizedPct(TimeOfDay tod, double pct)
    {
        row(tod).mMobilizedPct = pct;
    }

    public double getNotMobilizedPct(TimeOfDay tod)
    {
        LifeSimModelResults r = findRow(tod);
        return r != null ? r.mNotMobilizedPct : -Float.MAX_VALUE;
    }

    public void setNotMobilizedPct(TimeOfDay tod, double pct)
    {
        row(tod).mNotMobilizedPct = pct;
    }

    public void setMobilized(TimeOfDay tod, int ageGroup, double people)
    {
        // Any age group other than OVER_65 lands in the under-65 field, so passing a wrong group
        // overwrites the under-65 value.
        LifeSimModelResults r = row(tod);
        if (ageGroup == OVER_65)
        {
            r.mMobilizedOver65 = people;
        }
        else
        {
            r.mMobilizedUnder65 = people;
        }
    }

    public void setNotMobilized(TimeOfDay tod, int ageGroup, double people)
    {
        LifeSimModelResults r = row(tod);
        if (ageGroup == OVER_65)
        {
            r.mNotMobilizedOver65 = people;
        }
        else
        {
            r.mNotMobilizedUnder65 = people;
        }
    }

    public void setPopulationOver65(TimeOfDay tod, double people)
    {
        row(tod).mPopulationOver65 = people;
    }

    public void setPopulationUnder65(TimeOfDay tod, double people)
    {
        row(tod).mPopulationUnder65 = people;
    }

    public void setWarned(TimeOfDay tod, int ageGroup, double people)
    {
        LifeSimModelResults r = row(tod);
        if (ageGroup == OVER_65)
        {
            r.mPopulationWarnedOver65 = people;
        }
        else
        {
            r.mPopulationWarnedUnder65 = people;
        }
    }

    public void setNotWarned(TimeOfDay tod, int ageGroup, double people)
    {
        LifeSimModelResults r = row(tod);
        if (ageGroup == OVER_65)
        {
            r.mPopulationNotWarnedOver65 = people;
        }
        else
        {
            r.mPopulationNotWarnedUnder65 = people;
        }
    }

    public void setWarnedNotFlooded(TimeOfDay tod, int ageGroup, double people)
    {
        LifeSimModelResults r = row(tod);
        if (ageGroup == OVER_65)
        {
            r.mPopulationWarnedNotFloodedOver65 = people;
        }
        else
        {
            r.mPopulationWarnedNotFloodedUnder65 = people;
        }
    }

    public void setNotWarnedNotFlooded(TimeOfDay tod, int ageGroup, double people)
    {
        LifeSimModelResults r = row(tod);
        if (ageGroup == OVER_65)
        {
            r.mPopulationNotWarnedNotFloodedOver65 = people;
        }
        else
        {
            r.mPopulationNotWarnedNotFloodedUnder65 = people;
        }
    }

    public void setPopulationFatalityOver65(TimeOfDay tod, double people)
    {
        row(tod).mPopulationFatalityOver65 = people;
    }

    public void setPopulationFatalityUnder65(TimeOfDay tod, double people)
    {
        row(tod).mPopulationFatalityUnder65 = people;
    }

    public void setEvacuatedOver65(TimeOfDay tod, double people)
    {
        row(tod).mEvacuatedOver65 = people;
    }

    public void setEvacuatedUnder65(TimeOfDay tod, double people)
    {
        row(tod).mEvacuatedUnder65 = people;
    }

    public void setSafeZoneOver65(TimeOfDay tod, double people)
    {
        row(tod).mSafeZoneOver65 = people;
    }

    public void setSafeZoneUnder65(TimeOfDay tod, double people)
    {
        row(tod).mSafeZoneUnder65 = people;
    }

    public void setComprimisedOver65(TimeOfDay tod, double people)
    {
        row(tod).mComprimisedOver65 = people;
    }

    public void setCompromisedUnder65(TimeOfDay tod, double people)
    {
        row(tod).mComprimisedUnder65 = people;
    }

    public void setChanceOver65(TimeOfDay tod, double people)
    {
        row(tod).mChanceOver65 = people;
    }

    public void setChanceUnder65(TimeOfDay tod, double people)
    {
        row(tod).mChanceUnder65 = people;
    }

    /**
     * People who stayed in the building and died, by the building's number of stories (1, 2, or
     * 3 and more).
     */
    public void setRemainedInBuildingsDied(TimeOfDay tod, int ageGroup, int stories, double people)
    {
        LifeSimModelResults r = row(tod);
        boolean over = ageGroup == OVER_65;
        // Stories of 3 or more go to the 3+ fields, and 2 goes to the 2-story fields. Any other
        // value, including 0 or a negative count, goes to the 1-story fields. For example, 5
        // stories writes mRemainedInBuildingDied3*.
        if (stories >= 3)
        {
            if (over) r.mRemainedInBuildingDied3Over65 = people; else r.mRemainedInBuildingDied3Under65 = people;
        }
        else if (stories == 2)
        {
            if (over) r.mRemainedInBuildingDied2Over65 = people; else r.mRemainedInBuildingDied2Under65 = people;
        }
        else
        {
            if (over) r.mRemainedInBuildingDied1Over65 = people; else r.mRemainedInBuildingDied1Under65 = people;
        }
    }

    public void setMobilizedTrappedDied(TimeOfDay tod, int ageGroup, double people)
    {
        LifeSimModelResults r = row(tod);
        if (ageGroup == OVER_65)
        {
            r.mMobilizedTrappedDiedOver65 = people;
        }
        else
        {
            r.mMobilizedTrappedDiedUnder65 = people;
        }
    }

    /**
     * The fatalities of the time of day: those who stayed in the building and those caught while
     * evacuating, both age groups; undefined when the time of day was not computed.
     */
    public double getTotalLossOfLife(TimeOfDay tod)
    {
        // Uses findRow, so asking for an uncomputed hour does not create a row.
        LifeSimModelResults r = findRow(tod);
        if (r == null)
        {
            return -Float.MAX_VALUE;
        }
        // Only the fatality and trapped-while-mobilized fields are summed; the zone, evacuated and
        // story-split values are not added. Example: fatalities 12.5 over and unset under, trapped
        // 1.0 over and 0.5 under, gives 12.5 + 1.5 = 14.0.
        return sumValues(sumValues(r.mPopulationFatalityOver65, r.mPopulationFatalityUnder65),
            sumValues(r.mMobilizedTrappedDiedOver65, r.mMobilizedTrappedDiedUnder65));
    }

    /**
     * The sum of the two values, leaving out an undefined one.
     */
    static double sumValues(double value1, double value2)
    {
        // When both values are invalid the second is returned, so an all-unset pair of markers
        // stays undefined instead of adding two markers together.
        if (RMAConst.isValidValue(value1) && RMAConst.isValidValue(value2))
        {
            return value1 + value2;
        }
        return RMAConst.isValidValue(value1) ? value1 : value2;
    }

    /**
     * Filled by the first createMappingInfo call and reused by every later instance, so the column
     * list below is built only once.
     */
    private static DBFMappingClass DBF_MAP = null;

    @Override
    protected void createMappingInfo()
    {
        // The field names and the name size are assigned on every call, including when the cached
        // map is reused.
        FD_ID = "IDLFSIMRES";
        FD_NAME = "NMLFSIMRES";
        NAME_SIZE = 64;
        if (DBF_MAP != null)
        {
            _dbfMap = DBF_MAP;
            return;
        }
        // An instance may already hold a map object; the columns are then added to it rather than
        // to a new one.
        if (_dbfMap == null)
        {
            _dbfMap = new DBFMappingClass();
        }
        // The id and name columns carry index tags. The name index is built on UPPER of the name,
        // so it orders names without regard to case.
        _dbfMap.addDbfMap("_id", FD_ID, 'N', 10, 0, false, ID_TAG, FD_ID, ".NOT. DELETED()", (byte) 20, false);
        _dbfMap.addDbfMap("_name", FD_NAME, "Structure Name", 'C', NAME_SIZE, 0, true,
            NAME_TAG, "UPPER(" + FD_NAME + ")", ".NOT. DELETED()", (byte) 0, false);
        _dbfMap.addDbfMap("mStructId", "ID_STRUCT", "Structure", 'N', 10, 0, false,
            STRUCT_ID_TAG, "ID_STRUCT", ".NOT. DELETED()", (byte) 0, false);
        // The stored index is what addRecord uses to put a record back in its row. The
        // four-character width leaves room for every TimeOfDay index and the -1 of a parent
        // record.
        _dbfMap.addDbfMap("mTimeOfDayIndex", "TOD_IDX", "Time of Day Index", 'N', 4, 0, false);
        _dbfMap.addDbfMap("mTimeOfDayName", "TOD", "Time of Day", 'C', 20, 0, true);
        _dbfMap.addDbfMap("mSimulationId", "ID_SIM", "Simulation", 'N', 10, 0, true);
        _dbfMap.addDbfMap("mSimulationName", "NM_SIM", "Simulation Name", 'C', 64, 0, true);
        _dbfMap.addDbfMap("mAltId", "ID_ALT", "Alternative", 'N', 10, 0, true);
        _dbfMap.addDbfMap("mImpactAreaName", "ID_IMPAREA", "Impact Area", 'C', 64, 0, true);
        _dbfMap.addDbfMap("mStructureNorthing", "ST_NORTH", "Structure Northing", 'N', 16, 3, true);
        _dbfMap.addDbfMap("mStructureEasting", "ST_EAST", "Structure Easting", 'N', 16, 3, true);
        _dbfMap.addDbfMap("mWaterSurfaceElevation", "WSE", "Water Surface Elevation", 'N', 14, 2, true);
        _dbfMap.addDbfMap("mDepthOfFlooding", "DP_INUND", "Depth Of Flooding", 'N', 14, 2, true);
        _dbfMap.addDbfMap("mStreamName", "NM_STREAM", "Stream Name", 'C', 50, 0, true);
        _dbfMap.addDbfMap("mStreamStation", "ST_STREAM", "Stream Station", 'C', 50, 0, true);
        _dbfMap.addDbfMap("mUpstreamXSection", "UP_STATION", "Upstream Cross Section", 'N', 14, 2, true);
        _dbfMap.addDbfMap("mDownstreamXSection", "DN_STATION", "Downstream Cross Section", 'N', 14, 2, true);
        _dbfMap.addDbfMap("mDistanceFromDownstreamXSection", "DIST_DN_ST", "Distance from Downstream Cross Section", 'N', 14, 2, true);
        _dbfMap.addDbfMap("mDistanceFromUpstreamXSection", "DIST_UP_ST", "Distance from Upstream Cross Section", 'N', 14, 2, true);
        _dbfMap.addDbfMap("mFloodArivalTime", "FLD_ARIVAL", "Flood Arrival Time", 'C', 20, 0, true);
        _dbfMap.addDbfMap("mWarningIssuanceTime", "WRN_ISS_TM", "Warning Issuance Time", 'C', 20, 0, true);
        _dbfMap.addDbfMap("mWarningTime", "WRN_TIME", "Warning Time", 'N', 10, 0, true);
        _dbfMap.addDbfMap("mBoundaryArivalTime", "BNDRY_ARVL", "Boundary Flood Arrival Time", 'C', 20, 0, true);
        _dbfMap.addDbfMap("mBoundaryWarningTime", "B_WRN_TIME", "Boundary Warning Time", 'N', 10, 0, true);
        _dbfMap.addDbfMap("mActualWarningTime", "A_WRN_TIME", "Actual Warning Time", 'N', 10, 0, true);
        _dbfMap.addDbfMap("mTimeReqToEvacuate", "EVAC_TIME", "Evacuation Time", 'N', 10, 0, true);
        _dbfMap.addDbfMap("mNearestEvacPoint", "NRST_DIST", "Distance to Nearest Evacuation Point", 'N', 16, 3, true);
        // Logical (L) column for the boolean flag.
        _dbfMap.addDbfMap("mStructureStartsFlooded", "ST1_FLOOD", "Structure Starts Flooded", 'L', 1, 0, true);
        _dbfMap.addDbfMap("mLostCapital", "LOST_CAP", "Lost Capital", 'N', 16, 2, true);
        // The hour results are numeric columns with four decimals, and the percentages are stored
        // with the same width.
        _dbfMap.addDbfMap("mClearedPct", "PCT_CLR", "Percent Cleared", 'N', 14, 4, true);
        _dbfMap.addDbfMap("mCaughtPct", "PCT_CGT", "Percent Caught in Flood", 'N', 14, 4, true);
        _dbfMap.addDbfMap("mMobilizedPct", "PCT_MOB", "Percent Mobilized", 'N', 14, 4, true);
        _dbfMap.addDbfMap("mNotMobilizedPct", "PCT_NO_MOB", "Percent Not Mobilized", 'N', 14, 4, true);
        _dbfMap.addDbfMap("mMobilizedOver65", "MOBO65", "Mobilized Over 65", 'N', 14, 4, true);
        _dbfMap.addDbfMap("mMobilizedUnder65", "MOBU65", "Mobilized Under 65", 'N', 14, 4, true);
        _dbfMap.addDbfMap("mNotMobilizedOver65", "NTMOBO65", "Not Mobilized Over 65", 'N', 14, 4, true);
        _dbfMap.addDbfMap("mNotMobilizedUnder65", "NTMOBU65", "Not Mobilized Under 65", 'N', 14, 4, true);
        _dbfMap.addDbfMap("mPopulationOver65", "POP_O65", "Population Over 65", 'N', 14, 4, true);
        _dbfMap.addDbfMap("mPopulationUnder65", "POP_U65", "Population Under 65", 'N', 14, 4, true);
        _dbfMap.addDbfMap("mPopulationWarnedOver65", "WRND_O65", "Population Warned Over 65", 'N', 14, 4, true);
        _dbfMap.addDbfMap("mPopulationWarnedUnder65", "WRND_U65", "Population Warned Under 65", 'N', 14, 4, true);
        _dbfMap.addDbfMap("mPopulationNotWarnedOver65", "NTWRNO65", "Population Not Warned Over 65", 'N', 14, 4, true);
        _dbfMap.addDbfMap("mPopulationNotWarnedUnder65", "NTWRNU65", "Population Not Warned Under 65", 'N', 14, 4, true);
        _dbfMap.addDbfMap("mPopulationFatalityOver65", "FATO65", "Fatalities Over 65", 'N', 14, 4, true);
        _dbfMap.addDbfMap("mPopulationFatalityUnder65", "FATU65", "Fatalities Under 65", 'N', 14, 4, true);
        _dbfMap.addDbfMap("mEvacuatedOver65", "EVAC_O65", "Evacuated Fatalities Over 65", 'N', 14, 4, true);
        _dbfMap.addDbfMap("mEvacuatedUnder65", "EVAC_U65", "Evacuated Fatalities Under 65", 'N', 14, 4, true);
        _dbfMap.addDbfMap("mSafeZoneOver65", "SFZN_O65", "Safe Zone Fatalities Over 65", 'N', 14, 4, true);
        _dbfMap.addDbfMap("mSafeZoneUnder65", "SFZN_U65", "Safe Zone Fatalities Under 65", 'N', 14, 4, true);
        _dbfMap.addDbfMap("mComprimisedOver65", "CMP_O65", "Compromised Zone Fatalities Over 65", 'N', 14, 4, true);
        _dbfMap.addDbfMap("mComprimisedUnder65", "CMP_U65", "Compromised Zone Fatalities Under 65", 'N', 14, 4, true);
        _dbfMap.addDbfMap("mChanceOver65", "CHNC_O65", "Chance Zone Fatalities Over 65", 'N', 14, 4, true);
        _dbfMap.addDbfMap("mChanceUnder65", "CHNC_U65", "Chance Zone Fatalities Under 65", 'N', 14, 4, true);
        _dbfMap.addDbfMap("mRemainedInBuildingDied1Over65", "C3FT1O65", "Remained, Died, 1 Story, Over 65", 'N', 14, 4, true);
        _dbfMap.addDbfMap("mRemainedInBuildingDied1Under65", "C3FT1U65", "Remained, Died, 1 Story, Under 65", 'N', 14, 4, true);
        _dbfMap.addDbfMap("mRemainedInBuildingDied2Over65", "C3FT2O65", "Remained, Died, 2 Stories, Over 65", 'N', 14, 4, true);
        _dbfMap.addDbfMap("mRemainedInBuildingDied2Under65", "C3FT2U65", "Remained, Died, 2 Stories, Under 65", 'N', 14, 4, true);
        _dbfMap.addDbfMap("mRemainedInBuildingDied3Over65", "C3FT3O65", "Remained, Died, 3+ Stories, Over 65", 'N', 14, 4, true);
        _dbfMap.addDbfMap("mRemainedInBuildingDied3Under65", "C3FT3U65", "Remained, Died, 3+ Stories, Under 65", 'N', 14, 4, true);
        _dbfMap.addDbfMap("mMobilizedTrappedDiedOver65", "MBFATALO65", "Mobilized, Trapped, Died Over 65", 'N', 14, 4, true);
        _dbfMap.addDbfMap("mMobilizedTrappedDiedUnder65", "MBFATALU65", "Mobilized, Trapped, Died Under 65", 'N', 14, 4, true);
        _dbfMap.addDbfMap("mPopulationWarnedNotFloodedOver65", "WNNFO65", "Warned, Not Flooded, Over 65", 'N', 14, 4, true);
        _dbfMap.addDbfMap("mPopulationWarnedNotFloodedUnder65", "WNNFU65", "Warned, Not Flooded, Under 65", 'N', 14, 4, true);
        _dbfMap.addDbfMap("mPopulationNotWarnedNotFloodedOver65", "NWNNFO65", "Not Warned, Not Flooded, Over 65", 'N', 14, 4, true);
        _dbfMap.addDbfMap("mPopulationNotWarnedNotFloodedUnder65", "NWNNFU65", "Not Warned, Not Flooded, Under 65", 'N', 14, 4, true);
        // Cached only after every column is added, so later instances get the complete map.
        DBF_MAP = _dbfMap;
    }
}
