/*
 * Represents one structure row of a DBF table as a mostly read-only IStructure for damage
 * computation. Field values arrive through the DBF column map built once in createMappingInfo, or
 * through copyInto from another instance. Getters return stored fields directly. Occupancy type,
 * damage category and structure group are held as IDs, and each is resolved lazily through the
 * shared DataListLoader and cached until the ID changes. Most mutators throw
 * UnsupportedOperationException; only the structure group ID and the evening population fields can
 * be set.
 */
package hec2.fia.model.structDamComp;

import hec.data.ParamDouble;
import hec.event.AbstractDataListener;
import hec.io.DBFMappingClass;
import hec.model.AbstractDBFObject;
import hec.model.CommonDataList;
import hec.model.DataListLoader;
import hec.model.DataStruct;
import hec.model.StreamElement;

import hec2.fia.model.DamageCategory;
import hec2.fia.model.IStructure;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureFieldNames;
import hec2.fia.model.StructureGroup;

import java.lang.reflect.Field;

import rma.util.RMAConst;

/**
 * Callers must not edit a structure through this type except through the few working setters. As
 * an AbstractDataListener, it registers itself as an observer on any structure group it resolves.
 */
public class StructureDamageComputeView extends AbstractDBFObject implements AbstractDataListener, IStructure{
    double _east;
    double _north;
    /**
     * Numeric fields start at this large negative default and keep it until a DBF load or copyInto
     * overwrites them, so readers of the getters must handle it.
     */
    double _groundElev = -3.4028234663852886E38;
    /**
     * Marked transient so the cached group is left out of Java serialization; only the ID
     * persists, and getStructureGroup resolves it again.
     */
    transient StructureGroup _structureGroup = null;
    /**
     * Long.MIN_VALUE marks "no group", and getStructureGroup returns null for it without a lookup.
     */
    long _structureGroupID = Long.MIN_VALUE;
    private double _foundationHt = -3.4028234663852886E38;
    private long _occupancyTypeID = Long.MIN_VALUE;
    /**
     * Cache for getOccupancyType; it counts only while its id equals _occupancyTypeID.
     */
    private OccupancyType mOccupancyType = null;
    StreamElement mStream = null;
    private double _contentValue = -3.4028234663852886E38;
    private double _carValue = -3.4028234663852886E38;
    private double _otherValue = -3.4028234663852886E38;
    private double _structureValue = -3.4028234663852886E38;
    private double _firstFlElev = -3.4028234663852886E38;
    /**
     * Filled from column ST_1F_FLAG and returned unchanged by getElevationType; copyInto leaves it
     * alone.
     */
    private int _elevationType = 1;
    private double _populationOver65Day = -3.4028234663852886E38;
    private double _populationOver65Night = -3.4028234663852886E38;
    private double _populationUnder65Day = -3.4028234663852886E38;
    private double _populationUnder65Night = -3.4028234663852886E38;
    private double _populationUnder655pm = -3.4028234663852886E38;
    private double _populationOver655pm = -3.4028234663852886E38;
    private double _numberCars = -3.4028234663852886E38;
    private double _carCarryCap = -3.4028234663852886E38;
    /**
     * Shared by all instances and filled by the first createMappingInfo call, so the column list
     * below runs once per class load.
     */
    private static DBFMappingClass DBF_MAP = null;
    
