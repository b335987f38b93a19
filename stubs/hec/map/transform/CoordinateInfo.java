/* Stand-in for the host framework's coordinate information: the linear units of a project's coordinate system. */
package hec.map.transform;

import hec.map.crs.CoordinateReferenceSystem;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CoordinateInfo {
    private static final Pattern UNIT = Pattern.compile("UNIT\\s*\\[\\s*\"[^\"]*\"\\s*,\\s*([-+0-9.eE]+)");

    private final String _units;

    /** Units are read from the last UNIT of the system's WKT: "U.S. Feet", "Feet", "Degrees" or "Meters". */
    public CoordinateInfo(CoordinateReferenceSystem crs) {
        String wkt = crs == null ? "" : crs.toWKT();
        Matcher m = UNIT.matcher(wkt);
        double factor = 1;
        while (m.find()) {
            factor = Double.parseDouble(m.group(1));
        }
        if (wkt.trim().toUpperCase().startsWith("GEOGCS")) {
            _units = "Degrees";
        } else if (Math.abs(factor - 1200.0 / 3937.0) < 1e-9) {
            _units = "U.S. Feet";
        } else if (Math.abs(factor - 0.3048) < 1e-9) {
            _units = "Feet";
        } else {
            _units = "Meters";
        }
    }

    public String getUnits() {
        return _units;
    }
}
