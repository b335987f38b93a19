/* Stand-in for the host framework's map model: the coordinate system the map window displays in. */
package hec.map;

import hec.map.crs.CoordinateReferenceSystem;

public class DisplayCoordinateReferenceSystem {
    private static final DisplayCoordinateReferenceSystem DEFAULT = new DisplayCoordinateReferenceSystem();

    private CoordinateReferenceSystem _crs;

    public static DisplayCoordinateReferenceSystem getDefault() {
        return DEFAULT;
    }

    public CoordinateReferenceSystem getCoordinateRefereceSystem() {
        return _crs;
    }

    public void setCoordinateReferenceSystem(CoordinateReferenceSystem crs) {
        _crs = crs;
    }
}
