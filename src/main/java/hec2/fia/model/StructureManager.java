package hec2.fia.model;

import hec.io.DataStorage;
import hec.map.MapGlyphFactory;
import hec.map.WorldPt;
import hec.model.DataObject;

import hec2.fia.io.StructureDataStorage;
import hec2.fia.map.StructureManagerGlyph;

import java.util.Vector;

import rma.util.RMAConst;

/**
 * A structure inventory: the structures of one dBASE table (the manager's file, or the file's
 * path with the extension .dbf), by id and by position, shown on the map by a
 * StructureManagerGlyph. It is the full form of Inventory, so the project's inventory found by
 * name is a StructureManager too.
 */
public class StructureManager extends Inventory implements IStructureDataList {

    /**
     * The same value as the undefined marker in Structure. Callers test results against it.
     */
    private static final double UNDEF = -Float.MAX_VALUE;

    static {
        // Registered when the class loads, so the map draws any inventory with a
        // StructureManagerGlyph.
        MapGlyphFactory.addMapping(StructureManager.class.getName(), StructureManagerGlyph.class.getName());
    }

    public StructureManager() {
        super();
    }

    public StructureManager(String name) {
        super(name);
    }

    @Override
    public String getObjectClass() {
        return Structure.class.getName();
    }

    @Override
    protected DataStorage newDataStorage(String dbfPath, String className) {
        return new StructureDataStorage(dbfPath, className, "");
    }

    @Override
    public boolean readData() {
        return readObjects();
    }

    @Override
    public boolean saveData() {
        return saveObjects();
    }

    /** A new structure at the point, with the next id, added to this inventory. */
    @Override
    public IStructure createNewStructure(WorldPt wPt) {
        // newDataObject gives the next id, and the name is built from it, for example "Structure
        // 12". When adding fails, null is returned.
        Structure structure = (Structure) newDataObject("", "");
        structure.setName("Structure " + structure.getId());
        structure.setEasting(wPt.e);
        structure.setNorthing(wPt.n);
        return addNewObject(structure) ? structure : null;
    }

    public boolean saveObject(IStructure structure) {
        // Any IStructure that is not a DataObject is not saved, and the result is false.
        return structure instanceof DataObject && saveObject((DataObject) structure);
    }

    public boolean saveObject(Structure structure) {
        return saveObject((DataObject) structure);
    }

    /** Fills the given structure with the values of the structure with the id; null if there is none. */
    public Structure getObject(long id, Structure structure) {
        // The given structure is filled from the stored one. Changes to it do not reach the
        // inventory.
        DataObject obj = getObject(id);
        if (!(obj instanceof Structure)) {
            return null;
        }
        structure.copyInto(obj);
        return structure;
    }

    private Structure structureAt(int i) {
        // The cast relies on every object of the list being a Structure, as getObjectClass
        // declares.
        return (Structure) getObjectAt(i);
    }

    @Override
    public int getListSize() {
        return getObjectCount();
    }

    @Override
    public long[] getIds() {
        int n = getObjectCount();
        long[] ids = new long[n];
        for (int i = 0; i < n; i++) {
            ids[i] = getObjectAt(i).getId();
        }
        return ids;
    }

    @Override
    public long getStructIdAt(int i) {
        return getObjectAt(i).getId();
    }

    @Override
    public double getStructNorthingAt(int i) {
        return structureAt(i).getNorthing();
    }

    @Override
    public double getStructEastingAt(int i) {
        return structureAt(i).getEasting();
    }

    public String getStructNameAt(int i) {
        return structureAt(i).getName();
    }

    /** The northing of the structure with the id (the same as getNorthing(id)). */
    public double getStructNorthingAt(long id) {
        return getNorthing(id);
    }

    /** The easting of the structure with the id (the same as getEasting(id)). */
    public double getStructEastingAt(long id) {
        return getEasting(id);
    }

    /** The northing of the structure with the id; undefined when there is none. */
    public double getNorthing(long id) {
        DataObject obj = getObject(id);
        return obj instanceof IStructure ? ((IStructure) obj).getNorthing() : UNDEF;
    }

