package hec2.fia.model.lifesim;

/**
 * A curve given by its points: getFunction()[0] holds the x values (ascending), [1] the y values.
 */
public interface Function
{
    /**
     * Both rows should have the same length, and row 0 must ascend for the lookup.
     */
    double[][] getFunction();

    /**
     * The y value at x, interpolated linearly between the points; outside the points the first
     * or last y value.
     */
    double getValue(double x);
}
