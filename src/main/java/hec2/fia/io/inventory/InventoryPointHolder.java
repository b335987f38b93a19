/*
 * Serves an inventory's structures to a point shapefile writer. The point count and each point
 * come straight from the structure manager by row index. The column list and each row's values
 * both follow the chosen export indexes, so descriptors and values line up column for column. The
 * structure read for a row's values is cached by index, and close drops that cache and releases
 * the manager's storage.
 */
package hec2.fia.io.inventory;

import hec.io.DBFDataStorage;
import hec.map.WorldPointHolder;
import hec.map.WorldPt;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.Field;

import hec2.fia.model.DamageCategory;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;

import java.util.ArrayList;
import java.util.List;

import rma.util.RMAConst;

/**
 * Hands the structures of an inventory to a point shapefile writer: each structure is a point at
 * its location with the attributes chosen for export (indexes into EXPORT_FIELDS; all of them when
 * none were chosen).
 */
public class InventoryPointHolder implements WorldPointHolder {

    /**
     * Positions in EXPORT_FIELDS and EXPORT_FIELD_LABELS and the cases of getValue; all three must
     * keep this order, since one chosen index picks a column, its label and its value.
     */
    private static final int ID = 0;
    private static final int NAME = 1;
    private static final int DESCRIPTION = 2;
    private static final int OCCUPANCY_TYPE = 3;
    private static final int DAMAGE_CATEGORY = 4;
    private static final int STRUCTURE_VALUE = 5;
    private static final int CONTENT_VALUE = 6;
    private static final int OTHER_VALUE = 7;
    private static final int VEHICLE_VALUE = 8;
    private static final int FOUNDATION_HEIGHT = 9;
    private static final int FIRST_FLOOR_ELEVATION = 10;
    private static final int NUMBER_OF_STORIES = 11;
    private static final int CONSTRUCTION_TYPE = 12;
    private static final int FOUNDATION_TYPE = 13;
    private static final int YEAR_IN_SERVICE = 14;
    private static final int POPULATION_OVER65_DAY = 15;
    private static final int POPULATION_OVER65_NIGHT = 16;
    private static final int POPULATION_UNDER65_DAY = 17;
    private static final int POPULATION_UNDER65_NIGHT = 18;
    private static final int NUMBER_OF_CARS = 19;

    /**
     * The attributes a structure can be exported with, in index order: the column each is written
     * to (whose toString is the column name) and, in EXPORT_FIELD_LABELS, its label for a dialog.
     */
    public static final AiShapeFieldDescriptor[] EXPORT_FIELDS = {
        new AiShapeFieldDescriptor("ID_STRUCT", 'N', 10, 0),
        new AiShapeFieldDescriptor("ST_NAME", 'C', 64, 0),
        new AiShapeFieldDescriptor("ST_DESC", 'C', 128, 0),
        new AiShapeFieldDescriptor("OCC_TYPE", 'C', 32, 0),
        new AiShapeFieldDescriptor("DAM_CAT", 'C', 32, 0),
        new AiShapeFieldDescriptor("VAL_STRUCT", 'N', 16, 2),
        new AiShapeFieldDescriptor("VAL_CONT", 'N', 16, 2),
        new AiShapeFieldDescriptor("VAL_OTHER", 'N', 16, 2),
        new AiShapeFieldDescriptor("VAL_VEHIC", 'N', 16, 2),
        new AiShapeFieldDescriptor("FOUND_HT", 'N', 12, 2),
        new AiShapeFieldDescriptor("FIRST_FLR", 'N', 12, 2),
        new AiShapeFieldDescriptor("NUM_STORY", 'N', 8, 2),
        new AiShapeFieldDescriptor("CONST_TYPE", 'N', 4, 0),
        new AiShapeFieldDescriptor("FOUND_TYPE", 'N', 4, 0),
        new AiShapeFieldDescriptor("YEAR_BUILT", 'N', 6, 0),
        new AiShapeFieldDescriptor("POP_O65DAY", 'N', 12, 2),
        new AiShapeFieldDescriptor("POP_O65NGT", 'N', 12, 2),
        new AiShapeFieldDescriptor("POP_U65DAY", 'N', 12, 2),
        new AiShapeFieldDescriptor("POP_U65NGT", 'N', 12, 2),
        new AiShapeFieldDescriptor("NUM_CARS", 'N', 8, 2)
    };

    /**
     * Twenty labels, one per entry of EXPORT_FIELDS, so the position of a label chosen from this
     * list is also its column's index.
     */
    public static final String[] EXPORT_FIELD_LABELS = {
        "Structure ID", "Name", "Description", "Occupancy Type", "Damage Category", "Structure Value",
        "Content Value", "Other Value", "Vehicle Value", "Foundation Height", "First Floor Elevation",
        "Number of Stories", "Construction Type", "Foundation Type", "Year in Service",
        "Population Over 65 Day", "Population Over 65 Night", "Population Under 65 Day",
        "Population Under 65 Night", "Number of Vehicles"
    };

    /**
     * mCachedIndex is -1 when nothing is cached, as row indexes start at 0; it and
     * mCachedStructure are always reset or set together.
     */
    private StructureManager mStructureManager = null;
    private int[] mExportFieldIdx = null;
    private int mCachedIndex = -1;
    private Structure mCachedStructure = null;

    /**
     * The attributes to export, as indexes into EXPORT_FIELDS; null or empty for all.
     */
    public void setExportFieldIdx(int[] exportFieldIdx) {
        // The array is kept, not copied, so later changes to it change the output; each entry must
        // lie in 0 to 19, and a repeated index writes that column twice.
        mExportFieldIdx = exportFieldIdx;
    }

