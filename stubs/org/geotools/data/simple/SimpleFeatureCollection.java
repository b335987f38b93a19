/* Stand-in for the GeoTools simple feature collection: features read into memory. */
package org.geotools.data.simple;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;

import java.util.List;

import org.geotools.geometry.jts.ReferencedEnvelope;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

public class SimpleFeatureCollection {

    private final SimpleFeatureType schema;
    private final List<SimpleFeature> features;

    public SimpleFeatureCollection(SimpleFeatureType schema, List<SimpleFeature> features) {
        this.schema = schema;
        this.features = features;
    }

    public SimpleFeatureIterator features() {
        return new SimpleFeatureIterator(features.iterator());
    }

    public ReferencedEnvelope getBounds() {
        Envelope env = new Envelope();
        for (SimpleFeature f : features) {
            if (f.getDefaultGeometry() != null) {
                env.expandToInclude(((Geometry) f.getDefaultGeometry()).getEnvelopeInternal());
            }
        }
        return new ReferencedEnvelope(env, schema.getCoordinateReferenceSystem());
    }
}
