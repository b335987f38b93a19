package hec2.fia.model;

import hec.io.DBFMappingClass;
import hec.model.AbstractDBFObject;
import hec.model.DataStruct;

import hec2.fia.model.errordistribution.ErrorDistribution;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An occupancy type: the depth-damage functions of its structures (structure, content, other and
 * car damage), the distributions of foundation height and of the values (content, other and car
 * values as percent of the structure value), default figures for structures that lack their own,
 * and the depth-velocity and zone-height thresholds the life-loss compute reads.
 * Kept as one record of the occupancy types' dBASE table; each function and distribution is
 * written as text columns.
 */
public class OccupancyType extends AbstractDBFObject {

    private static final double UNDEF = -Float.MAX_VALUE;
    /**
     * Column prefixes of the damage functions, in _functions order: 0 structure, 1 content, 2
     * other, 3 car.
     */
    private static final String[] FUNCTION_PREFIX = {"STR", "CNT", "OTH", "CAR"};
    /**
     * Columns of the distributions, in _distributions order. This order must match the
     * FOUNDATION_HEIGHT to CAR_VALUE indexes below.
     */
    private static final String[] DISTRIBUTION_COLUMN = {"OT_FHDIST", "OT_SVDIST", "OT_CVDIST", "OT_OVDIST", "OT_CARDIST"};
    /**
     * Matches function anchor fields. In _df2e1, group 1 is the function index (2) and group 2 is
     * the part (e1). Only one digit is allowed, so index 0 to 9.
     */
    private static final Pattern FUNCTION_FIELD = Pattern.compile("_df(\\d)(x|y|e1|e2|ftype|etype)");
    /**
     * Matches _dist0 to _dist9. Group 1 is the distribution index.
     */
    private static final Pattern DISTRIBUTION_FIELD = Pattern.compile("_dist(\\d)");
    /**
     * Built by the first instance and shared by every later one.
     */
    private static DBFMappingClass DBF_MAP = null;

    private static final int FOUNDATION_HEIGHT = 0;
    private static final int STRUCTURE_VALUE = 1;
    private static final int CONTENT_VALUE = 2;
    private static final int OTHER_VALUE = 3;
    private static final int CAR_VALUE = 4;

    /**
     * Transient because these objects are stored through the anchor columns below, not by
     * themselves.
     */
    private transient DamageFunction[] _functions = {
        new DamageFunction(), new DamageFunction(), new DamageFunction(), new DamageFunction()};
    /**
     * Index 1 (structure value) starts as NONE at 100. By default the structure value is therefore
     * 100 percent of the structure's own value.
     */
    private transient ErrorDistribution[] _distributions = {
        new ErrorDistribution(), new ErrorDistribution(ErrorDistribution.NONE, 100),
        new ErrorDistribution(), new ErrorDistribution(), new ErrorDistribution()};

    boolean _unique = false;
    double _structureValue = UNDEF;
    double _numberOfStories = UNDEF;
    double _numCars = UNDEF;
    double _carCarryCap = UNDEF;
    double _partialDamageWoodFU = UNDEF;
    double _partialDamageWoodFA = UNDEF;
    double _partialDamageMasonryCB = UNDEF;
    double _totalDamageWoodFU = UNDEF;
    double _totalDamageWoodFA = UNDEF;
    double _totalDamageMasonryCB = UNDEF;
    double _chanceZoneHeightLessThan65 = UNDEF;
    double _chanceZoneHeightGreaterThan65 = UNDEF;
    double _compromisedZoneHeightLessThan65 = UNDEF;
    double _compromisedZoneHeightGreaterThan65 = UNDEF;

    // Column anchors of the functions (per function: type, error type, depths, damages, errors)
    // and of the distributions; their values are read from and written to the objects above.
    int _df0ftype, _df0etype, _df1ftype, _df1etype, _df2ftype, _df2etype, _df3ftype, _df3etype;
    String _df0x, _df0y, _df0e1, _df0e2, _df1x, _df1y, _df1e1, _df1e2;
    String _df2x, _df2y, _df2e1, _df2e2, _df3x, _df3y, _df3e1, _df3e2;
    String _dist0, _dist1, _dist2, _dist3, _dist4;