    public double getEasting(long id) {
        DataObject obj = getObject(id);
        return obj instanceof IStructure ? ((IStructure) obj).getEasting() : UNDEF;
    }

    /** The name of the structure with the id; null when there is none. */
    @Override
    public String getStructureName(long id) {
        DataObject obj = getObject(id);
        return obj != null ? obj.getName() : null;
    }

    public String getStructName(long id) {
        return getStructureName(id);
    }

    @Override
    public Vector getListOfNames(long[] ids) {
        Vector<String> names = new Vector<String>(ids != null ? ids.length : 0);
        // Null ids give an empty list. Ids with no structure give null entries at their positions.
        for (int i = 0; ids != null && i < ids.length; i++) {
            names.add(getStructureName(ids[i]));
        }
        return names;
    }

    @Override
    public boolean[] removeObjects(long[] ids) {
        // Each result sits at the position of its id. The array must not be null.
        boolean[] removed = new boolean[ids.length];
        for (int i = 0; i < ids.length; i++) {
            removed[i] = removeObject(ids[i]);
        }
        return removed;
    }

    /**
     * The symbol size in pixels of the structure at the position: 6 for one story, 2 more for
     * each further story, up to 14.
     */
    public int getStuctSizePropAt(int i) {
        if (i < 0 || i >= getObjectCount()) {
            return 6;
        }
        double stories = structureAt(i).getNumStories();
        // Example: 2.6 stories rounds to 3, giving 2 extra and 10 pixels. 8 stories is capped at 4
        // extra, giving 14 pixels. Undefined or at most one story gives 6.
        long extra = RMAConst.isValidValue(stories) && stories > 1 ? Math.min(4, Math.round(stories) - 1) : 0;
        return (int) (6 + 2 * extra);
    }

    /**
     * The symbol type of the structure at the position: the structures of one damage category
     * share a marker (0 when the category is not set).
     */
    public int getStructSymbolPropAt(int i) {
        if (i < 0 || i >= getObjectCount()) {
            return 0;
        }
        long dc = structureAt(i).getDamageCategoryID();
        // Six markers, 0 to 5. Categories 1 and 7 share one, and -3 gives 3.
        return RMAConst.isValidValue(dc) ? (int) (Math.abs(dc) % 6) : 0;
    }

    @Override
    public double getMinValStructure() {
        return extreme(Structure.STRUCTURE_VALUE, false);
    }

    @Override
    public double getMaxValStructure() {
        return extreme(Structure.STRUCTURE_VALUE, true);
    }

    @Override
    public double getMinValContent() {
        return extreme(Structure.CONTENT_VALUE, false);
    }

    @Override
    public double getMaxValContent() {
        return extreme(Structure.CONTENT_VALUE, true);
    }

    @Override
    public double getMinValOther() {
        return extreme(Structure.OTHER_VALUE, false);
    }

    @Override
    public double getMaxValOther() {
        return extreme(Structure.OTHER_VALUE, true);
    }

    /** The smallest sum of a structure's defined values. */
    @Override
    public double getMinValTotal() {
        // Type -1 means the sum of a structure's defined values.
        return extreme(-1, false);
    }

    @Override
    public double getMaxValTotal() {
        return extreme(-1, true);
    }

    /** The extreme of one value (or, for -1, of the total) over the structures; undefined when none has it. */
    private double extreme(int valType, boolean max) {
        double result = UNDEF;
        for (int i = 0; i < getObjectCount(); i++) {
            Structure s = structureAt(i);
            double v;
            if (valType >= 0) {
                v = s.getValue(valType);
            } else {
                v = UNDEF;
                // Car value is summed too. Example: structure 100, content undefined, car 50 gives
                // 150. A structure with no defined value has no total and is skipped.
                for (int t = Structure.STRUCTURE_VALUE; t <= Structure.CAR_VALUE; t++) {
                    double part = s.getValue(t);
                    if (RMAConst.isValidValue(part)) {
                        v = RMAConst.isValidValue(v) ? v + part : part;
                    }
                }
            }
            if (RMAConst.isValidValue(v)
                    && (!RMAConst.isValidValue(result) || (max ? v > result : v < result))) {
                result = v;
            }
        }
        return result;
    }
}
