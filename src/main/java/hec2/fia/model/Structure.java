/*
 * Holds the values of one structure record in fields that the dBASE mapping reads and writes by
 * name through reflection. createMappingInfo builds that mapping once from StructureFieldNames,
 * and getFieldObject and setFieldObject move values between table and fields. References to an
 * occupancy type, damage category and structure group are stored as ids. Each getter resolves its
 * id lazily through the data list loader and caches the object in a transient field, which the id
 * setters and copyInto clear. getStructurePopulationTimes spreads the three stored population
 * periods over every TimeOfDay.
 */
package hec2.fia.model;

import com.rma.model.Project;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.io.DBFMappingClass;
import hec.model.AbstractDBFObject;
import hec.model.CommonDataList;
import hec.model.DataListLoader;
import hec.model.DataStruct;

import java.lang.reflect.Field;

import rma.util.RMAConst;

/**
 * A structure of an inventory, kept as one record of the inventory's dBASE table (the columns
 * are listed in StructureFieldNames). Values are indexed 0 structure, 1 content, 2 other, 3 car.
 * Undefined numbers are -Float.MAX_VALUE, undefined ids Long.MIN_VALUE.
 */
public class Structure extends AbstractDBFObject implements IStructure {

    /**
     * Indexes accepted by getValue and setValue; any other index makes both throw
     * IllegalArgumentException.
     */
    public static final int STRUCTURE_VALUE = 0;
    public static final int CONTENT_VALUE = 1;
    public static final int OTHER_VALUE = 2;
    public static final int CAR_VALUE = 3;

    /**
     * Initial value of every double field below, so a structure that has never been filled reads
     * as undefined throughout.
     */
    private static final double UNDEF = -Float.MAX_VALUE;
    /**
     * Null until the first createMappingInfo call; after that every Structure reuses the same
     * instance.
     */
    private static DBFMappingClass DBF_MAP = null;

    /**
     * These fields are found by reflection under the names listed in StructureFieldNames, so
     * renaming one here without changing the enum loses that column on read and write.
     */
    double _north = UNDEF;
    double _east = UNDEF;
    /**
     * New structures start with type 1, the ground-plus-foundation rule.
     */
    int _elevationType = 1;
    double _firstFlElev = UNDEF;
    double _foundationHt = UNDEF;
    double _groundElev = UNDEF;
    /**
     * Long.MIN_VALUE marks an unset id; lookup returns null for it without consulting any list.
     */
    long _occupancyTypeID = Long.MIN_VALUE;
    long _structureGroupID = Long.MIN_VALUE;
    long _damageCategoryID = Long.MIN_VALUE;
    double _structureValue = UNDEF;
    double _contentValue = UNDEF;
    double _otherValue = UNDEF;
    double _carValue = UNDEF;
    int _yearInService = Integer.MIN_VALUE;
    double _numStories = UNDEF;
    /**
     * 0 is the "not known" value for both type codes.
     */
    int _constructionType = 0;
    int _foundationType = 0;
    double _populationOver65Day = UNDEF;
    double _populationOver65Night = UNDEF;
    double _populationUnder65Day = UNDEF;
    double _populationUnder65Night = UNDEF;
    double _populationUnder655pm = UNDEF;
    double _populationOver655pm = UNDEF;
    double _numberCars = UNDEF;
    double _carCarryCap = UNDEF;
    /**
     * Kept non-null: setImageFileName turns null into the empty string.
     */
    String _imageFileName = "";
    double _lifeSimStation = UNDEF;

    /**
     * Caches of the objects named by the ids above; transient, so Java serialization skips them.
     * Each getter trusts its cache only while the cached object's id equals the stored id.
     */
    private transient OccupancyType _occupancyType;
    private transient DamageCategory _damageCategory;
    private transient StructureGroup _structureGroup;

    public Structure() {
    }

    /**
     * A structure with the id that belongs to the data list (its save goes there).
     */
    public Structure(long id, StructureManager dataList) {
        _id = id;
        setDataList(dataList);
    }

