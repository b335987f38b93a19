/*
 * Turns shapefile records into structures, one per accepted record. run hands runPrivate to
 * runAndFinish. runPrivate resolves mColumns from the field assignment map, then calls the hooks
 * checkShapefile, acceptShape, getLocation and fillStructure, which subclasses can override,
 * before saving each structure through the StructureProvider. mColumns is rebuilt at the start of
 * each run and read by getText and getNumber, so those work only once a run has filled it. The
 * occupancy type and damage category caches are kept across runs.
 */
package hec2.fia.io;

import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.AiShapeObject;
import hec.map.aishape.AiShapePolygon;
import hec.map.aishape.Field;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.Transform;
import hec.model.CommonDataList;
import hec.model.DataListLoader;

import hec2.fia.model.DamageCategory;
import hec2.fia.model.IStructure;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.Structure;
import hec2.fia.model.structure.ConstructionType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import rma.util.RMAIO;

/**
 * Generates one structure for each record of a point (or polygon) shapefile. The field assignment
 * map tells which shapefile column supplies which structure attribute: its keys are the attribute
 * indexes below (STRUCTURE_ID, OCCUPANCY_TYPE, ...), its values the AiShapeFieldDescriptors of the
 * columns. A point shape gives the structure's location, a polygon its interior reference point;
 * locations are taken from the shapefile's coordinate system into the output one.
 */
public class PointPolygonInventoryGenerator extends InventoryGenerator {

    private static final Logger LOGGER = Logger.getLogger(PointPolygonInventoryGenerator.class.getName());

    /**
     * Each index is a key of the field assignment map, a slot of mColumns and a position in
     * ATTRIBUTE_NAMES, so all three must stay in step.
     */
    public static final int STRUCTURE_ID = 0;
    public static final int DESCRIPTION = 1;
    public static final int OCCUPANCY_TYPE = 2;
    public static final int DAMAGE_CATEGORY = 3;
    public static final int STRUCTURE_VALUE = 4;
    public static final int CONTENT_VALUE = 5;
    public static final int OTHER_VALUE = 6;
    public static final int VEHICLE_VALUE = 7;
    public static final int FOUNDATION_HEIGHT = 8;
    public static final int FIRST_FLOOR_ELEVATION = 9;
    public static final int NUMBER_OF_STORIES = 10;
    public static final int CONSTRUCTION_TYPE = 11;
    public static final int FOUNDATION_TYPE = 12;
    public static final int YEAR_IN_SERVICE = 13;
    public static final int POPULATION_OVER65_DAY = 14;
    public static final int POPULATION_OVER65_NIGHT = 15;
    public static final int POPULATION_UNDER65_DAY = 16;
    public static final int POPULATION_UNDER65_NIGHT = 17;
    public static final int NUMBER_OF_CARS = 18;

    /**
     * The label of each structure attribute, indexed by the attribute constants above; an import
     * dialog lists these and fills the field assignment map from the user's choices.
     */
    public static final String[] ATTRIBUTE_NAMES = {
        "Structure ID", "Description", "Occupancy Type", "Damage Category", "Structure Value",
        "Content Value", "Other Value", "Vehicle Value", "Foundation Height", "First Floor Elevation",
        "Number of Stories", "Construction Type", "Foundation Type", "Year in Service",
        "Population Over 65 Day", "Population Over 65 Night", "Population Under 65 Day",
        "Population Under 65 Night", "Number of Vehicles"
    };

    protected AiShapeMap mShapeFileMap = null;
    protected CoordinateReferenceSystem mOutputCrs = null;
    /**
     * Keys must be Integer objects, because runPrivate looks them up with an autoboxed int; keys
     * of other types never match.
     */
    protected Map mFieldAssignmentMap = new HashMap();
    protected StructureProvider mStructureProvider = null;
    /** Column index in the shapefile of each attribute, -1 where no column is assigned. */
    protected int[] mColumns;

    /**
     * Lookups by exact cell text, null results included, so each distinct name is resolved only
     * once.
     */
    private final Map<String, OccupancyType> mOccupancyTypeCache = new HashMap<String, OccupancyType>();
    private final Map<String, DamageCategory> mDamageCategoryCache = new HashMap<String, DamageCategory>();