    public void setStructureInventory(StructureManager structureManager) {
        mStructureManager = structureManager;
        // The cached row belongs to the previous manager, so it is dropped.
        mCachedIndex = -1;
        mCachedStructure = null;
    }

    @Override
    public int getPointCount() {
        // With no inventory the writer sees zero points; the other calls assume one was set.
        return mStructureManager != null ? mStructureManager.getListSize() : 0;
    }

    @Override
    public WorldPt getPointAt(int index) {
        // The point is built from the manager's coordinates for the row's id, without reading the
        // structure itself.
        long id = mStructureManager.getStructIdAt(index);
        return new WorldPt(mStructureManager.getEasting(id), mStructureManager.getNorthing(id));
    }

    @Override
    public List<AiShapeFieldDescriptor> getFieldDescriptors() {
        List<AiShapeFieldDescriptor> list = new ArrayList<AiShapeFieldDescriptor>();
        // The shared descriptor objects are listed in export order, the same order getFields uses
        // for the values.
        for (int idx : getExportFields()) {
            list.add(EXPORT_FIELDS[idx]);
        }
        return list;
    }

    @Override
    public List<Field> getFields(int index) {
        // A null structure gives a null value in every chosen column.
        Structure s = getStructure(index);
        List<Field> fields = new ArrayList<Field>();
        for (int idx : getExportFields()) {
            Object value = s != null ? getValue(s, idx) : null;
            Field f = new Field(value);
            // Each value takes its column's type, e.g. 'N' for ID_STRUCT, whose id is handed over
            // as a Double.
            f.setType(EXPORT_FIELDS[idx].getType());
            fields.add(f);
        }
        return fields;
    }

    /**
     * Releases the structure read last and closes the inventory's storage, which opens again when
     * next used.
     */
    public void close() {
        mCachedIndex = -1;
        mCachedStructure = null;
        if (mStructureManager != null && mStructureManager.getDataStorage() != null) {
            mStructureManager.getDataStorage().workspaceClosing();
            if (mStructureManager.getDataStorage() instanceof DBFDataStorage) {
                ((DBFDataStorage) mStructureManager.getDataStorage()).setInitialized(false);
            }
        }
    }

    private int[] getExportFields() {
        // A null or empty choice exports every column: a fresh {0, 1, ..., 19} is built on each
        // call.
        if (mExportFieldIdx != null && mExportFieldIdx.length > 0) {
            return mExportFieldIdx;
        }
        int[] all = new int[EXPORT_FIELDS.length];
        for (int i = 0; i < all.length; i++) {
            all[i] = i;
        }
        return all;
    }

    /**
     * The writer asks for a structure's point and then its fields, so the structure read last is
     * kept.
     */
    private Structure getStructure(int index) {
        // Only a change of index reads a structure: getFields(5) twice reads it once, and
        // getFields(6) then replaces the cached one.
        if (index != mCachedIndex) {
            long id = mStructureManager.getStructIdAt(index);
            // The manager's object for the id must be a Structure, or the cast throws
            // ClassCastException.
            mCachedStructure = (Structure) mStructureManager.getObject(id);
            mCachedIndex = index;
        }
        return mCachedStructure;
    }

    private static Object getValue(Structure s, int field) {
        switch (field) {
            case ID:
                // The numeric id column receives the id as a Double.
                return Double.valueOf(s.getId());
            case NAME:
                return s.getName();
            case DESCRIPTION:
                return s.getDescription();
            case OCCUPANCY_TYPE:
                // A structure without an occupancy type or damage category writes an empty string.
                OccupancyType ot = s.getOccupancyType();
                return ot != null ? ot.getName() : "";
            case DAMAGE_CATEGORY:
                DamageCategory dc = s.getDamageCategory();
                return dc != null ? dc.getName() : "";
            case STRUCTURE_VALUE:
                // Each monetary value is read through its Structure constant; the vehicle column
                // uses CAR_VALUE.
                return number(s.getValue(Structure.STRUCTURE_VALUE));
            case CONTENT_VALUE:
                return number(s.getValue(Structure.CONTENT_VALUE));
            case OTHER_VALUE:
                return number(s.getValue(Structure.OTHER_VALUE));
            case VEHICLE_VALUE:
                return number(s.getValue(Structure.CAR_VALUE));
            case FOUNDATION_HEIGHT:
                return number(s.getFoundationHeight());
            case FIRST_FLOOR_ELEVATION:
                return number(s.getFirstFloorElevation());
            case NUMBER_OF_STORIES:
                return number(s.getNumStories());
            case CONSTRUCTION_TYPE:
                return number(s.getConstructionType());
            case FOUNDATION_TYPE:
                return number(s.getFoundationType());
            case YEAR_IN_SERVICE:
                return number(s.getYearInService());
            case POPULATION_OVER65_DAY:
                return number(s.getPopulationOver65Day());
            case POPULATION_OVER65_NIGHT:
                return number(s.getPopulationOver65Night());
            case POPULATION_UNDER65_DAY:
                return number(s.getPopulationUnder65Day());
            case POPULATION_UNDER65_NIGHT:
                return number(s.getPopulationUnder65Night());
            case NUMBER_OF_CARS:
                return number(s.getNumberCars());
            default:
                // An index that matches no case gives null.
                return null;
        }
    }

    /**
     * Undefined values are written as the dBASE undefined marker.
     */
    private static Double number(double value) {
        // RMAConst.isValidValue decides what counts as missing; any valid value is written as
        // itself, boxed as a Double.
        return RMAConst.isValidValue(value) ? Double.valueOf(value) : DBFDataStorage.DBF_UNDEF_DOUBLE;
    }

    private static Double number(int value) {
        // The same rule for int-valued attributes, widened to a Double.
        return RMAConst.isValidValue(value) ? Double.valueOf(value) : DBFDataStorage.DBF_UNDEF_DOUBLE;
    }
}
