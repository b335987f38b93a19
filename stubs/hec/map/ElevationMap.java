/* Stand-in for the host framework's map model: a layer with a value (elevation, depth, ...) at each point. */
package hec.map;

public interface ElevationMap extends MapObjectInterface {
    String getName();

    float getElevation(WorldPt pt);

    /** Values at the points (northing[i], easting[i]). */
    float[] getElevation(double[] northing, double[] easting);

    double getMaximumElevation();

    double getMinimumElevation();

    double getNoDataValue();
}