    public void setShapeFileMap(AiShapeMap map) {
        mShapeFileMap = map;
    }

    /**
     * The coordinate system of the inventory; null keeps the shapefile's coordinates.
     */
    public void setOutputCoordinateReferenceSystem(CoordinateReferenceSystem crs) {
        mOutputCrs = crs;
    }

    public void setFieldAssignmentMap(Map fieldAssignmentMap) {
        // A null map is replaced by an empty one, which leaves every attribute unassigned.
        mFieldAssignmentMap = fieldAssignmentMap != null ? fieldAssignmentMap : new HashMap();
    }

    public void setStructureProvider(StructureProvider provider) {
        mStructureProvider = provider;
    }

    @Override
    public void run() {
        runAndFinish(LOGGER, false, this::runPrivate);
    }

    private void runPrivate() throws CRSException {
        // Each failed check appends an error and returns; runAndFinish reports it to the
        // listeners.
        if (mShapeFileMap == null) {
            mErrorBuffer.append(ERROR_FORMAT.format(new String[]{"No shapefile was selected."}));
            return;
        }
        if (mStructureProvider == null) {
            mErrorBuffer.append(ERROR_FORMAT.format(new String[]{"No inventory to write the structures to."}));
            return;
        }
        List<AiShapeFieldDescriptor> fds = mShapeFileMap.getFieldDescriptors();
        mColumns = new int[ATTRIBUTE_NAMES.length];
        for (int i = 0; i < mColumns.length; i++) {
            // fds.indexOf matches by equals; a descriptor not in this shapefile gives -1, the same
            // as unassigned.
            Object fd = mFieldAssignmentMap.get(i);
            mColumns[i] = fd != null ? fds.indexOf(fd) : -1;
        }
        // Called after mColumns is filled, so an override such as the parcel check can read column
        // assignments.
        if (!checkShapefile()) {
            return;
        }
        Transform transform = CRS.getDefault().findTransform(mShapeFileMap.getCoordinateReferenceSystem(), mOutputCrs, true);

        List<AiShapeObject> shapes = mShapeFileMap.getShapes();
        int numShapes = shapes.size();
        if (_progressMonitor != null) {
            _progressMonitor.setMinimum(0);
            // A maximum of at least 1 keeps the range valid for an empty shapefile; progress
            // counts records.
            _progressMonitor.setMaximum(Math.max(numShapes, 1));
            _progressMonitor.setMillisToDecideToPopup(0);
            _progressMonitor.setMillisToPopup(0);
        }
        double[] x = new double[1];
        double[] y = new double[1];
        int created = 0;
        for (int i = 0; i < numShapes; i++) {
            if (_progressMonitor != null) {
                if (_progressMonitor.isCanceled()) {
                    mErrorBuffer.append(ERROR_FORMAT.format(new String[]{"The import was canceled after " + created + " structures."}));
                    return;
                }
                // Progress and note change every 100 records, at indexes 0, 100, 200 and so on.
                if (i % 100 == 0) {
                    _progressMonitor.setProgress(i);
                    _progressMonitor.setNote(i + " of " + numShapes + " shapes processed");
                }
            }
            AiShapeObject shape = shapes.get(i);
            // Rejected records still advance the record index that default names use.
            if (!acceptShape(shape)) {
                continue;
            }
            WorldPt location = getLocation(shape);
            if (location == null) {
                LOGGER.warning("Record " + i + " of " + mShapeFileMap + " has no location; no structure made for it.");
                continue;
            }
            x[0] = location.e;
            y[0] = location.n;
            // Transformed in place through one-element arrays reused for every record.
            transform.transform(x, y, 0, x, y, 0, 1);

            String name = getText(shape, STRUCTURE_ID);
            if (name == null || name.isEmpty()) {
                // An unassigned or empty ID falls back to the zero-based record index, e.g. the
                // eighth record is named 7; names are not checked for duplicates.
                name = Integer.toString(i);
            }
            String description = getText(shape, DESCRIPTION);
            IStructure structure = mStructureProvider.newDataObject(name, description != null ? description : "");
            structure.setEasting(x[0]);
            structure.setNorthing(y[0]);
            // The location is set before fillStructure and saveStructure comes after it, so the
            // provider receives a filled structure.
            fillStructure(structure, name, shape);
            mStructureProvider.saveStructure(structure);
            created++;
        }
        LOGGER.info(created + " structures generated from " + mShapeFileMap + ".");
    }