    /**
     * ID and NAME with their index tags, then the columns of StructureFieldNames. The mapping is
     * the same for every structure, so it is built once.
     */
    @Override
    protected void createMappingInfo() {
        // Later calls take the shared mapping, so every Structure's _dbfMap is the same object.
        if (DBF_MAP != null) {
            _dbfMap = DBF_MAP;
            return;
        }
        DBFMappingClass map = new DBFMappingClass();
        // ID column, numeric of width 8, indexed under ID_TAG on FD_ID with a filter that excludes
        // deleted rows.
        map.addDbfMap("_id", FD_ID, 'N', 8, 0, false, ID_TAG, FD_ID, ".NOT. DELETED()", (byte) 20, false);
        // The name index uses UPPER(name), so the index ignores letter case.
        map.addDbfMap("_name", FD_NAME, "Name", 'C', NAME_SIZE, 0, true, NAME_TAG, "UPPER(" + FD_NAME + ")",
                ".NOT. DELETED()", (byte) 0, false);
        // Columns follow the declaration order of StructureFieldNames.
        for (StructureFieldNames f : StructureFieldNames.values()) {
            map.addDbfMap(f.getFieldName(), f.getName(), f.getDescription(), f.getType(), f.getSize(), f.getDecimals(), true);
        }
        _dbfMap = map;
        // Published to the static only after it is complete.
        DBF_MAP = map;
    }

    @Override
    public Object getFieldObject(Field fld) {
        try {
            // Package-private fields of this class are read directly; when Field.get refuses
            // access, the base class's accessor is tried instead.
            return fld.get(this);
        } catch (IllegalAccessException ex) {
            return super.getFieldObject(fld);
        }
    }

    @Override
    public boolean setFieldObject(Field fld, Object value) {
        try {
            // IllegalArgumentException also falls back to the base class. This covers a value that
            // Field.set cannot convert: a Double for the int _yearInService is rejected, while an
            // Integer for a double field is widened.
            fld.set(this, value);
            return true;
        } catch (IllegalAccessException | IllegalArgumentException ex) {
            return super.setFieldObject(fld, value);
        }
    }

    /**
     * Takes over every value of the other structure (id, name and description included).
     */
    @Override
    public void copyInto(DataStruct other) {
        // The base fields are copied first; a source that is not a Structure stops after them.
        super.copyInto(other);
        if (!(other instanceof Structure)) {
            return;
        }
        Structure s = (Structure) other;
        _north = s._north;
        _east = s._east;
        _elevationType = s._elevationType;
        _firstFlElev = s._firstFlElev;
        _foundationHt = s._foundationHt;
        _groundElev = s._groundElev;
        _occupancyTypeID = s._occupancyTypeID;
        _structureGroupID = s._structureGroupID;
        _damageCategoryID = s._damageCategoryID;
        _structureValue = s._structureValue;
        _contentValue = s._contentValue;
        _otherValue = s._otherValue;
        _carValue = s._carValue;
        _yearInService = s._yearInService;
        _numStories = s._numStories;
        _constructionType = s._constructionType;
        _foundationType = s._foundationType;
        _populationOver65Day = s._populationOver65Day;
        _populationOver65Night = s._populationOver65Night;
        _populationUnder65Day = s._populationUnder65Day;
        _populationUnder65Night = s._populationUnder65Night;
        _populationUnder655pm = s._populationUnder655pm;
        _populationOver655pm = s._populationOver655pm;
        _numberCars = s._numberCars;
        _carCarryCap = s._carCarryCap;
        _imageFileName = s._imageFileName;
        _lifeSimStation = s._lifeSimStation;
        // The cached objects are dropped rather than copied, so the next getter resolves them
        // again from the copied ids.
        _occupancyType = null;
        _damageCategory = null;
        _structureGroup = null;
    }

    @Override
    public double getNorthing() {
        return _north;
    }

    @Override
    public void setNorthing(double northing) {
        _north = northing;
    }

    @Override
    public double getEasting() {
        return _east;
    }

    @Override
    public void setEasting(double easting) {
        _east = easting;
    }

    @Override
    public double getValue(int valType) {
        // For example, getValue(CONTENT_VALUE) returns _contentValue, and getValue(4) throws.
        switch (valType) {
            case STRUCTURE_VALUE:
                return _structureValue;
            case CONTENT_VALUE:
                return _contentValue;
            case OTHER_VALUE:
                return _otherValue;
            case CAR_VALUE:
                return _carValue;
            default:
                throw new IllegalArgumentException("Invalid value type " + valType + " used in Structure.getValue()");
        }
    }

    @Override
    public void setValue(int valType, double value) {
        switch (valType) {
            case STRUCTURE_VALUE:
                _structureValue = value;
                break;
            case CONTENT_VALUE:
                _contentValue = value;
                break;
            case OTHER_VALUE:
                _otherValue = value;
                break;
            case CAR_VALUE:
                _carValue = value;
                break;
            default:
                throw new IllegalArgumentException("Invalid value type " + valType + " used in Structure.setValue()");
        }
    }

    @Override
    public long getOccupancyTypeID() {
        return _occupancyTypeID;
    }

