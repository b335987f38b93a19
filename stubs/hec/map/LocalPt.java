/* Stand-in for the host framework's map model: a point in local (screen pixel) coordinates. */
package hec.map;

public class LocalPt {
    public int x;
    public int y;

    public LocalPt() {
    }

    public LocalPt(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public LocalPt(LocalPt pt) {
        this(pt.x, pt.y);
    }

    public void init(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void init(LocalPt pt) {
        init(pt.x, pt.y);
    }
}
