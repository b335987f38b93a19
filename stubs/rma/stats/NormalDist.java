/* Stand-in for the host framework's normal distribution: inverse CDF through commons-math3. */
package rma.stats;

import org.apache.commons.math3.distribution.NormalDistribution;

public class NormalDist {
    static final NormalDistribution STANDARD = new NormalDistribution(null, 0, 1);

    private final double mean;
    private final double sd;

    public NormalDist(double mean, double sd) {
        this.mean = mean;
        this.sd = sd;
    }

    public double invCDF(double p) {
        return mean + sd * STANDARD.inverseCumulativeProbability(p);
    }
}
