/* Stand-in for the GeoTools factory finder. */
package org.geotools.factory;

import java.util.Map;

import org.opengis.filter.FilterFactory2;

public final class CommonFactoryFinder {

    private CommonFactoryFinder() {
    }

    public static FilterFactory2 getFilterFactory2(Map<Object, Object> hints) {
        // The hints are ignored; GeoTools uses them to choose the factory.
        return new FilterFactory2();
    }
}
