/* Stand-in for the host framework's log-normal distribution: mean and standard deviation of ln(x). */
package rma.stats;

public class LogNormalDist {
    private final double logMean;
    private final double logSd;

    public LogNormalDist(double logMean, double logSd) {
        this.logMean = logMean;
        this.logSd = logSd;
    }

    public double invCDF(double p) {
        return Math.exp(logMean + logSd * NormalDist.STANDARD.inverseCumulativeProbability(p));
    }
}
