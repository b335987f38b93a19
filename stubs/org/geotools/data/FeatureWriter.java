/* Stand-in for the GeoTools feature writer: walks the features, next() past the last one starts a new feature, write() keeps it. */
package org.geotools.data;

import java.io.IOException;

public interface FeatureWriter<T, F> {

    boolean hasNext() throws IOException;

    F next() throws IOException;

    void write() throws IOException;

    void remove() throws IOException;

    void close() throws IOException;
}
