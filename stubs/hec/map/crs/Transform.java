/* Stand-in for the host framework's coordinate systems: a transform between two systems, done by proj4j. */
package hec.map.crs;

import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.ProjCoordinate;

public class Transform {
    private final CoordinateTransform _transform;

    /** A null transform is the identity (same system, or a system without a projection). */
    Transform(CoordinateTransform transform) {
        _transform = transform;
    }

    public boolean isIdentity() {
        return _transform == null;
    }

    /** Transforms n points from the source arrays into the destination arrays (which may be the same). */
    public void transform(double[] xSrc, double[] ySrc, int srcOff, double[] xDst, double[] yDst, int dstOff, int n) {
        ProjCoordinate in = new ProjCoordinate();
        ProjCoordinate out = new ProjCoordinate();
        for (int i = 0; i < n; i++) {
            in.x = xSrc[srcOff + i];
            in.y = ySrc[srcOff + i];
            if (_transform != null) {
                _transform.transform(in, out);
            } else {
                out.x = in.x;
                out.y = in.y;
            }
            xDst[dstOff + i] = out.x;
            yDst[dstOff + i] = out.y;
        }
    }
}
