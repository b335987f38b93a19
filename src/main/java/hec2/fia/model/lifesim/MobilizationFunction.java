package hec2.fia.model.lifesim;

import rma.stats.NormalDist;
import rma.stats.TriangDist;
import rma.stats.UnifDist;

/**
 * Percent of the warned people who have mobilized (y, 0 to 100) against minutes since they were
 * warned (x). With an error distribution ("Normal", "Uniform" or "Triangular"; "None" for none)
 * each ordinate carries an error in percent points (standard deviation for Normal, half width
 * otherwise), and a Monte Carlo compute draws a whole curve for one probability.
 */
public class MobilizationFunction extends AbstractFunction
{
    public static final String NONE = "None";
    public static final String NORMAL = "Normal";
    public static final String UNIFORM = "Uniform";
    public static final String TRIANGULAR = "Triangular";

    private String mErrorDistributionType = NONE;
    private double[] mErrorValues = new double[0];

    /**
     * NaN never equals any probability, so the first call always draws a curve.
     */
    private transient double mCachedSample = Double.NaN;
    private transient double[][] mCachedSampleFunction;

    public MobilizationFunction()
    {
    }

    public MobilizationFunction(double[][] function, String errorDistributionType, double[] errorValues)
    {
        setFunction(function);
        mErrorDistributionType = errorDistributionType != null ? errorDistributionType : NONE;
        mErrorValues = errorValues != null ? errorValues : new double[0];
    }

    @Override
    public synchronized void setFunction(double[][] function)
    {
        super.setFunction(function);
        // Drops the drawn curve so the next sample is built from the new ordinates.
        mCachedSampleFunction = null;
    }

    public String getErrorDistributionType()
    {
        return mErrorDistributionType;
    }

    /**
     * The curve drawn for the probability: every ordinate moved by the error at that
     * probability, kept within 0 to 100 and non-decreasing.
     */
    public synchronized double[][] getSampleFunction(double probability)
    {
        // The cached array itself is returned, so callers share it and must not change it.
        if (mCachedSampleFunction != null && mCachedSample == probability)
        {
            return mCachedSampleFunction;
        }
        double[][] f = getFunction();
        int n = f[0].length;
        double[][] sample = new double[2][n];
        System.arraycopy(f[0], 0, sample[0], 0, n);
        for (int i = 0; i < n; i++)
        {
            // Ordinates past the end of mErrorValues get no error.
            double error = i < mErrorValues.length ? mErrorValues[i] : 0.0;
            double y = f[1][i] + errorOffset(error, probability);
            y = Math.max(0.0, Math.min(100.0, y));
            if (i > 0)
            {
                // Keeps the curve non-decreasing after the error is added. For example, 40 then 35
                // becomes 40 then 40.
                y = Math.max(y, sample[1][i - 1]);
            }
            sample[1][i] = y;
        }
        mCachedSample = probability;
        mCachedSampleFunction = sample;
        return sample;
    }

    public double getSampleValue(double x, double probability)
    {
        return interpolate(getSampleFunction(probability), x);
    }

    private double errorOffset(double error, double probability)
    {
        // A probability of 0 or 1 would give an unbounded Normal inverse CDF, so it gets no
        // offset. So does a non-positive error.
        if (error <= 0.0 || probability <= 0.0 || probability >= 1.0)
        {
            return 0.0;
        }
        if (NORMAL.equalsIgnoreCase(mErrorDistributionType))
        {
            return new NormalDist(0.0, error).invCDF(probability);
        }
        if (UNIFORM.equalsIgnoreCase(mErrorDistributionType))
        {
            // Error 10 at probability 0.75 gives -10 + 0.75 * 20 = +5 percent points.
            return new UnifDist(-error, error).invCDF(probability);
        }
        if (TRIANGULAR.equalsIgnoreCase(mErrorDistributionType))
        {
            return new TriangDist(-error, 0.0, error).invCDF(probability);
        }
        return 0.0;
    }
}
