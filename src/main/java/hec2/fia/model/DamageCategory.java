package hec2.fia.model;

import hec.io.dbf.annotations.Column;
import hec.model.AbstractDBFObject;

/**
 * A damage category (residential, commercial...): structures of a category share the price
 * factor applied to their damages and the reconstruction period (days) between events.
 */
public class DamageCategory extends AbstractDBFObject {

    /**
     * -Float.MAX_VALUE and Integer.MIN_VALUE mark a value never set. The getters hand them back
     * unchanged, so callers must test for them.
     */
    @Column(name = "DC_PRICE", fieldSize = 12, numDecimal = 4)
    double _priceFactor = -Float.MAX_VALUE;
    @Column(name = "DC_RECON", fieldSize = 6)
    int _reconstructionPeriod = Integer.MIN_VALUE;

    /** ID and NAME, the description, then the columns marked with @Column. */
    @Override
    protected void createMappingInfo() {
        // Called first so the inherited columns stay mapped; the description column is added to
        // them.
        super.createMappingInfo();
        _dbfMap.addDbfMap("_description", "DC_DESC", "Description", 'C', 64, 0, true);
    }

    /** The factor applied to damages of the category; undefined when not set. */
    public double getPriceFactor() {
        return _priceFactor;
    }

    public void setPriceFactor(double priceFactor) {
        _priceFactor = priceFactor;
    }

    /** Days it takes to rebuild after an event; undefined when not set. */
    public int getReconstructionPeriod() {
        return _reconstructionPeriod;
    }

    public void setReconstructionPeriod(int days) {
        _reconstructionPeriod = days;
    }
}