    @Override
    protected void createMappingInfo() {
        // Later instances reuse the shared mapping instead of building it again.
        if (DBF_MAP != null) {
            _dbfMap = DBF_MAP;
            return;
        }
        // The base class's columns come first, then the ones below.
        super.createMappingInfo();
        DBFMappingClass map = _dbfMap;
        map.addDbfMap("_description", "OT_DESC", "Description", 'C', 64, 0, true);
        map.addDbfMap("_unique", "OT_UNIQUE", "Unique", 'L', 1, 0, true);
        map.addDbfMap("_structureValue", "OT_STRVAL", "Structure Value", 'N', 14, 2, true);
        map.addDbfMap("_numberOfStories", "OT_STORIES", "Number of Stories", 'N', 6, 1, true);
        map.addDbfMap("_numCars", "OT_NUMCARS", "Number of Cars", 'N', 8, 2, true);
        map.addDbfMap("_carCarryCap", "OT_CARCAP", "Car Carrying Capacity", 'N', 8, 2, true);
        map.addDbfMap("_partialDamageWoodFU", "OT_PDWFU", "Partial Damage DV Wood FU", 'N', 12, 4, true);
        map.addDbfMap("_partialDamageWoodFA", "OT_PDWFA", "Partial Damage DV Wood FA", 'N', 12, 4, true);
        map.addDbfMap("_partialDamageMasonryCB", "OT_PDMCB", "Partial Damage DV Masonry CB", 'N', 12, 4, true);
        map.addDbfMap("_totalDamageWoodFU", "OT_TDWFU", "Total Damage DV Wood FU", 'N', 12, 4, true);
        map.addDbfMap("_totalDamageWoodFA", "OT_TDWFA", "Total Damage DV Wood FA", 'N', 12, 4, true);
        map.addDbfMap("_totalDamageMasonryCB", "OT_TDMCB", "Total Damage DV Masonry CB", 'N', 12, 4, true);
        map.addDbfMap("_chanceZoneHeightLessThan65", "OT_CZLT65", "Chance Zone Height Under 65", 'N', 12, 4, true);
        map.addDbfMap("_chanceZoneHeightGreaterThan65", "OT_CZGT65", "Chance Zone Height Over 65", 'N', 12, 4, true);
        map.addDbfMap("_compromisedZoneHeightLessThan65", "OT_CMZLT65", "Compromised Zone Height Under 65", 'N', 12, 4, true);
        map.addDbfMap("_compromisedZoneHeightGreaterThan65", "OT_CMZGT65", "Compromised Zone Height Over 65", 'N', 12, 4, true);
        for (int d = 0; d < DISTRIBUTION_COLUMN.length; d++) {
            // Each distribution is written as text of up to 160 characters.
            map.addDbfMap("_dist" + d, DISTRIBUTION_COLUMN[d], "Distribution", 'C', 160, 0, true);
        }
        for (int f = 0; f < FUNCTION_PREFIX.length; f++) {
            String p = FUNCTION_PREFIX[f];
            // Each function gets six columns. Function 1, for example, gets CNT_FTYPE, CNT_ETYPE,
            // CNT_DEPTH, CNT_DAMAGE, CNT_ERR1 and CNT_ERR2. The type columns are one digit wide.
            map.addDbfMap("_df" + f + "ftype", p + "_FTYPE", "Function Type", 'N', 1, 0, true);
            map.addDbfMap("_df" + f + "etype", p + "_ETYPE", "Error Type", 'N', 1, 0, true);
            // Depths, damages and error lists each go into a text column of at most 254
            // characters.
            map.addDbfMap("_df" + f + "x", p + "_DEPTH", "Depths", 'C', 254, 0, true);
            map.addDbfMap("_df" + f + "y", p + "_DAMAGE", "Damages", 'C', 254, 0, true);
            map.addDbfMap("_df" + f + "e1", p + "_ERR1", "Errors", 'C', 254, 0, true);
            map.addDbfMap("_df" + f + "e2", p + "_ERR2", "Errors", 'C', 254, 0, true);
        }
        // Stored only after every column is added, so a later instance never takes a part-built
        // map.
        DBF_MAP = map;
    }

    /** The function and distribution columns are taken from the objects. */
    @Override
    public Object getFieldObject(Field fld) {
        // Anchor field values are never read. The value comes from the function and distribution
        // objects.
        Matcher m = FUNCTION_FIELD.matcher(fld.getName());
        if (m.matches()) {
            // The digit in the field name picks the function, 0 to 3.
            DamageFunction f = _functions[Integer.parseInt(m.group(1))];
            switch (m.group(2)) {
                case "ftype":
                    return f.getFunctionType();
                case "etype":
                    return f.getErrorType();
                case "x":
                    return f.getText(0);
                case "y":
                    return f.getText(1);
                case "e1":
                    return f.getText(2);
                // Covers e2, the only part the pattern leaves.
                default:
                    return f.getText(3);
            }
        }
        m = DISTRIBUTION_FIELD.matcher(fld.getName());
        if (m.matches()) {
            return _distributions[Integer.parseInt(m.group(1))].toText();
        }
        return super.getFieldObject(fld);
    }

