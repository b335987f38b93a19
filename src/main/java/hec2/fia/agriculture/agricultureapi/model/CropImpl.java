/*
 * A mutable holder behind the Crop interface, filled through its setters by
 * AgricultureManager.loadElement. Only setMonthlyLossPercents and setDurationDamage check their
 * input. Both store copies, so later changes to the caller's arrays do not reach the crop, while
 * the getters return the held arrays themselves.
 */
package hec2.fia.agriculture.agricultureapi.model;

import java.util.Arrays;

/**
 * Crop kept by an AgricultureManager. A new crop has a spring-to-autumn season, a week of dryout,
 * no late-plant loss, a loss that grows evenly over the season and full loss for any flood
 * duration, until its own values are set.
 */
public class CropImpl implements Crop {

    private long mId;
    /**
     * Name and unit are never null because their setters turn null into an empty string, so
     * saveData always has an attribute value to write.
     */
    private String mName = "";
    private String mUnit = "";
    private float mYield;
    private float mUnitPrice;
    private float mHarvestCost;
    private float mFixedCost;
    /**
     * Day-and-month text such as "01Apr", which ProductionFunction parses.
     */
    private String mFirstPlantDate = "01Apr";
    private String mLastPlantDate = "15May";
    private String mHarvestDate = "01Oct";
    private int mDryoutPeriod = 7;
    private float mLossFromLatePlant;
    /**
     * Null means the loss grows evenly from planting to harvest.
     */
    private double[] mMonthlyLossPercents;
    /**
     * An empty table makes CropDurationFunction return 100 percent for any duration.
     */
    private double[] mDurationDays = new double[0];
    private double[] mDurationPercents = new double[0];

    @Override
    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    @Override
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name != null ? name : "";
    }

    @Override
    public String getUnit() {
        return mUnit;
    }

    public void setUnit(String unit) {
        mUnit = unit != null ? unit : "";
    }

    @Override
    public float getYield() {
        return mYield;
    }

    public void setYield(float yield) {
        mYield = yield;
    }

    @Override
    public float getUnitPrice() {
        return mUnitPrice;
    }

    public void setUnitPrice(float unitPrice) {
        mUnitPrice = unitPrice;
    }

    @Override
    public float getHarvestCost() {
        return mHarvestCost;
    }

    public void setHarvestCost(float harvestCost) {
        mHarvestCost = harvestCost;
    }

    @Override
    public float getFixedCost() {
        return mFixedCost;
    }

    public void setFixedCost(float fixedCost) {
        mFixedCost = fixedCost;
    }

    @Override
    public String getFirstPlantDate() {
        return mFirstPlantDate;
    }

    public void setFirstPlantDate(String date) {
        // Not checked here; text that is not a valid day and month surfaces as
        // IllegalArgumentException when a ProductionFunction is built for this crop.
        mFirstPlantDate = date;
    }

    @Override
    public String getLastPlantDate() {
        return mLastPlantDate;
    }

    public void setLastPlantDate(String date) {
        mLastPlantDate = date;
    }

    @Override
    public String getHarvestDate() {
        return mHarvestDate;
    }

    public void setHarvestDate(String date) {
        mHarvestDate = date;
    }

    @Override
    public int getDryoutPeriod() {
        return mDryoutPeriod;
    }

    public void setDryoutPeriod(int days) {
        mDryoutPeriod = days;
    }

    @Override
    public float getLossFromLatePlant() {
        return mLossFromLatePlant;
    }

    public void setLossFromLatePlant(float fraction) {
        // A fraction, not a percent: 0.1 means a tenth of the yield.
        mLossFromLatePlant = fraction;
    }

    @Override
    public double[] getMonthlyLossPercents() {
        return mMonthlyLossPercents;
    }

    /**
     * @param percents 12 values, January first, or null for a loss that grows evenly over the
     * season.
     */
    public void setMonthlyLossPercents(double[] percents) {
        // The length is checked before anything is stored, so a rejected array leaves the previous
        // value in place.
        if (percents != null && percents.length != 12) {
            throw new IllegalArgumentException("A crop needs 12 monthly loss percents, not " + percents.length);
        }
        mMonthlyLossPercents = percents != null ? percents.clone() : null;
    }

    @Override
    public double[] getDurationDays() {
        return mDurationDays;
    }

    @Override
    public double[] getDurationPercents() {
        return mDurationPercents;
    }

    /**
     * Sets the duration-damage table; the pairs are sorted by duration.
     */
    public void setDurationDamage(double[] days, double[] percents) {
        if (days.length != percents.length) {
            throw new IllegalArgumentException("Duration table needs as many percents as durations");
        }
        // An index array is sorted rather than the two arrays, so each percent stays with its day.
        // For example, days {10, 2} with percents {80, 30} give order {1, 0}, so days become {2,
        // 10} and percents {30, 80}. Sorting objects is stable, so equal days keep their input
        // order.
        Integer[] order = new Integer[days.length];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        Arrays.sort(order, (a, b) -> Double.compare(days[a], days[b]));
        // New arrays are built, so the caller's arrays are not kept.
        mDurationDays = new double[days.length];
        mDurationPercents = new double[days.length];
        for (int i = 0; i < order.length; i++) {
            mDurationDays[i] = days[order[i]];
            mDurationPercents[i] = percents[order[i]];
        }
    }

    @Override
    public String toString() {
        // Shows the crop as its name wherever it is turned into text.
        return mName;
    }
}
