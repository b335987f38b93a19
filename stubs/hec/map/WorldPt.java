/* Stand-in for the host framework's map model: a point in world (map) coordinates, easting and northing. */
package hec.map;

public class WorldPt {
    public double e;
    public double n;

    public WorldPt() {
    }

    public WorldPt(double e, double n) {
        this.e = e;
        this.n = n;
    }

    public void init(double e, double n) {
        this.e = e;
        this.n = n;
    }

    public void init(WorldPt pt) {
        init(pt.e, pt.n);
    }

    @Override
    public String toString() {
        return "WorldPt[e=" + e + ", n=" + n + "]";
    }
}
