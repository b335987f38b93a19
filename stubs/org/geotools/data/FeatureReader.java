/* Stand-in for the GeoTools feature reader. */
package org.geotools.data;

import java.io.IOException;

public interface FeatureReader<T, F> {

    T getFeatureType();

    void close() throws IOException;
}
