package hec2.fia.computations.model;

/**
 * A grid the computes read values from at many points at once.
 */
public interface ComputationalGridMap {

    /**
     * @return the value at each point (northing[i], easting[i]); getNoDataValue() where the grid
     * has no value.
     */
    float[] getElevation(double[] northing, double[] easting);

    /**
     * Compare each value from getElevation with this to skip points without data.
     */
    double getNoDataValue();
}
