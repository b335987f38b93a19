/* Stand-in for the host framework's triangular distribution (min, most likely, max). */
package rma.stats;

import org.apache.commons.math3.distribution.TriangularDistribution;

public class TriangDist {
    private final double min;
    private final double mode;
    private final double max;

    public TriangDist(double min, double mode, double max) {
        this.min = min;
        this.mode = mode;
        this.max = max;
    }

    public double invCDF(double p) {
        if (min == max) {
            return mode;
        }
        return new TriangularDistribution(null, min, mode, max).inverseCumulativeProbability(p);
    }
}
