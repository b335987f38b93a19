/* Stand-in for the GeoTools CRS utility: coordinate reference systems from WKT. */
package org.geotools.referencing;

import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

public final class CRS {

    private CRS() {
    }

    /** Accepts well-formed WKT (KEYWORD[...] with balanced brackets and quotes). */
    public static CoordinateReferenceSystem parseWKT(String wkt) throws FactoryException {
        String text = wkt == null ? "" : wkt.trim();
        int depth = 0;
        boolean quoted = false;
        for (int i = 0; i < text.length() && depth >= 0; i++) {
            char c = text.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (!quoted && (c == '[' || c == '(')) {
                depth++;
            } else if (!quoted && (c == ']' || c == ')')) {
                depth--;
            }
        }
        // GeoTools parses every WKT element; this stub checks only keyword, brackets and quotes,
        // then keeps the text.
        if (!text.matches("(?si)[A-Z_0-9]+\\s*[\\[(].*[\\])]") || depth != 0 || quoted) {
            throw new FactoryException("Not a well-formed WKT coordinate reference system: " + wkt);
        }
        return new CoordinateReferenceSystem(text);
    }
}
