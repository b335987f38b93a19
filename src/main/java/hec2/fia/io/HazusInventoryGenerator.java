/*
 * Builds inventory structures from HAZUS tables, one census block at a time. run hands runPrivate
 * to runAndFinish, which clears the error buffer and reports it afterwards. runPrivate checks the
 * provider, the census block file and its CensusBloc column, opens the database connections and
 * passes them to generate. generate reads each block's rows through prepared statements, makes and
 * places the structures, and gives them to the StructureProvider. The occupancy type and damage
 * category caches last as long as the generator, and the occupancy type manager is saved once at
 * the end when types were added. All setters must be called before run.
 */
package hec2.fia.io;

import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeObject;
import hec.map.aishape.AiShapePolygon;
import hec.map.aishape.Field;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.Transform;
import hec.model.DataStruct;

import hec2.fia.model.DamageCategory;
import hec2.fia.model.IDamageCategoryManager;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.model.Structure;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Generates a structure inventory from the general building stock of a HAZUS database: for each
 * census block polygon of the census block shapefile, the building count of each HAZUS occupancy
 * (hzBldgCountOccupB) gives the number of structures made, scattered inside the block, and the
 * block's exposure (hzExposureOccupB, hzExposureContentOccupB, in thousands of dollars) is shared
 * among them as structure and content value. Each structure gets the study's occupancy type of its
 * HAZUS occupancy (the HAZUS default one is added to the study where it has none) and the damage
 * category of the occupancy's class. With a vehicle inventory database the block's
 * night-time vehicle value (flNightVehicleInv) is shared among the block's structures too.
 */
public class HazusInventoryGenerator extends HazusGenerator {

    private static final Logger LOGGER = Logger.getLogger(HazusInventoryGenerator.class.getName());

    /**
     * The HAZUS specific occupancies, in the order of the building stock tables.
     */
    public static final String[] HAZUS_OCCUPANCIES = {
        "RES1", "RES2", "RES3A", "RES3B", "RES3C", "RES3D", "RES3E", "RES3F", "RES4", "RES5", "RES6",
        "COM1", "COM2", "COM3", "COM4", "COM5", "COM6", "COM7", "COM8", "COM9", "COM10",
        "IND1", "IND2", "IND3", "IND4", "IND5", "IND6", "AGR1", "REL1", "GOV1", "GOV2", "EDU1", "EDU2"
    };

    /**
     * readRow binds the block id as the single text parameter and reads the first row each query
     * returns, one column per occupancy.
     */
    private static final String COUNT_QUERY = "select * from hzBldgCountOccupB where CensusBlock = ?";
    private static final String EXPOSURE_QUERY = "select * from hzExposureOccupB where CensusBlock = ?";
    private static final String CONTENT_QUERY = "select * from hzExposureContentOccupB where CensusBlock = ?";
    /**
     * Only the TotalExp column is read; readVehicleValue takes it from the first row.
     */
    private static final String VEHICLE_QUERY = "select TotalExp from flNightVehicleInv where CensusBlock = ?";
    /** Exposure in the building stock tables is in thousands of dollars. */
    private static final double EXPOSURE_FACTOR = 1000.0;
    /**
     * Number of random points tried inside a block's extent before placeInside falls back to a
     * fixed point.
     */
    private static final int MAX_PLACEMENT_TRIES = 50;

    private StructureProvider mStructureProvider = null;
    private IDamageCategoryManager mDamageCategoryManager = null;
    private OccupancyTypeManager mOccupancyTypeManager = null;
    /**
     * Target system of the transform built in generate.
     */
    private CoordinateReferenceSystem mOutputCrs = null;
    /**
     * Compared with mHazusFile in runPrivate, so that the same database file shares one
     * connection.
     */
    private String mVehicleInventoryFile = null;
    private boolean mUseDefaultOccupancyTypeValues = false;

    /**
     * Results of getOccupancyType per HAZUS occupancy, null ones included, so a missing type is
     * looked up and warned about once per generator.
     */
    private final Map<String, OccupancyType> mOccupancyTypes = new HashMap<String, OccupancyType>();
    /**
     * Set when a default occupancy type was added to the manager; generate then calls saveData
     * once after the loop.
     */
    private boolean mOccupancyTypesAdded = false;
    /**
     * Damage categories by category name, null included, filled by getDamageCategory.
     */
    private final Map<String, DamageCategory> mDamageCategories = new HashMap<String, DamageCategory>();

