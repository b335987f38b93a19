/* Stand-in for the GeoTools simple feature type builder. */
package org.geotools.feature.simple;

import java.util.ArrayList;
import java.util.List;

import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.AttributeType;
import org.opengis.feature.type.Name;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

public class SimpleFeatureTypeBuilder {

    private String name;
    private CoordinateReferenceSystem crs;
    private final List<AttributeDescriptor> descriptors = new ArrayList<>();

    public void setName(String name) {
        this.name = name;
    }

    public void setCRS(CoordinateReferenceSystem crs) {
        this.crs = crs;
    }

    public void add(String name, Class<?> binding) {
        add(new AttributeDescriptor(new Name(name), new AttributeType(binding, -1)));
    }

    public void add(String name, Class<?> binding, CoordinateReferenceSystem crs) {
        // This stub makes the given system the whole type's, replacing setCRS; GeoTools attaches
        // it to this attribute alone.
        this.crs = crs;
        add(name, binding);
    }

    public void add(AttributeDescriptor descriptor) {
        descriptors.add(descriptor);
    }

    public SimpleFeatureType buildFeatureType() {
        return new SimpleFeatureType(name, new ArrayList<>(descriptors), crs);
    }
}