    @Override
    protected void createMappingInfo() {
        // Every later instance reuses the finished shared map and skips the entries below.
        if (DBF_MAP != null) {
            _dbfMap = DBF_MAP;
            return;
        }
        // If the inherited _dbfMap already holds a map, the entries are added to it; only a null
        // one is replaced with a new DBFMappingClass.
        if (_dbfMap == null) {
            _dbfMap = new DBFMappingClass();
        }

        // The ID and name entries carry index tags filtered by ".NOT. DELETED()". The name index
        // is on UPPER(FD_NAME), so it orders names without regard to case.
        _dbfMap.addDbfMap("_id", FD_ID, 'N', 8, 0, false, ID_TAG, FD_ID,
                ".NOT. DELETED()", (byte) 20, false);

        _dbfMap.addDbfMap("_name", FD_NAME, "Name", 'C', NAME_SIZE, 0, true,
                NAME_TAG, "UPPER(FD_NAME)", ".NOT. DELETED()",
                (byte) 20, false);

        // The first argument is the Java field name, which must match a declared field for
        // getFieldObject/setFieldObject to move the value. It is followed by the DBF column name,
        // an optional label, the type 'N', the width and the decimal places, e.g. 25 wide with 6
        // decimals for coordinates.
        _dbfMap.addDbfMap("_north", "ST_NORTH", "Northing", 'N', 25, 6, false);
        _dbfMap.addDbfMap("_east",  "ST_EAST", "Easting", 'N',  25,  6,  false);
        _dbfMap.addDbfMap("_elevationType",  "ST_1F_FLAG", 'N',  1,  0,  false);
        _dbfMap.addDbfMap("_firstFlElev",  "ST_1F_STG", "First Floor Elev", 'N',  10,  2,  false);
        // The foundation height column name comes from StructureFieldNames rather than a literal
        // string.
        _dbfMap.addDbfMap("_foundationHt",  StructureFieldNames.FOUNDATION_HEIGHT.getName(), "Foundation Height", 'N',  10,  2,  false);
        _dbfMap.addDbfMap("_occupancyTypeID",  "ST_DMGFUN", "OccupancyType", 'N', 6, 0, false);
        _dbfMap.addDbfMap("_structureGroupID",  "ST_MODULE","Structure Group", 'N', 6, 0,false);
        // _damageCategoryID is declared further down, beside getDamageCategory.
        _dbfMap.addDbfMap("_damageCategoryID",  "ST_DAMCAT", 'N', 4, 0, false);
        _dbfMap.addDbfMap("_groundElev",  "ST_GRNDSTG", "Ground Elevation", 'N',  10, 2,  false);
        _dbfMap.addDbfMap("_structureValue",  "ST_STRVAL", "Structure Value", 'N', 10, 2, false, null, null, null, (byte) 0, false);
        _dbfMap.addDbfMap("_contentValue",  "ST_CONVAL", "Content Value", 'N', 10, 2, false, null, null, null, (byte) 0, false);
        _dbfMap.addDbfMap("_otherValue",  "ST_OTHVAL", "Other Value", 'N', 10, 2, false, null, null, null, (byte) 0, false);
        _dbfMap.addDbfMap("_carValue",  "VAL_CAR", "Car Value", 'N', 12, 2, false, null, null, null, (byte) 0, false);
        _dbfMap.addDbfMap("_population",  "VAL_POP", "Population Value", 'N', 12, 2, false, null, null, null, (byte) 0, false);
        _dbfMap.addDbfMap("_populationOver65Day",  "POP_O65DAY", "Population Value Over 65 Day", 'N', 12, 2, false, null, null, null, (byte) 0, false);
        _dbfMap.addDbfMap("_populationOver65Night",  "POP_O65NGT", "Population Value Over 65 Night", 'N', 12, 2, false, null, null, null, (byte) 0, false);
        _dbfMap.addDbfMap("_populationUnder65Day",  "POP_U65DAY", "Population Value Under 65 Day", 'N', 12, 2, false);
        _dbfMap.addDbfMap("_populationUnder65Night",  "POP_U65NGT", "Population Value Under 65 Night", 'N', 12, 2, false);
        _dbfMap.addDbfMap("_populationUnder65Day",  "POP_U65DAY", "Population Value Under 65 Day", 'N', 12, 2, false);
        _dbfMap.addDbfMap("_populationUnder65Night",  "POP_U65NGT", "Population Value Under 65 Night", 'N', 12, 2, false);
        _dbfMap.addDbfMap("_populationUnder655pm",  "POP_U655PM", "Population Value Under 65 5PM", 'N', 12, 2, false);
        _dbfMap.addDbfMap("_populationOver655pm",  "POP_O655PM", "Population Value Over 65 5PM", 'N', 12, 2, false);

        // Assigned only after every entry is added, so the early return above hands out a complete
        // map.
        DBF_MAP = _dbfMap; // Map is now set up
    }  
    
    @Override
    public void copyInto(DataStruct dsObj) {
        // Objects of any other type are silently ignored, and this object stays unchanged.
        if (!(dsObj instanceof StructureDamageComputeView))
            return;

        StructureDamageComputeView view = (StructureDamageComputeView) dsObj;

        // Take over the id of the source object as well
        _id = dsObj.getId();

        // Most values are read through the source's getters. Elevation type, damage category ID
        // and the evening populations are not copied and keep this object's current values.
        _name = view.getName();
        _north = view.getNorthing();
        _east = view.getEasting();
        _firstFlElev = view.getFirstFloorElevation();
        _foundationHt = view.getFoundationHeight();
        // Read as a field because getOccupancyTypeID throws UnsupportedOperationException.
        _occupancyTypeID = view._occupancyTypeID;
        _structureGroupID = view.getStructureGroupID();
        // The Structure value-type constants select which stored value getValue returns.
        _contentValue = view.getValue(Structure.CONTENT_VALUE);
        _carValue = view.getValue(Structure.CAR_VALUE);
        _otherValue = view.getValue(Structure.OTHER_VALUE);
        _structureValue = view.getValue(Structure.STRUCTURE_VALUE);
        // The population fields are copied directly from the source's fields, not through its
        // getters.
        _populationOver65Day = view._populationOver65Day;
        _populationOver65Night = view._populationOver65Night;
        _populationUnder65Day = view._populationUnder65Day;
        _populationUnder65Night = view._populationUnder65Night;
        _numberCars = view.getNumberCars();
        _carCarryCap = view.getCarCarryCap(); 
    }