    public void setStructureManager(StructureProvider provider) {
        mStructureProvider = provider;
    }

    public void setDamageCategoryManager(IDamageCategoryManager dcm) {
        mDamageCategoryManager = dcm;
    }

    public void setOccupancyTypeManager(OccupancyTypeManager otm) {
        mOccupancyTypeManager = otm;
    }

    /**
     * The coordinate system of the inventory; the census block locations are taken into it.
     */
    public void setOuputCoordinateReferenceSystem(CoordinateReferenceSystem crs) {
        mOutputCrs = crs;
    }

    /**
     * The Access database holding the night-time vehicle inventory; null or empty for none.
     */
    public void setVehcileInventoryFile(String vehicleInventoryFile) {
        mVehicleInventoryFile = vehicleInventoryFile;
    }

    /**
     * True gives each structure its occupancy type's foundation height, number of stories and
     * number of vehicles; false leaves them to the occupancy type at compute time.
     */
    public void setDefaultOccupancyTypeValues(boolean useDefaults) {
        mUseDefaultOccupancyTypeValues = useDefaults;
    }

    @Override
    public void run() {
        // warnErrors is false, so collected errors reach the listeners but are not also logged as
        // a warning.
        runAndFinish(LOGGER, false, this::runPrivate);
    }

    private void runPrivate() throws SQLException, CRSException {
        // Each failed check appends one error line and returns; runAndFinish then hands the buffer
        // to the listeners.
        if (mStructureProvider == null) {
            mErrorBuffer.append(ERROR_FORMAT.format(new String[]{"No inventory to write the structures to."}));
            return;
        }
        if (mCensusBlockFile == null) {
            mErrorBuffer.append(ERROR_FORMAT.format(new String[]{"The census block shapefile has not been defined."}));
            return;
        }
        int cbField = findCensusBlockField();
        if (cbField < 0) {
            mErrorBuffer.append(ERROR_FORMAT.format(new String[]{"Could not find column \"CensusBloc\" in the census block shapefile."}));
            return;
        }
        // A null connection ends the run before the try, so there is nothing to close.
        Connection con = createConnection(mHazusFile);
        if (con == null) {
            return;
        }
        Connection vehCon = null;
        try {
            if (mVehicleInventoryFile != null && !mVehicleInventoryFile.trim().isEmpty()) {
                // When the vehicle file is the HAZUS file, the one connection is reused and the
                // finally block closes it only once, because vehCon == con is skipped there.
                vehCon = mVehicleInventoryFile.equals(mHazusFile) ? con : createConnection(mVehicleInventoryFile);
                if (vehCon == null) {
                    return;
                }
            }
            generate(con, vehCon, cbField);
        } finally {
            close(con);
            if (vehCon != null && vehCon != con) {
                close(vehCon);
            }
        }
    }