    /**
     * False (with the reason in the error buffer) when the shapefile can't be used.
     */
    protected boolean checkShapefile() {
        // Shapefile type codes modulo 10: 1 is point, 5 polygon and 8 multipoint, so the Z and M
        // variants (11, 15, 18, 21, 25, 28) pass too.
        int type = mShapeFileMap.getType() % 10;
        if (type != 1 && type != 5 && type != 8) {
            mErrorBuffer.append(ERROR_FORMAT.format(new String[]{mShapeFileMap + " holds neither points nor polygons."}));
            return false;
        }
        return true;
    }

    /**
     * Whether a structure is made for this record.
     */
    protected boolean acceptShape(AiShapeObject shape) {
        return true;
    }

    /**
     * The structure's location in the shapefile's coordinates: the point itself, or a point
     * inside the polygon.
     */
    protected WorldPt getLocation(AiShapeObject shape) {
        if (shape instanceof AiShapePolygon) {
            return ((AiShapePolygon) shape).getReferencePt();
        }
        // For a point the extent collapses to the point itself: a point at (500, 300) has w = e =
        // 500 and s = n = 300, so the center is the point. A NaN, infinite or inverted west edge
        // gives null.
        WorldRect r = shape.getExtent();
        if (Double.isNaN(r.w) || Double.isInfinite(r.w) || r.w > r.e) {
            return null;
        }
        return new WorldPt((r.w + r.e) / 2.0, (r.n + r.s) / 2.0);
    }

    /**
     * Sets the attributes assigned to shapefile columns; unassigned ones keep their defaults.
     */
    protected void fillStructure(IStructure structure, String name, AiShapeObject shape) {
        // Each value is set only when its column holds a number, so unassigned values keep the
        // structure's own.
        setValue(structure, Structure.STRUCTURE_VALUE, shape, STRUCTURE_VALUE);
        setValue(structure, Structure.CONTENT_VALUE, shape, CONTENT_VALUE);
        setValue(structure, Structure.OTHER_VALUE, shape, OTHER_VALUE);
        setValue(structure, Structure.CAR_VALUE, shape, VEHICLE_VALUE);

        double d = getNumber(shape, FOUNDATION_HEIGHT);
        if (!Double.isNaN(d)) {
            structure.setFoundationHeight(d);
        }
        d = getNumber(shape, FIRST_FLOOR_ELEVATION);
        if (!Double.isNaN(d)) {
            structure.setFirstFloorElevation(d);
            // elevation type 0: the depth is taken from this first floor elevation
            structure.setElevationType(0);
        }
        d = getNumber(shape, NUMBER_OF_STORIES);
        if (!Double.isNaN(d)) {
            structure.setNumStories(d);
        }
        d = getNumber(shape, FOUNDATION_TYPE);
        if (!Double.isNaN(d)) {
            // Truncated to int: 2.7 gives foundation type 2.
            structure.setFoundationType((int) d);
        }
        d = getNumber(shape, YEAR_IN_SERVICE);
        if (!Double.isNaN(d)) {
            structure.setYearInService((int) d);
        }
        d = getNumber(shape, POPULATION_OVER65_DAY);
        if (!Double.isNaN(d)) {
            structure.setPopulationOver65Day(d);
        }
        d = getNumber(shape, POPULATION_OVER65_NIGHT);
        if (!Double.isNaN(d)) {
            structure.setPopulationOver65Night(d);
        }
        d = getNumber(shape, POPULATION_UNDER65_DAY);
        if (!Double.isNaN(d)) {
            structure.setPopulationUnder65Day(d);
        }
        d = getNumber(shape, POPULATION_UNDER65_NIGHT);
        if (!Double.isNaN(d)) {
            structure.setPopulationUnder65Night(d);
        }
        d = getNumber(shape, NUMBER_OF_CARS);
        if (!Double.isNaN(d)) {
            structure.setNumberCars(d);
        }
        String text = getText(shape, CONSTRUCTION_TYPE);
        if (text != null && !text.isEmpty()) {
            int type = findConstructionType(text);
            if (type >= 0) {
                structure.setConstructionType(type);
            }
        }
        text = getText(shape, OCCUPANCY_TYPE);
        if (text != null && !text.isEmpty()) {
            OccupancyType ot = findOccupancyType(text);
            if (ot != null) {
                structure.setOccupancyType(ot);
            } else {
                LOGGER.warning("Structure " + name + ": occupancy type " + text + " is not defined in the study.");
            }
        }
        text = getText(shape, DAMAGE_CATEGORY);
        if (text != null && !text.isEmpty()) {
            DamageCategory dc = findDamageCategory(text);
            if (dc != null) {
                structure.setDamageCategory(dc);
            } else {
                LOGGER.warning("Structure " + name + ": damage category " + text + " is not defined in the study.");
            }
        }
    }

