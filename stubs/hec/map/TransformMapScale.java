/* Stand-in for the host framework's map model: a map scale whose world points are taken into another coordinate system. */
package hec.map;

import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.Transform;

public class TransformMapScale extends MapScale {
    private final Transform _toTarget;

    /** A copy of scale whose pixels show displayCrs; lp2wp answers in targetCrs. */
    public TransformMapScale(MapScale scale, CoordinateReferenceSystem displayCrs, CoordinateReferenceSystem targetCrs)
            throws CRSException {
        super(scale);
        _toTarget = CRS.getDefault().findTransform(displayCrs, targetCrs, true);
    }

    @Override
    public WorldPt lp2wp(LocalPt pt) {
        double[] x = {x2e(pt.x)};
        double[] y = {y2n(pt.y)};
        _toTarget.transform(x, y, 0, x, y, 0, 1);
        return new WorldPt(x[0], y[0]);
    }
}
