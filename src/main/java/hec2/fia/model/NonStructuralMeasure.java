package hec2.fia.model;

import hec.io.dbf.annotations.Column;
import hec.model.AbstractDBFObject;

/**
 * The nonstructural measures applied to one structure (by its id): raising (an elevation, by
 * elevation type 0 a raise and 1 a new elevation), floodproofing and ring levee heights, a
 * content damage reduction (percent) from flood warning, a relocation (easting, northing) or its
 * removal from the inventory. Undefined numbers are -Float.MAX_VALUE.
 * Kept as one record of the NonStructuralManager's table, indexed by structure id (SID_TAG).
 */
public class NonStructuralMeasure extends AbstractDBFObject {

    public static final String STRUCTURE_ID_TAG = "SID_TAG";

    /**
     * Undefined numbers use -Float.MAX_VALUE, the same marker structures use.
     */
    private static final double UNDEF = -Float.MAX_VALUE;

    /**
     * Each annotation fixes the dBASE field name and width. Changing one changes the table layout
     * the records are read with.
     */
    @Column(name = "NS_STRID", fieldSize = 10)
    long _structureId = Long.MIN_VALUE;
    @Column(name = "NS_ELEV", fieldSize = 12, numDecimal = 2)
    double _elevation = UNDEF;
    /**
     * One digit wide: 0 means the elevation is a raise, 1 means it is the new elevation.
     */
    @Column(name = "NS_ELEVTYP", fieldSize = 1)
    int _elevationType = 0;
    @Column(name = "NS_FPHT", fieldSize = 12, numDecimal = 2)
    double _floodProofHeight = UNDEF;
    @Column(name = "NS_RLHT", fieldSize = 12, numDecimal = 2)
    double _ringLeveeHeight = UNDEF;
    /**
     * Percent, e.g. 25 means a flood warning cuts content damage by a quarter.
     */
    @Column(name = "NS_CONTRED", fieldSize = 8, numDecimal = 2)
    double _contentReductionValue = UNDEF;
    @Column(name = "NS_GRNDEL", fieldSize = 12, numDecimal = 2)
    double _groundElevation = UNDEF;
    @Column(name = "NS_EAST", fieldSize = 25, numDecimal = 6)
    double _easting = UNDEF;
    @Column(name = "NS_NORTH", fieldSize = 25, numDecimal = 6)
    double _northing = UNDEF;
    /**
     * Logical ('L') field, one character wide.
     */
    @Column(name = "NS_REMOVED", fieldType = 'L', fieldSize = 1)
    boolean _removedFromInventory = false;

    /** ID, NAME, the columns above, and the structure id index the manager finds measures by. */
    @Override
    protected void createMappingInfo() {
        super.createMappingInfo();
        // The filter keeps deleted records out of the index, so a deleted measure is not found by
        // its structure id.
        _dbfMap.addIndex(STRUCTURE_ID_TAG, "NS_STRID", ".NOT. DELETED()", (byte) 0, false);
    }

    public long getStructureId() {
        return _structureId;
    }

    public void setStructureId(long id) {
        _structureId = id;
    }

    /** The raise (elevation type 0) or the new elevation (type 1) of the structure. */
    public double getElevation() {
        return _elevation;
    }

    public void setElevation(double elevation) {
        _elevation = elevation;
    }

    /** 0 the elevation is a raise, 1 it is the new elevation. */
    public int getElevationType() {
        return _elevationType;
    }

    public void setElevationType(int type) {
        _elevationType = type;
    }

    public double getFloodProofHeight() {
        return _floodProofHeight;
    }

    public void setFloodProofHeight(double height) {
        _floodProofHeight = height;
    }

    public double getRingLeveeHeight() {
        return _ringLeveeHeight;
    }

    public void setRingLeveeHeight(double height) {
        _ringLeveeHeight = height;
    }

    /** The percent by which a flood warning reduces content damage. */
    public double getContentReductionValue() {
        return _contentReductionValue;
    }

    public void setContentReductionValue(double percent) {
        _contentReductionValue = percent;
    }

    public double getGroundElevation() {
        return _groundElevation;
    }

    public void setGroundElevation(double elevation) {
        _groundElevation = elevation;
    }

    /** The easting the structure is moved to. */
    public double getEasting() {
        return _easting;
    }

    public void setEasting(double easting) {
        _easting = easting;
    }

    public double getNorthing() {
        return _northing;
    }

    public void setNorthing(double northing) {
        _northing = northing;
    }

    public boolean isRemovedFromInventory() {
        return _removedFromInventory;
    }

    public void setIsRemovedFromInventory(boolean removed) {
        _removedFromInventory = removed;
    }

    /** Measures are the same when they have the same id (a measure read again from the table equals the one in memory). */
    @Override
    public boolean equals(Object obj) {
        // Only the id counts. Two measures with different values but one id are equal.
        return obj instanceof NonStructuralMeasure && ((NonStructuralMeasure) obj).getId() == getId();
    }

    @Override
    public int hashCode() {
        // Uses the id as equals does, so equal measures hash alike. Long.hashCode XORs the id's
        // high and low 32 bits.
        return Long.hashCode(getId());
    }
}