    @Override
    public boolean setOccupancyTypeID(long id) {
        _occupancyTypeID = id;
        // Clearing the cache makes the next getOccupancyType look up the new id.
        _occupancyType = null;
        return true;
    }

    /**
     * The occupancy type of the current project's list with this structure's id; null when the
     * id is undefined or no longer in the list.
     */
    @Override
    public OccupancyType getOccupancyType() {
        // A cached object is used only if its own id still equals the stored id. A stale object is
        // therefore replaced even when it was set without going through the id setter.
        if (_occupancyType != null && _occupancyType.getId() == _occupancyTypeID) {
            return _occupancyType;
        }
        // A failed lookup caches null, so each later call tries the lookup again.
        _occupancyType = (OccupancyType) lookup(OccupancyType.class, _occupancyTypeID);
        return _occupancyType;
    }

    @Override
    public boolean setOccupancyType(OccupancyType ot) {
        _occupancyType = ot;
        // Passing null clears both the object and the id.
        _occupancyTypeID = ot != null ? ot.getId() : Long.MIN_VALUE;
        return true;
    }

    @Override
    public long getDamageCategoryID() {
        return _damageCategoryID;
    }

    @Override
    public boolean setDamageCategoryID(long id) {
        _damageCategoryID = id;
        _damageCategory = null;
        return true;
    }

    @Override
    public DamageCategory getDamageCategory() {
        if (_damageCategory != null && _damageCategory.getId() == _damageCategoryID) {
            return _damageCategory;
        }
        // Same cache-then-lookup rule as getOccupancyType.
        _damageCategory = (DamageCategory) lookup(DamageCategory.class, _damageCategoryID);
        return _damageCategory;
    }

    @Override
    public boolean setDamageCategory(DamageCategory dc) {
        _damageCategory = dc;
        _damageCategoryID = dc != null ? dc.getId() : Long.MIN_VALUE;
        return true;
    }

    @Override
    public long getStructureGroupID() {
        return _structureGroupID;
    }

    @Override
    public boolean setStructureGroupID(long id) {
        _structureGroupID = id;
        _structureGroup = null;
        return true;
    }

    @Override
    public StructureGroup getStructureGroup() {
        if (_structureGroup != null && _structureGroup.getId() == _structureGroupID) {
            return _structureGroup;
        }
        // Same cache-then-lookup rule as getOccupancyType.
        _structureGroup = (StructureGroup) lookup(StructureGroup.class, _structureGroupID);
        return _structureGroup;
    }

    @Override
    public boolean setStructureGroup(StructureGroup sg) {
        _structureGroup = sg;
        _structureGroupID = sg != null ? sg.getId() : Long.MIN_VALUE;
        return true;
    }

    private static Object lookup(Class<?> cls, long id) {
        // An undefined id returns null without touching the loader.
        if (!RMAConst.isValidValue(id)) {
            return null;
        }
        // The list comes from the global DataListLoader by class name, not from this structure's
        // own data list. If no list is registered under that name, the result is null.
        CommonDataList list = DataListLoader.getDataListLoader().getCommonDataList(cls.getName());
        return list != null ? list.getObject(id) : null;
    }

    @Override
    public int getYearInService() {
        return _yearInService;
    }

    @Override
    public void setYearInService(int year) {
        _yearInService = year;
    }

    /**
     * 1: depth is measured from ground elevation plus foundation height; otherwise from the
     * first floor elevation.
     */
    @Override
    public int getElevationType() {
        return _elevationType;
    }

    @Override
    public void setElevationType(int type) {
        _elevationType = type;
    }

    @Override
    public double getFirstFloorElevation() {
        return _firstFlElev;
    }

    @Override
    public void getFirstFloorElevation(ParamDouble value) {
        // Tagged as an elevation parameter; getFoundationHeight tags its value as a length
        // instead.
        fill(value, _firstFlElev, Parameter.PARAMID_ELEV);
    }

    @Override
    public void setFirstFloorElevation(ParamDouble value) {
        _firstFlElev = value.getValue();
    }

    @Override
    public void setFirstFloorElevation(double value) {
        _firstFlElev = value;
    }

    @Override
    public double getFoundationHeight() {
        return _foundationHt;
    }

    @Override
    public void getFoundationHeight(ParamDouble value) {
        fill(value, _foundationHt, Parameter.PARAMID_LENGTH);
    }

    @Override
    public void setFoundationHeight(ParamDouble value) {
        _foundationHt = value.getValue();
    }

    @Override
    public void setFoundationHeight(double value) {
        _foundationHt = value;
    }

