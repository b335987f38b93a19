/* Stand-in for com.rma.map.DispalyCoordinateSystem of the outside framework: sets the coordinate system the map windows display in. */
package com.rma.map;

import hec.map.DisplayCoordinateReferenceSystem;
import hec.map.crs.CoordinateReferenceSystem;

public class DispalyCoordinateSystem {

    private static final DispalyCoordinateSystem DEFAULT = new DispalyCoordinateSystem();

    public static DispalyCoordinateSystem getDefault() {
        return DEFAULT;
    }

    public void setCoordinateReferenceSystem(CoordinateReferenceSystem crs) {
        DisplayCoordinateReferenceSystem.getDefault().setCoordinateReferenceSystem(crs);
    }
}
