/* Stand-in for the host framework's map model: a polygon in world coordinates. */
package hec.map;

import java.awt.geom.Rectangle2D;
import java.util.Vector;

public class WorldRegion {
    public Vector<WorldPt> pts = new Vector<>();

    public void insertPt(WorldPt pt) {
        pts.add(pt);
    }

    /** Even-odd test of the point (x = easting, y = northing) against the polygon. */
    public boolean contains(double x, double y) {
        boolean inside = false;
        for (int i = 0, j = pts.size() - 1; i < pts.size(); j = i++) {
            WorldPt a = pts.get(i);
            WorldPt b = pts.get(j);
            if ((a.n > y) != (b.n > y) && x < (b.e - a.e) * (y - a.n) / (b.n - a.n) + a.e) {
                inside = !inside;
            }
        }
        return inside;
    }

    public boolean contains(WorldPt pt) {
        return contains(pt.e, pt.n);
    }

    public WorldRect getWorldRectBounds() {
        if (pts.isEmpty()) {
            return null;
        }
        WorldPt first = pts.get(0);
        WorldRect r = new WorldRect(first.e, first.n, first.e, first.n);
        for (WorldPt p : pts) {
            r.grow(new WorldRect(p.e, p.n, p.e, p.n));
        }
        return r;
    }

    public Rectangle2D getBounds2D() {
        WorldRect r = getWorldRectBounds();
        return r == null ? new Rectangle2D.Double() : new Rectangle2D.Double(r.w, r.s, r.width(), r.height());
    }

    /** Fills line with the closed outline of this region. */
    public void getOutline(WorldLine line) {
        line.pts = new Vector<>(pts);
        if (!pts.isEmpty()) {
            line.pts.add(pts.get(0));
        }
    }
}