    private static void fill(ParamDouble value, double v, int paramId) {
        // The parameter id and unit system are set before the value. With no real project the
        // ParamDouble keeps whatever unit system it already had.
        value.setParameterId(paramId);
        Project p = Project.getCurrentProject();
        if (p != null && !p.isNoProject()) {
            value.setUnitSystem(p.getUnitSystem());
        }
        value.setValue(v);
    }

    public double getGroundElevation() {
        return _groundElev;
    }

    public void setGroundElevation(double value) {
        _groundElev = value;
    }

    @Override
    public double getNumStories() {
        return _numStories;
    }

    @Override
    public void setNumStories(double numStories) {
        _numStories = numStories;
    }

    /** One of the indexes of FoundationType (0 when not known). */
    @Override
    public int getFoundationType() {
        return _foundationType;
    }

    @Override
    public void setFoundationType(int foundationType) {
        _foundationType = foundationType;
    }

    /** One of the ids of ConstructionType (0 when not known). */
    @Override
    public int getConstructionType() {
        return _constructionType;
    }

    @Override
    public void setConstructionType(int type) {
        _constructionType = type;
    }

    @Override
    public String getImageFileName() {
        return _imageFileName;
    }

    @Override
    public void setImageFileName(String imageFileName) {
        _imageFileName = imageFileName != null ? imageFileName : "";
    }

    @Override
    public double getPopulationOver65Day() {
        return _populationOver65Day;
    }

    @Override
    public void setPopulationOver65Day(double population) {
        _populationOver65Day = population;
    }

    @Override
    public double getPopulationOver65Night() {
        return _populationOver65Night;
    }

    @Override
    public void setPopulationOver65Night(double population) {
        _populationOver65Night = population;
    }

    @Override
    public double getPopulationUnder65Day() {
        return _populationUnder65Day;
    }

    @Override
    public void setPopulationUnder65Day(double population) {
        _populationUnder65Day = population;
    }

    @Override
    public double getPopulationUnder65Night() {
        return _populationUnder65Night;
    }

    @Override
    public void setPopulationUnder65Night(double population) {
        _populationUnder65Night = population;
    }

    @Override
    public double getPopulationOver65Evening() {
        return _populationOver655pm;
    }

    @Override
    public void setPopulationOver65Evening(double population) {
        _populationOver655pm = population;
    }

    @Override
    public double getPopulationUnder65Evening() {
        return _populationUnder655pm;
    }

    @Override
    public void setPopulationUnder65Evening(double population) {
        _populationUnder655pm = population;
    }

    /**
     * The population by time of day: row 0 over 65, row 1 under 65, each at the TimeOfDay's array
     * index. The figures are those of 2 AM (night), 2 PM (day) and 5 PM (evening); each time of day
     * takes the figures of the nearest of these hours.
     */
    @Override
    public double[][] getStructurePopulationTimes() {
        // The result has one column per TimeOfDay, placed at that time's array index.
        TimeOfDay[] tods = TimeOfDay.values();
        double[][] times = new double[2][tods.length];
        for (TimeOfDay tod : tods) {
            // Integer division truncates to the hour, so 15:30 counts as hour 15.
            int hour = tod.getMinutesSinceMidnight() / 60;
            int night = hoursApart(hour, 2);
            int day = hoursApart(hour, 14);
            int evening = hoursApart(hour, 17);
            int i = tod.getArrayIndex();
            // Ties go first to day, then to night before evening. Hour 8 is 6 hours from both 2
            // and 14, so it takes the day figures. Hour 15 (day 1, evening 2) takes day, while
            // hour 16 (day 2, evening 1) takes evening. Hour 20 (night 6, day 6, evening 3) takes
            // evening, and hour 22 (night 4, evening 5) takes night.
            if (day <= night && day <= evening) {
                times[0][i] = _populationOver65Day;
                times[1][i] = _populationUnder65Day;
            } else if (night <= evening) {
                times[0][i] = _populationOver65Night;
                times[1][i] = _populationUnder65Night;
            } else {
                times[0][i] = _populationOver655pm;
                times[1][i] = _populationUnder655pm;
            }
        }
        return times;
    }

    private static int hoursApart(int hour, int other) {
        // Distance the shorter way round the clock: hours 23 and 2 are 21 apart directly, so
        // min(21, 3) gives 3.
        int d = Math.abs(hour - other) % 24;
        return Math.min(d, 24 - d);
    }

    @Override
    public double getNumberCars() {
        return _numberCars;
    }

    @Override
    public void setNumberCars(double numCars) {
        _numberCars = numCars;
    }

    @Override
    public double getCarCarryCap() {
        return _carCarryCap;
    }

    @Override
    public void setCarCarryCap(double carryCap) {
        _carCarryCap = carryCap;
    }
}