    private void generate(Connection con, Connection vehCon, int cbField) throws SQLException, CRSException {
        // Block coordinates go from the shapefile's system to mOutputCrs; points are transformed
        // one at a time below.
        Transform transform = CRS.getDefault().findTransform(mCensusBlockFile.getCoordinateReferenceSystem(), mOutputCrs, true);
        List<AiShapeObject> shapes = mCensusBlockFile.getShapes();
        int numShapes = shapes.size();
        if (_progressMonitor != null) {
            _progressMonitor.setMillisToDecideToPopup(0);
            _progressMonitor.setMillisToPopup(0);
            _progressMonitor.setNote("Generating structures from census blocks");
        }
        // A pattern of '#' only prints a numeric block id as a plain integer with no grouping or
        // exponent, e.g. the double 480291101001000.0 becomes "480291101001000", and that text is
        // bound to the queries.
        DecimalFormat df = new DecimalFormat("#########################");
        PreparedStatement countPs = con.prepareStatement(COUNT_QUERY);
        PreparedStatement exposurePs = con.prepareStatement(EXPOSURE_QUERY);
        // The content table is optional: without it contentPs is null and content values stay
        // unset.
        PreparedStatement contentPs = prepareOptional(con, CONTENT_QUERY);
        PreparedStatement vehiclePs = vehCon != null ? vehCon.prepareStatement(VEHICLE_QUERY) : null;
        double[] x = new double[1];
        double[] y = new double[1];
        // Count before the run, used only in the final log line.
        int existing = mStructureProvider.getNumberStructures();
        int total = 0;
        try {
            for (int i = 0; i < numShapes; i++) {
                if (_progressMonitor != null) {
                    // Canceling returns from inside the try, so the finally still closes the
                    // statements and earlier blocks' structures stay added, while the saveData and
                    // empty-result steps after the loop are skipped.
                    if (_progressMonitor.isCanceled()) {
                        mErrorBuffer.append(ERROR_FORMAT.format(new String[]{"The import was canceled after " + total + " structures."}));
                        return;
                    }
                    // Progress is a percentage of blocks reached, e.g. index 25 of 200 gives 12.
                    _progressMonitor.setProgress((int) (100.0 * i / numShapes));
                    _progressMonitor.setNote("Census block " + (i + 1) + " of " + numShapes + ", " + total + " structures");
                }
                AiShapeObject shape = shapes.get(i);
                Field f = shape.getAttribute().getField(cbField);
                Object value = f.getValue();
                String censusBlock = value instanceof Number ? df.format(value) : f.toString();
                // Blocks with an empty id, and those with no row in the count table, make no
                // structures.
                if (censusBlock.isEmpty()) {
                    continue;
                }
                double[] counts = readRow(countPs, censusBlock);
                if (counts == null) {
                    continue;
                }
                // A missing exposure or content row leaves that array null; structures are still
                // made, but the value stays unset.
                double[] exposure = readRow(exposurePs, censusBlock);
                double[] content = contentPs != null ? readRow(contentPs, censusBlock) : null;

                List<Structure> blockStructures = new ArrayList<Structure>();
                // Seeding with the block id's hash makes placement repeatable: the same block id
                // gives the same points on every run.
                Random random = new Random(censusBlock.hashCode());
                for (int o = 0; o < HAZUS_OCCUPANCIES.length; o++) {
                    // Counts are rounded to whole buildings: 2.6 gives 3 structures, 0.4 gives
                    // none.
                    int n = (int) Math.round(counts[o]);
                    if (n <= 0) {
                        continue;
                    }
                    String occupancy = HAZUS_OCCUPANCIES[o];
                    OccupancyType ot = getOccupancyType(occupancy);
                    DamageCategory dc = getDamageCategory(occupancy);
                    // Exposure is split evenly among the occupancy's structures: 450 (thousands)
                    // over 3 buildings gives 450 * 1000 / 3 = 150000 each; a missing or
                    // non-positive exposure gives NaN, which leaves the value unset.
                    double structureValue = exposure != null && exposure[o] > 0 ? exposure[o] * EXPOSURE_FACTOR / n : Double.NaN;
                    double contentValue = content != null && content[o] > 0 ? content[o] * EXPOSURE_FACTOR / n : Double.NaN;
                    for (int k = 0; k < n; k++) {
                        // The point is in the shapefile's coordinates; it is copied into x and y
                        // and transformed in place.
                        WorldPt pt = placeInside(shape, random);
                        x[0] = pt.e;
                        y[0] = pt.n;
                        transform.transform(x, y, 0, x, y, 0, 1);
                        // Numbers run from 1 per occupancy within a block, e.g. the second RES1
                        // structure of block B is B-RES1-2.
                        String name = censusBlock + "-" + occupancy + "-" + (k + 1);
                        Structure s = mStructureProvider.newStructure(name, "HAZUS " + occupancy + ", census block " + censusBlock);
                        s.setEasting(x[0]);
                        s.setNorthing(y[0]);
                        if (ot != null) {
                            s.setOccupancyType(ot);
                            if (mUseDefaultOccupancyTypeValues) {
                                s.setFoundationHeight(ot.getFoundationHeight());
                                s.setNumStories(ot.getNumberOfStories());
                                s.setNumberCars(ot.getNumCars());
                            }
                        }
                        if (dc != null) {
                            s.setDamageCategory(dc);
                        }
                        if (!Double.isNaN(structureValue)) {
                            s.setValue(Structure.STRUCTURE_VALUE, structureValue);
                        }
                        if (!Double.isNaN(contentValue)) {
                            s.setValue(Structure.CONTENT_VALUE, contentValue);
                        }
                        blockStructures.add(s);
                    }
                }
                // Read only when the block made structures, and split evenly across all of them
                // whatever their occupancy: 300000 over 4 structures gives 75000 each, used as
                // read without EXPOSURE_FACTOR.
                double vehicleValue = vehiclePs != null && !blockStructures.isEmpty() ? readVehicleValue(vehiclePs, censusBlock) : Double.NaN;
                for (Structure s : blockStructures) {
                    if (!Double.isNaN(vehicleValue)) {
                        s.setValue(Structure.CAR_VALUE, vehicleValue / blockStructures.size());
                    }
                    // Structures are handed to the provider only here, after the vehicle value is
                    // known, so each one is added once, fully set.
                    mStructureProvider.addNewStructure(s);
                }
                total += blockStructures.size();
            }
        } finally {
            countPs.close();
            exposurePs.close();
            if (contentPs != null) {
                contentPs.close();
            }
            if (vehiclePs != null) {
                vehiclePs.close();
            }
        }
        if (mOccupancyTypesAdded) {
            mOccupancyTypeManager.saveData();
        }
        // An empty result is reported as an error line even though the run otherwise completed.
        if (total == 0) {
            mErrorBuffer.append(ERROR_FORMAT.format(new String[]{"No buildings of the HAZUS database lie in the census blocks of " + mCensusBlockFile + "."}));
        }
        LOGGER.info(total + " structures generated from " + mHazusFile + ", added to the " + existing + " of the inventory.");
    }

