/* Stand-in for the OpenGIS simple feature type: a named list of attributes, one of them the geometry, and a coordinate system. */
package org.opengis.feature.simple;

import com.vividsolutions.jts.geom.Geometry;

import java.util.List;

import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

public class SimpleFeatureType {

    private final String typeName;
    private final List<AttributeDescriptor> descriptors;
    private final CoordinateReferenceSystem crs;

    public SimpleFeatureType(String typeName, List<AttributeDescriptor> descriptors, CoordinateReferenceSystem crs) {
        this.typeName = typeName;
        this.descriptors = descriptors;
        this.crs = crs;
    }

    public String getTypeName() {
        return typeName;
    }

    public List<AttributeDescriptor> getAttributeDescriptors() {
        return descriptors;
    }

    public int indexOf(String name) {
        for (int i = 0; i < descriptors.size(); i++) {
            if (descriptors.get(i).getLocalName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** The first attribute whose values are geometries, or null. */
    public AttributeDescriptor getGeometryDescriptor() {
        return descriptors.stream().filter(d -> Geometry.class.isAssignableFrom(d.getType().getBinding())).findFirst().orElse(null);
    }

    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        // The type's own CRS; GeoTools returns the default geometry's, or null without one.
        return crs;
    }
}
