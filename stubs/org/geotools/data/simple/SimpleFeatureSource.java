/* Stand-in for the GeoTools simple feature source: the features of one type, whole or filtered. */
package org.geotools.data.simple;

import java.util.List;
import java.util.stream.Collectors;

import org.geotools.data.Query;
import org.geotools.geometry.jts.ReferencedEnvelope;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

public class SimpleFeatureSource {

    private final SimpleFeatureType schema;
    private final List<SimpleFeature> features;

    public SimpleFeatureSource(SimpleFeatureType schema, List<SimpleFeature> features) {
        this.schema = schema;
        this.features = features;
    }

    public SimpleFeatureCollection getFeatures() {
        return new SimpleFeatureCollection(schema, features);
    }

    public SimpleFeatureCollection getFeatures(Query query) {
        // Only the query's filter is applied; a GeoTools Query can also limit the properties, the
        // number of features and their order.
        return new SimpleFeatureCollection(schema, features.stream().filter(query.getFilter()::evaluate).collect(Collectors.toList()));
    }

    public ReferencedEnvelope getBounds() {
        return getFeatures().getBounds();
    }
}