    /** The function and distribution columns are read into the objects. */
    @Override
    public boolean setFieldObject(Field fld, Object value) {
        Matcher m = FUNCTION_FIELD.matcher(fld.getName());
        if (m.matches()) {
            DamageFunction f = _functions[Integer.parseInt(m.group(1))];
            // A value that is not a number, or is Integer.MIN_VALUE, gives type 0.
            int number = value instanceof Number && ((Number) value).intValue() != Integer.MIN_VALUE
                    ? ((Number) value).intValue() : 0;
            // Null becomes empty text.
            String text = value != null ? value.toString() : "";
            switch (m.group(2)) {
                case "ftype":
                    f.setFunctionType(number);
                    break;
                case "etype":
                    f.setErrorType(number);
                    break;
                case "x":
                    f.setText(0, text);
                    break;
                case "y":
                    f.setText(1, text);
                    break;
                case "e1":
                    f.setText(2, text);
                    break;
                default:
                    f.setText(3, text);
            }
            // The anchor field itself stays unset. The value lives only in the function.
            return true;
        }
        m = DISTRIBUTION_FIELD.matcher(fld.getName());
        if (m.matches()) {
            // The distribution object is replaced, not updated. A reference taken earlier from a
            // getter keeps the old object.
            _distributions[Integer.parseInt(m.group(1))] = ErrorDistribution.fromText(value != null ? value.toString() : "");
            return true;
        }
        // Every other field goes through the base class.
        return super.setFieldObject(fld, value);
    }

    /** Takes over every value of the other occupancy type (id and name included). */
    @Override
    public void copyInto(DataStruct other) {
        // The base copy runs first. If other is not an OccupancyType, only that copy is made.
        super.copyInto(other);
        if (!(other instanceof OccupancyType)) {
            return;
        }
        OccupancyType o = (OccupancyType) other;
        for (int i = 0; i < _functions.length; i++) {
            // Values go into the existing objects, so function and distribution references held
            // elsewhere stay valid.
            _functions[i].copyInto(o._functions[i]);
        }
        for (int i = 0; i < _distributions.length; i++) {
            _distributions[i].copyInto(o._distributions[i]);
        }
        // A new field must also be copied here, or copies lose it.
        _unique = o._unique;
        _structureValue = o._structureValue;
        _numberOfStories = o._numberOfStories;
        _numCars = o._numCars;
        _carCarryCap = o._carCarryCap;
        _partialDamageWoodFU = o._partialDamageWoodFU;
        _partialDamageWoodFA = o._partialDamageWoodFA;
        _partialDamageMasonryCB = o._partialDamageMasonryCB;
        _totalDamageWoodFU = o._totalDamageWoodFU;
        _totalDamageWoodFA = o._totalDamageWoodFA;
        _totalDamageMasonryCB = o._totalDamageMasonryCB;
        _chanceZoneHeightLessThan65 = o._chanceZoneHeightLessThan65;
        _chanceZoneHeightGreaterThan65 = o._chanceZoneHeightGreaterThan65;
        _compromisedZoneHeightLessThan65 = o._compromisedZoneHeightLessThan65;
        _compromisedZoneHeightGreaterThan65 = o._compromisedZoneHeightGreaterThan65;
    }

    /**
     * The damage function of a kind: DamageFunction.STRUCTURE (0), CONTENT (1), OTHER (2) or
     * CAR (4); null for any other.
     */
    public DamageFunction getDamageFunction(int type) {
        // The array index is not the type constant. CAR goes to _functions[3].
        switch (type) {
            case DamageFunction.STRUCTURE:
                return _functions[0];
            case DamageFunction.CONTENT:
                return _functions[1];
            case DamageFunction.OTHER:
                return _functions[2];
            case DamageFunction.CAR:
                return _functions[3];
            default:
                // Any other type gives null.
                return null;
        }
    }

    public DamageFunction getStructureDamageFunction() {
        return _functions[0];
    }

    public DamageFunction getContentDamageFunction() {
        return _functions[1];
    }

    public DamageFunction getOtherDamageFunction() {
        return _functions[2];
    }

    public DamageFunction getCarDamageFunction() {
        return _functions[3];
    }

    /** Foundation height (length units). */
    public ErrorDistribution getFoundationHeightDistribution() {
        return _distributions[FOUNDATION_HEIGHT];
    }

    /** The structure value as percent of the structure's own value (most likely 100). */
    public ErrorDistribution getStructureValueDistribution() {
        return _distributions[STRUCTURE_VALUE];
    }

