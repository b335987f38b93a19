/* Stand-in for the host framework's uniform distribution on [min, max]. */
package rma.stats;

public class UnifDist {
    private final double min;
    private final double max;

    public UnifDist(double min, double max) {
        this.min = min;
        this.max = max;
    }

    public double invCDF(double p) {
        return min + p * (max - min);
    }
}
