/* Stand-in for the host framework's map model: a polyline in world coordinates. */
package hec.map;

import java.util.Vector;

public class WorldLine {
    public Vector<WorldPt> pts = new Vector<>();

    /**
     * Distance from pt to the nearest point on this line; that point is stored in nearest when it
     * is not null. Double.MAX_VALUE for a line without points.
     */
    public double getNearestLocation(WorldPt pt, WorldPt nearest) {
        double best = Double.MAX_VALUE;
        for (int i = 0; i < pts.size(); i++) {
            WorldPt a = pts.get(i);
            WorldPt b = i + 1 < pts.size() ? pts.get(i + 1) : a;
            double dx = b.e - a.e;
            double dy = b.n - a.n;
            double len2 = dx * dx + dy * dy;
            double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((pt.e - a.e) * dx + (pt.n - a.n) * dy) / len2));
            double x = a.e + t * dx;
            double y = a.n + t * dy;
            double d = Math.hypot(pt.e - x, pt.n - y);
            if (d < best) {
                best = d;
                if (nearest != null) {
                    nearest.init(x, y);
                }
            }
        }
        return best;
    }
}
