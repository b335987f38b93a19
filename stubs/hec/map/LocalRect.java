/* Stand-in for the host framework's map model: a rectangle in local (screen pixel) coordinates. */
package hec.map;

public class LocalRect {
    public int l;
    public int t;
    public int r;
    public int b;

    public void init(int l, int t, int r, int b) {
        this.l = l;
        this.t = t;
        this.r = r;
        this.b = b;
    }

    public int width() {
        return r - l;
    }

    public int height() {
        return b - t;
    }

    public boolean contains(LocalPt pt) {
        return pt.x >= l && pt.x <= r && pt.y >= t && pt.y <= b;
    }

    @Override
    public String toString() {
        return "LocalRect[l=" + l + ", t=" + t + ", r=" + r + ", b=" + b + "]";
    }
}