    @Override
    public double getNorthing() {
        return _north;
    }

    @Override
    public double getEasting() {
        return _east;
    }

    @Override
    public double getValue(int valType)
    {
        // For example, getValue(Structure.CAR_VALUE) returns _carValue. Any int other than the
        // four Structure constants throws IllegalArgumentException.
        switch (valType)
        {
            case Structure.STRUCTURE_VALUE:
                return _structureValue;
            case Structure.CONTENT_VALUE:
                return _contentValue;
            case Structure.OTHER_VALUE:
                return _otherValue;
            case Structure.CAR_VALUE:
                return _carValue;
            default:
                throw new IllegalArgumentException("Invalid Value type used in Structure.getValue()");
        }
    }

    @Override
    public void setValue(int valType, double value) {
        // Monetary values can only come from a DBF load or copyInto.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean setOccupancyTypeID(long id) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public long getOccupancyTypeID() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public OccupancyType getOccupancyType() {
        // A cache hit needs both a cached object and a matching ID, so a new _occupancyTypeID from
        // a load or copyInto forces a fresh lookup.
        if (mOccupancyType != null && mOccupancyType.getId() == _occupancyTypeID) {
            return mOccupancyType;
        }
        // IDs that RMAConst.isValidValue rejects, including the Long.MIN_VALUE reset below, return
        // null without searching the list.
        if (!RMAConst.isValidValue(_occupancyTypeID)) {
            return null;
        }

        // The list is found by its class-name key in the shared DataListLoader. If no list is
        // registered, null is returned and the ID is kept for a later try.
        CommonDataList cdl = DataListLoader.getDataListLoader().getCommonDataList("hec2.fia.model.OccupancyType");
        if (cdl == null) {
            return null;
        }

        // On a miss both the cache and the ID are cleared, so later calls stop at the validity
        // check instead of searching again.
        mOccupancyType = (OccupancyType) cdl.getObject(_occupancyTypeID);
        if (mOccupancyType == null) {
            // We may have stored an ID that no longer exists, so reset it to invalid
            _occupancyTypeID = Long.MIN_VALUE;
        }
        return mOccupancyType;
    }

    @Override
    public boolean setOccupancyType(OccupancyType ot) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public long getDamageCategoryID() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    /**
     * Cache and ID for getDamageCategory, which follows the same lookup pattern as
     * getOccupancyType; the ID is filled from column ST_DAMCAT.
     */
    DamageCategory mDamageCategory = null;
    long _damageCategoryID = Long.MIN_VALUE;

    @Override
    public DamageCategory getDamageCategory() {
        if (mDamageCategory != null && mDamageCategory.getId() == _damageCategoryID) {
            return mDamageCategory;
        }

        // As with occupancy type, an ID that fails RMAConst.isValidValue gives null without a
        // lookup.
        if (!RMAConst.isValidValue(_damageCategoryID)) {
            return null;
        }

        // A missing list gives null but keeps the ID; an ID the list does not hold is reset to
        // Long.MIN_VALUE.
        CommonDataList cdl = DataListLoader.getDataListLoader().getCommonDataList("hec2.fia.model.DamageCategory");
        if (cdl == null) {
            return null;
        }

        mDamageCategory = (DamageCategory) cdl.getObject(_damageCategoryID);
        if (mDamageCategory == null) {
            // We may have stored an ID that no longer exists, so reset it to invalid
            _damageCategoryID = Long.MIN_VALUE;
        }
        return mDamageCategory;
    }

    @Override
    public boolean setDamageCategoryID(long id) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean setDamageCategory(DamageCategory dc) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean setStructureGroupID(long id) {
        // Dropping the cached group makes the next getStructureGroup resolve the new ID; the
        // method always reports success.
        _structureGroupID = id;
        _structureGroup = null;
        return true;
    }

    @Override
    public long getStructureGroupID() {
        return _structureGroupID;
    }

    @Override
    public StructureGroup getStructureGroup() {
        if (_structureGroup != null && _structureGroup.getId() == _structureGroupID) {
            return _structureGroup;
        }

        // Unlike the other two lookups, this tests only for the Long.MIN_VALUE marker, not
        // RMAConst.isValidValue.
        if (_structureGroupID == Long.MIN_VALUE) {
            return null;
        }

        // The group list is looked up by its own key string, which differs in form from the
        // hec2.fia keys used above.
        CommonDataList dl = DataListLoader.getDataListLoader().getCommonDataList("hec.fda.model.StructureGroup");
        if (dl == null) {
            return null;
        }

        _structureGroup = (StructureGroup) dl.getObject(_structureGroupID);
        // Each successful lookup adds this object as an observer, and that happens whenever the
        // cache was empty or held a different ID.
        if (_structureGroup == null) {
            // We may have stored an ID that no longer exists, so reset it to invalid
            _structureGroupID = Long.MIN_VALUE;
        } else {
            // Listen for changes to the group
            _structureGroup.addObserver(this);
        }

        return _structureGroup;
    }