    /**
     * The values of the census block's row, one per HAZUS occupancy (columns named occupancy + "I"),
     * or null when the block has no row.
     */
    private double[] readRow(PreparedStatement ps, String censusBlock) throws SQLException {
        // Only the first row for the block is read.
        ps.setString(1, censusBlock);
        ResultSet rs = ps.executeQuery();
        try {
            if (!rs.next()) {
                return null;
            }
            double[] values = new double[HAZUS_OCCUPANCIES.length];
            for (int o = 0; o < values.length; o++) {
                // getDouble gives 0 for an SQL NULL cell, and a missing column is caught and set
                // to 0, so both mean no buildings or no exposure.
                try {
                    values[o] = rs.getDouble(HAZUS_OCCUPANCIES[o] + "I");
                } catch (SQLException noColumn) {
                    values[o] = 0;
                }
            }
            return values;
        } finally {
            rs.close();
        }
    }

    private double readVehicleValue(PreparedStatement ps, String censusBlock) throws SQLException {
        ps.setString(1, censusBlock);
        ResultSet rs = ps.executeQuery();
        try {
            // A block with no vehicle row gives NaN, which leaves the car value unset.
            return rs.next() ? rs.getDouble("TotalExp") : Double.NaN;
        } finally {
            rs.close();
        }
    }

    /**
     * The statement, or null when the database lacks the table (the values it gives stay unset).
     */
    private PreparedStatement prepareOptional(Connection con, String sql) {
        try {
            return con.prepareStatement(sql);
        } catch (SQLException e) {
            LOGGER.log(Level.WARNING, "HAZUS database without the table of: " + sql, e);
            return null;
        }
    }

    /**
     * A random point inside the census block; its interior point when none is found.
     */
    private WorldPt placeInside(AiShapeObject shape, Random random) {
        // Uniform points over the bounding rectangle are kept only if the shape contains them; a
        // thin or ring-shaped block can miss all MAX_PLACEMENT_TRIES draws.
        WorldRect r = shape.getExtent();
        WorldPt pt = new WorldPt();
        for (int i = 0; i < MAX_PLACEMENT_TRIES; i++) {
            pt.init(r.w + random.nextDouble() * (r.e - r.w), r.s + random.nextDouble() * (r.n - r.s));
            if (shape.contains(0.0, pt)) {
                return pt;
            }
        }
        // Every structure that falls back lands on this same point, so a block's unplaced
        // structures stack there.
        if (shape instanceof AiShapePolygon) {
            return ((AiShapePolygon) shape).getReferencePt();
        }
        pt.init((r.w + r.e) / 2.0, (r.n + r.s) / 2.0);
        return pt;
    }

