/* Stand-in for the host framework's map model: a rectangle in world coordinates (west, north, east, south). */
package hec.map;

import java.util.Objects;

public class WorldRect {
    public double w;
    public double n;
    public double e;
    public double s;

    public WorldRect() {
    }

    public WorldRect(double w, double n, double e, double s) {
        this.w = w;
        this.n = n;
        this.e = e;
        this.s = s;
    }

    public WorldRect(WorldRect rect) {
        this(rect.w, rect.n, rect.e, rect.s);
    }

    public double width() {
        return Math.abs(e - w);
    }

    public double height() {
        return Math.abs(n - s);
    }

    public boolean contains(double x, double y) {
        return x >= Math.min(w, e) && x <= Math.max(w, e) && y >= Math.min(s, n) && y <= Math.max(s, n);
    }

    public boolean contains(WorldPt pt) {
        return contains(pt.e, pt.n);
    }

    public boolean contains(WorldRect r) {
        return contains(r.w, r.n) && contains(r.e, r.s);
    }

    public boolean intersects(WorldRect r) {
        return Math.min(r.w, r.e) <= Math.max(w, e) && Math.max(r.w, r.e) >= Math.min(w, e)
                && Math.min(r.s, r.n) <= Math.max(s, n) && Math.max(r.s, r.n) >= Math.min(s, n);
    }

    /** Enlarges this rectangle to cover r as well. */
    public void grow(WorldRect r) {
        w = Math.min(w, r.w);
        e = Math.max(e, r.e);
        s = Math.min(s, r.s);
        n = Math.max(n, r.n);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof WorldRect)) {
            return false;
        }
        WorldRect r = (WorldRect) o;
        return w == r.w && n == r.n && e == r.e && s == r.s;
    }

    @Override
    public int hashCode() {
        return Objects.hash(w, n, e, s);
    }

    @Override
    public String toString() {
        return "WorldRect[w=" + w + ", n=" + n + ", e=" + e + ", s=" + s + "]";
    }
}
