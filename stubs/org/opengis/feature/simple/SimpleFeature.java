/* Stand-in for the OpenGIS simple feature: an identified row of attribute values, one of them the geometry. */
package org.opengis.feature.simple;

import java.util.Arrays;

import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.Name;
import org.opengis.filter.identity.FeatureId;

public class SimpleFeature {

    private final SimpleFeatureType type;
    private final String id;
    private final Object[] values;

    public SimpleFeature(SimpleFeatureType type, String id, Object[] values) {
        this.type = type;
        this.id = id;
        this.values = values;
    }

    public String getID() {
        return id;
    }

    public FeatureId getIdentifier() {
        return new FeatureId(id);
    }

    /** The value of the named attribute, or null when there is no such attribute. */
    public Object getAttribute(String name) {
        int i = type.indexOf(name);
        return i < 0 ? null : values[i];
    }

    public Object getAttribute(int index) {
        return values[index];
    }

    public void setAttribute(String name, Object value) {
        int i = type.indexOf(name);
        if (i < 0) {
            throw new IllegalArgumentException("No attribute " + name + " in " + type.getTypeName());
        }
        values[i] = value;
    }

    public void setAttribute(Name name, Object value) {
        setAttribute(name.getLocalPart(), value);
    }

    public Object getDefaultGeometry() {
        AttributeDescriptor d = type.getGeometryDescriptor();
        return d == null ? null : getAttribute(d.getLocalName());
    }

    public void setDefaultGeometry(Object geometry) {
        setAttribute(type.getGeometryDescriptor().getName(), geometry);
    }

    @Override
    public String toString() {
        return "SimpleFeature:" + type.getTypeName() + "=" + id + Arrays.toString(values);
    }
}