    @Override
    public boolean setStructureGroup(StructureGroup sg) {
        // Ignores the argument and reports success; the group is still resolved from
        // _structureGroupID.
        return true;
    }

    @Override
    public int getYearInService() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setYearInService(int year) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int getElevationType() {
        return _elevationType;
    }

    @Override
    public void setElevationType(int type) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public double getFirstFloorElevation() {
        // Returns the stored ST_1F_STG value as loaded; nothing here combines it with ground
        // elevation or foundation height.
        return _firstFlElev;
    }

    @Override
    public void getFirstFloorElevation(ParamDouble value) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setFirstFloorElevation(ParamDouble value) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setFirstFloorElevation(double value) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public double getFoundationHeight() {
        // Returns the stored foundation height column value with no adjustment.
        return _foundationHt;
    }

    @Override
    public void getFoundationHeight(ParamDouble value) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setFoundationHeight(ParamDouble value) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setFoundationHeight(double value) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public double getNumStories() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setNumStories(double numStories) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int getFoundationType() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setFoundationType(int foundationType) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Object getFieldObject(Field field) {
        try {
            // Reads the reflected field from this instance for the DBF layer. If access is denied,
            // the superclass version is used instead.
            Object obj = field.get(this);
            return obj;
        } catch (IllegalAccessException ex) {
            return super.getFieldObject(field);
        }
    }

    @Override
    public boolean setFieldObject(Field field, Object fieldObject) {
        try {
            // IllegalArgumentException covers a value whose type does not fit the field, for
            // example a String given for a double field. In both failure cases the superclass
            // version decides the result.
            field.set(this, fieldObject);
            return true;
        } catch (IllegalAccessException | IllegalArgumentException ex) {
            return super.setFieldObject(field, fieldObject);
        }
    }

    @Override
    public double getPopulationOver65Day() {
        // Population getters return the stored fields as loaded, with no sum or conversion.
        return _populationOver65Day;
    }

    @Override
    public double getPopulationOver65Night() {
        return _populationOver65Night;
    }

    @Override
    public double getPopulationUnder65Day() {
        return _populationUnder65Day;
    }

    @Override
    public double getPopulationUnder65Night() {
        return _populationUnder65Night;
    }

    @Override
    public void setPopulationOver65Day(double population) {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public void setPopulationOver65Night(double population) {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public void setPopulationUnder65Day(double population) {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public void setPopulationUnder65Night(double population) {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public void setNumberCars(double numCars) {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public double getNumberCars() {
        // _numberCars and _carCarryCap have no DBF column in the map, so they keep the default
        // unless copyInto set them.
        return _numberCars;
    }

    @Override
    public void setCarCarryCap(double carryCap) {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public double getCarCarryCap() {
        // Like _numberCars, set only by copyInto.
        return _carCarryCap;
    }

    @Override
    public double[][] getStructurePopulationTimes() {
        // No population time table is built for this type, so calling this method throws.
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public int getConstructionType() {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public void setConstructionType(int type) {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public String getImageFileName() {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public void setImageFileName(String imageFileName) {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public void setNorthing(double northing) {
       // Coordinates can only come from a DBF load or copyInto.
       throw new UnsupportedOperationException("Not supported yet."); 

    }

    @Override
    public void setEasting(double easting) {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    /**
     * Despite the get prefix, this stores pop in _populationOver655pm, with the same effect as
     * setPopulationOver65Evening.
     */
    public void getPopulationOver65Evening(double pop) {
        _populationOver655pm = pop;
    }

    /**
     * Stores pop in the under-65 evening field, the same as setPopulationUnder65Evening.
     */
    public void getPopulationUnder5Evening(double pop) {
        _populationUnder655pm = pop;
    }

    @Override
    public double getPopulationOver65Evening() {
        // Filled from column POP_O655PM on load.
        return _populationOver655pm;
    }

    @Override
    public double getPopulationUnder65Evening() {
        // Filled from column POP_U655PM on load.
        return _populationUnder655pm;
    }

    @Override
    public void setPopulationOver65Evening(double pop) {
        // One of the few mutators that work; it changes only the in-memory value.
        _populationOver655pm = pop;
    }

    @Override
    public void setPopulationUnder65Evening(double pop) {
        // Changes only the in-memory under-65 evening value, like its over-65 counterpart.
        _populationUnder655pm = pop;
    }

}
