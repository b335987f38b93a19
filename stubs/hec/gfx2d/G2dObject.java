/* Stand-in for the host framework's 2-D plot model: a data object a plot draws as one or more curves. */
package hec.gfx2d;

import hec.geometry.WorldRect;

public interface G2dObject {
    int getCurveCount();

    double[] getXValues();

    double[] getYValues(int curve);

    WorldRect getBounds();
}
