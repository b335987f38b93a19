/* Stand-in for the host framework's map model: a polygon in local (screen pixel) coordinates. */
package hec.map;

import java.util.Vector;

public class LocalRegion {
    public Vector<LocalPt> pts = new Vector<>();
}
