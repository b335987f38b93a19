package hec2.fia.model.lifesim;

/**
 * A Function kept as its point arrays, interpolated linearly.
 */
public abstract class AbstractFunction implements Function
{
    protected double[][] mFunction = new double[2][0];

    public void setFunction(double[][] function)
    {
        // Null or fewer than two rows gives an empty curve, which evaluates to 0. The given array
        // is kept as it is, so later changes to it change the curve.
        mFunction = (function != null && function.length >= 2) ? function : new double[2][0];
    }

    @Override
    public double[][] getFunction()
    {
        return mFunction;
    }

    @Override
    public double getValue(double x)
    {
        return interpolate(mFunction, x);
    }

    /**
     * Linear interpolation in the curve, holding the first and last y beyond the ends; 0 for a
     * curve without points.
     */
    static double interpolate(double[][] curve, double x)
    {
        double[] xs = curve[0];
        double[] ys = curve[1];
        // Rows of unequal length use only the shorter length.
        int n = Math.min(xs.length, ys.length);
        if (n == 0)
        {
            return 0.0;
        }
        if (x <= xs[0])
        {
            return ys[0];
        }
        if (x >= xs[n - 1])
        {
            return ys[n - 1];
        }
        int hi = 1;
        // This finds the first point at or beyond x. Both ends were handled above, so hi stays
        // within 1 to n-1.
        while (hi < n - 1 && xs[hi] < x)
        {
            hi++;
        }
        double x0 = xs[hi - 1];
        double x1 = xs[hi];
        // Two equal x values form a vertical step, so the later y is taken instead of dividing by
        // zero.
        if (x1 == x0)
        {
            return ys[hi];
        }
        // For example, the points (0,0) and (60,50) give 12.5 at x 15.
        return ys[hi - 1] + (ys[hi] - ys[hi - 1]) * (x - x0) / (x1 - x0);
    }
}