    private void setValue(IStructure structure, int valueType, AiShapeObject shape, int attribute) {
        double d = getNumber(shape, attribute);
        if (!Double.isNaN(d)) {
            structure.setValue(valueType, d);
        }
    }

    /**
     * The text of the attribute's column in this record, or null when no column is assigned.
     */
    protected String getText(AiShapeObject shape, int attribute) {
        // Needs mColumns from runPrivate; an unassigned attribute gives null before the record is
        // touched.
        int col = mColumns[attribute];
        if (col < 0) {
            return null;
        }
        Field f = shape.getAttribute().getField(col);
        return f != null ? f.toString() : null;
    }

    /**
     * The number in the attribute's column, NaN when no column is assigned or the cell is blank or
     * not a number.
     */
    protected double getNumber(AiShapeObject shape, int attribute) {
        int col = mColumns[attribute];
        if (col < 0) {
            return Double.NaN;
        }
        Field f = shape.getAttribute().getField(col);
        Object value = f != null ? f.getValue() : null;
        return value == null ? Double.NaN : RMAIO.parseDouble(value, Double.NaN);
    }

    /**
     * A construction type given by its id or by (part of) its name; -1 when none matches.
     */
    private int findConstructionType(String text) {
        // Numeric text is taken as an id without checking it against the constants, e.g. "3" or
        // "3.0" gives 3; otherwise the first constant whose name contains the text, ignoring case,
        // is used.
        double id = RMAIO.parseDouble(text, Double.NaN);
        if (!Double.isNaN(id)) {
            return (int) id;
        }
        String lower = text.toLowerCase();
        for (ConstructionType ct : ConstructionType.getConstants()) {
            if (ct.getName().toLowerCase().contains(lower)) {
                return (int) ct.getId();
            }
        }
        return -1;
    }

    /**
     * Cached by exact text, null included, so "RES1" and "res1" are looked up separately; the
     * study's list comes from the DataListLoader's common list for OccupancyType.
     */
    private OccupancyType findOccupancyType(String name) {
        if (mOccupancyTypeCache.containsKey(name)) {
            return mOccupancyTypeCache.get(name);
        }
        CommonDataList otm = DataListLoader.getDataListLoader().getCommonDataList(OccupancyType.class.getName());
        OccupancyType ot = otm != null ? (OccupancyType) otm.getObject(name) : null;
        mOccupancyTypeCache.put(name, ot);
        return ot;
    }

    /**
     * Same lookup and caching as findOccupancyType, against the common list for DamageCategory.
     */
    private DamageCategory findDamageCategory(String name) {
        if (mDamageCategoryCache.containsKey(name)) {
            return mDamageCategoryCache.get(name);
        }
        CommonDataList dcm = DataListLoader.getDataListLoader().getCommonDataList(DamageCategory.class.getName());
        DamageCategory dc = dcm != null ? (DamageCategory) dcm.getObject(name) : null;
        mDamageCategoryCache.put(name, dc);
        return dc;
    }

    /**
     * Makes the new structures and takes them once they are filled in.
     */
    public interface StructureProvider {

        /**
         * The returned structure receives the location and the fillStructure setters before
         * saveStructure is called with it.
         */
        IStructure newDataObject(String name, String description);

        void saveStructure(IStructure structure);
    }
}
