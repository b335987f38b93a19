/* Stand-in for the host framework's Monte Carlo convergence variable: tests the confidence interval of the mean. */
package rma.stats.model;

import hec.io.DSSIdentifier;

import org.apache.commons.math3.distribution.NormalDistribution;

public class MCConvVarRealizations extends MCVarRealizations {
    /** Fewest realizations before the mean is trusted. */
    private static final int MIN_REALIZATIONS = 30;
    private final double z;
    private final double relTolerance;

    public MCConvVarRealizations(String name, DSSIdentifier id, int tableType, boolean append,
            double confidence, double relTolerance) {
        z = new NormalDistribution(null, 0, 1).inverseCumulativeProbability(0.5 + confidence / 2);
        this.relTolerance = relTolerance;
    }

    /** True when the half width of the confidence interval of the mean is within the relative tolerance of the mean. */
    public boolean hasConverged() {
        if (count < MIN_REALIZATIONS) {
            return false;
        }
        double halfWidth = z * Math.sqrt(sumSquares / (count - 1) / count);
        return halfWidth <= relTolerance * Math.abs(mean);
    }
}