    /** The content value as percent of the structure value. */
    public ErrorDistribution getContentValueDistribution() {
        return _distributions[CONTENT_VALUE];
    }

    /** The other value as percent of the structure value. */
    public ErrorDistribution getOtherValueDistribution() {
        return _distributions[OTHER_VALUE];
    }

    /** The car value as percent of the structure value. */
    public ErrorDistribution getCarValueDistribution() {
        return _distributions[CAR_VALUE];
    }

    /** The foundation height of structures that have none: the most likely value of its distribution. */
    public double getFoundationHeight() {
        // Taken from the distribution. No separate foundation height is stored.
        return _distributions[FOUNDATION_HEIGHT].getMostLikelyValue();
    }

    /** An occupancy type made for one structure (not offered for others). */
    public boolean isUnique() {
        return _unique;
    }

    public void setUnique(boolean unique) {
        _unique = unique;
    }

    /** The structure value of structures that have none. */
    public double getStructureValue() {
        // The default for structures without their own value. -Float.MAX_VALUE when undefined,
        // like every number here.
        return _structureValue;
    }

    public void setStructureValue(double value) {
        _structureValue = value;
    }

    public double getNumberOfStories() {
        // -Float.MAX_VALUE when undefined.
        return _numberOfStories;
    }

    public void setNumberOfStories(double stories) {
        _numberOfStories = stories;
    }

    public double getNumCars() {
        return _numCars;
    }

    public void setNumCars(double numCars) {
        _numCars = numCars;
    }

    public double getCarCarryCap() {
        return _carCarryCap;
    }

    public void setCarCarryCap(double carryCap) {
        _carCarryCap = carryCap;
    }

    /** Depth times velocity at which a wood structure (foundation unanchored) is partly damaged. */
    public double getPartialDamageWoodFU() {
        return _partialDamageWoodFU;
    }

    public void setPartialDamageWoodFU(double dv) {
        _partialDamageWoodFU = dv;
    }

    /** Depth times velocity at which a wood structure (foundation anchored) is partly damaged. */
    public double getPartialDamageWoodFA() {
        return _partialDamageWoodFA;
    }

    public void setPartialDamageWoodFA(double dv) {
        _partialDamageWoodFA = dv;
    }

    /** Depth times velocity at which a masonry or concrete structure is partly damaged. */
    public double getPartialDamageMasonryCB() {
        return _partialDamageMasonryCB;
    }

    public void setPartialDamageMasonryCB(double dv) {
        _partialDamageMasonryCB = dv;
    }

    public double getTotalDamageWoodFU() {
        // Depth times velocity at which a wood structure (foundation unanchored) is totally
        // damaged.
        return _totalDamageWoodFU;
    }

    public void setTotalDamageWoodFU(double dv) {
        _totalDamageWoodFU = dv;
    }

    public double getTotalDamageWoodFA() {
        // Depth times velocity at which a wood structure (foundation anchored) is totally damaged.
        return _totalDamageWoodFA;
    }

    public void setTotalDamageWoodFA(double dv) {
        _totalDamageWoodFA = dv;
    }

    public double getTotalDamageMasonryCB() {
        // Depth times velocity at which a masonry or concrete structure is totally damaged.
        return _totalDamageMasonryCB;
    }

    public void setTotalDamageMasonryCB(double dv) {
        _totalDamageMasonryCB = dv;
    }

    /** Depth above the floor at which people under 65 in the structure are in the chance zone. */
    public double getChanceZoneHeightLessThan65() {
        return _chanceZoneHeightLessThan65;
    }

    public void setChanceZoneHeightLessThan65(double height) {
        _chanceZoneHeightLessThan65 = height;
    }

    public double getChanceZoneHeightGreaterThan65() {
        // Depth above the floor at which people over 65 in the structure are in the chance zone.
        return _chanceZoneHeightGreaterThan65;
    }

    public void setChanceZoneHeightGreaterThan65(double height) {
        _chanceZoneHeightGreaterThan65 = height;
    }

    /** Depth above the floor at which people under 65 in the structure are in the compromised zone. */
    public double getCompromisedZoneHeightLessThan65() {
        return _compromisedZoneHeightLessThan65;
    }

    public void setCompromisedZoneHeightLessThan65(double height) {
        _compromisedZoneHeightLessThan65 = height;
    }

    public double getCompromisedZoneHeightGreaterThan65() {
        // Depth above the floor at which people over 65 in the structure are in the compromised
        // zone.
        return _compromisedZoneHeightGreaterThan65;
    }

    public void setCompromisedZoneHeightGreaterThan65(double height) {
        _compromisedZoneHeightGreaterThan65 = height;
    }
}
