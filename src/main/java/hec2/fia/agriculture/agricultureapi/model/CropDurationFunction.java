package hec2.fia.agriculture.agricultureapi.model;

/**
 * The percent of a flood's crop loss that happens for a flood of a given duration, read from the
 * crop's duration-damage table by straight lines between its points and held level beyond its
 * first and last point. A crop without a table loses all for any duration.
 */
public class CropDurationFunction {

    private final double[] mDays;
    private final double[] mPercents;

    public CropDurationFunction(Crop crop) {
        double[] days = crop.getDurationDays();
        double[] percents = crop.getDurationPercents();
        // Copied, so later changes to the crop's table do not reach this function.
        mDays = days != null ? days.clone() : new double[0];
        mPercents = percents != null ? percents.clone() : new double[0];
        // The lookup indexes both arrays together, so unequal lengths are refused here.
        if (mDays.length != mPercents.length) {
            throw new IllegalArgumentException("Crop " + crop.getName() + " has a duration table of unequal length.");
        }
    }

    /**
     * @param arrival arrival of the flood; the crop's one table holds through the whole season
     * @param durationDays days the field stays wet
     * @return percent (0 to 100) of the flood loss
     */
    public double getCropDuration(java.util.Calendar arrival, double durationDays) {
        int n = mDays.length;
        if (n == 0) {
            return 100d;
        }
        // Days are read as ascending, which CropImpl's sort ensures.
        if (durationDays <= mDays[0]) {
            return mPercents[0];
        }
        for (int i = 1; i < n; i++) {
            if (durationDays <= mDays[i]) {
                // Days {1, 5} with percents {20, 100} and 3 days give f = 0.5 and 20 + 80 × 0.5 =
                // 60. Equal neighbouring days never get here, since the earlier check returns
                // first, so the divisor is not zero.
                double f = (durationDays - mDays[i - 1]) / (mDays[i] - mDays[i - 1]);
                return mPercents[i - 1] + (mPercents[i] - mPercents[i - 1]) * f;
            }
        }
        return mPercents[n - 1];
    }
}