    /**
     * The study's occupancy type of the HAZUS occupancy (see findOccupancyType); when the study has
     * none, the HAZUS default occupancy type is added to it.
     */
    private OccupancyType getOccupancyType(String occupancy) {
        // containsKey rather than a null check, because null is cached for occupancies that have
        // no type.
        if (mOccupancyTypes.containsKey(occupancy)) {
            return mOccupancyTypes.get(occupancy);
        }
        OccupancyType found = null;
        if (mOccupancyTypeManager != null) {
            found = (OccupancyType) findOccupancyType(mOccupancyTypeManager.getObjectArray(), occupancy);
            if (found == null) {
                // The full default list is built on each miss and searched the same way as the
                // study's types, e.g. RES1 finds RES1-1SNB, the first of the single family
                // defaults.
                HazusOccupancyTypeGenerator defaults = new HazusOccupancyTypeGenerator();
                defaults.setUnitSystem(mOccupancyTypeManager.getUnitSystem());
                OccupancyType ot = (OccupancyType) findOccupancyType(defaults.createOccupancyTypes().toArray(new DataStruct[0]), occupancy);
                // A type is used only if the manager accepts it; when addNewObject returns false
                // the occupancy stays without a type.
                if (ot != null && mOccupancyTypeManager.addNewObject(ot)) {
                    mOccupancyTypesAdded = true;
                    found = ot;
                    LOGGER.info("Occupancy type " + ot.getName() + " added to the study for the HAZUS occupancy " + occupancy + ".");
                }
            }
        }
        if (found == null) {
            LOGGER.warning("No occupancy type for the HAZUS occupancy " + occupancy + ".");
        }
        mOccupancyTypes.put(occupancy, found);
        return found;
    }

    /**
     * The occupancy type of that name, else the first whose name starts with it followed by a
     * separator (e.g. RES1-1SNB for RES1).
     */
    private static DataStruct findOccupancyType(DataStruct[] occupancyTypes, String occupancy) {
        // Comparison ignores case and surrounding spaces. An exact match wins even after a prefix
        // match was found, and the prefix must be followed by something other than a letter or
        // digit, so COM1 does not take COM10.
        String key = occupancy.toUpperCase(Locale.ROOT);
        DataStruct found = null;
        for (DataStruct ds : occupancyTypes) {
            String name = ds.getName() != null ? ds.getName().trim().toUpperCase(Locale.ROOT) : "";
            if (name.equals(key)) {
                return ds;
            }
            if (found == null && name.startsWith(key) && name.length() > key.length()
                    && !Character.isLetterOrDigit(name.charAt(key.length()))) {
                found = ds;
            }
        }
        return found;
    }

    /**
     * The damage category of the HAZUS occupancy's class: Residential (RES), Commercial (COM, AGR),
     * Industrial (IND) or Public (REL, GOV, EDU).
     */
    private DamageCategory getDamageCategory(String occupancy) {
        String category = getDamageCategoryName(occupancy);
        if (mDamageCategories.containsKey(category)) {
            return mDamageCategories.get(category);
        }
        // The lookup is by category name; with no such category, or no manager, null is cached and
        // the structures get no category.
        DamageCategory dc = mDamageCategoryManager != null ? (DamageCategory) mDamageCategoryManager.getObject(category) : null;
        mDamageCategories.put(category, dc);
        return dc;
    }

    /**
     * Any occupancy not starting with RES, IND, COM or AGR (REL, GOV and EDU among
     * HAZUS_OCCUPANCIES) maps to Public.
     */
    private static String getDamageCategoryName(String occupancy) {
        if (occupancy.startsWith("RES")) {
            return "Residential";
        } else if (occupancy.startsWith("IND")) {
            return "Industrial";
        } else if (occupancy.startsWith("COM") || occupancy.startsWith("AGR")) {
            return "Commercial";
        }
        return "Public";
    }

    private int findCensusBlockField() {
        List<AiShapeFieldDescriptor> fds = mCensusBlockFile.getFieldDescriptors();
        for (int i = 0; i < fds.size(); i++) {
            // Matched against each descriptor's toString, ignoring case; the first match wins.
            if (fds.get(i).toString().equalsIgnoreCase("CensusBloc")) {
                return i;
            }
        }
        return -1;
    }

    private static void close(Connection con) {
        try {
            // A failed close is only logged and adds nothing to the error buffer.
            con.close();
        } catch (SQLException e) {
            LOGGER.warning(e.getMessage());
        }
    }

    /**
     * Makes the new structures and takes them once they are filled in; closed by the caller when
     * the run is over.
     */
    public interface StructureProvider {

        /**
         * Read once before generation, only for the log.
         */
        int getNumberStructures();

        /**
         * The structure is not yet in the inventory; generate fills it before passing it to
         * addNewStructure.
         */
        Structure newStructure(String name, String description);

        void addNewStructure(Structure structure);

        void close();
    }
}
