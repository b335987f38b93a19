/* Stand-in for the host framework's plot geometry: the world bounds of a 2-D plot (west, north, east, south). */
package hec.geometry;

public class WorldRect {
    public double w;
    public double n;
    public double e;
    public double s;
}
