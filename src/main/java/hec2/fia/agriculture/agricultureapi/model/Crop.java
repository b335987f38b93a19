package hec2.fia.agriculture.agricultureapi.model;

/**
 * A crop of an agriculture data set: its budget (yield, price, costs per unit area), its season
 * (plant and harvest dates as day and month, such as "15Apr") and the tables the damage functions
 * are built from.
 */
public interface Crop {

    /**
     * The id the crop grid holds in each cell of this crop.
     */
    long getId();

    /**
     * CropImpl also returns this from toString.
     */
    String getName();

    String getUnit();

    /**
     * Yield per unit area, in units of getUnit().
     */
    float getYield();

    /**
     * Price of one unit of yield.
     */
    float getUnitPrice();

    /**
     * Cost of harvesting per unit area.
     */
    float getHarvestCost();

    /**
     * Fixed (non-harvest) cost of a season per unit area, lost when the crop can not be planted.
     */
    float getFixedCost();

    /**
     * Earliest plant date, as day and month such as "01Apr", with no year.
     */
    String getFirstPlantDate();

    /**
     * Latest plant date, in the same form. getLossFromLatePlant is the loss for planting on this
     * date.
     */
    String getLastPlantDate();

    /**
     * Harvest date, in the same form.
     */
    String getHarvestDate();

    /**
     * Days a field needs after the water has left before it can be planted again.
     */
    int getDryoutPeriod();

    /**
     * Fraction of the yield lost when the crop is planted on the last plant date instead of the
     * first one.
     */
    float getLossFromLatePlant();

    /**
     * Percent of the crop's production value lost by a flood in each month, January first (12
     * values), for a crop planted on the first plant date; null when the loss grows evenly from
     * planting to harvest.
     */
    double[] getMonthlyLossPercents();

    /**
     * Flood durations in days, ascending, of the duration-damage table.
     */
    double[] getDurationDays();

    /**
     * Percent of the flood loss that happens for each duration of getDurationDays().
     */
    double[] getDurationPercents();
}
