/* Stand-in for the GeoTools simple feature iterator over features read into memory. */
package org.geotools.data.simple;

import java.util.Iterator;

import org.opengis.feature.simple.SimpleFeature;

public class SimpleFeatureIterator {

    private final Iterator<SimpleFeature> iterator;

    public SimpleFeatureIterator(Iterator<SimpleFeature> iterator) {
        this.iterator = iterator;
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public SimpleFeature next() {
        return iterator.next();
    }

    /** The features are already in memory: nothing stays open. */
    public void close() {
    }
}
