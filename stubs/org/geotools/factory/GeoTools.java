/* Stand-in for the GeoTools library settings. */
package org.geotools.factory;

import java.util.Collections;
import java.util.Map;

public final class GeoTools {

    private GeoTools() {
    }

    /** No hints are set. */
    public static Map<Object, Object> getDefaultHints() {
        return Collections.emptyMap();
    }
}
