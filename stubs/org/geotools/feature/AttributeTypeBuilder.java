/* Stand-in for the GeoTools attribute type builder: binding and width of an attribute. */
package org.geotools.feature;

import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.AttributeType;
import org.opengis.feature.type.Name;

public class AttributeTypeBuilder {

    private String name;
    private Class<?> binding = Object.class;
    private int length = -1;

    public void setName(String name) {
        this.name = name;
    }

    public void setBinding(Class<?> binding) {
        this.binding = binding;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public AttributeType buildType() {
        return new AttributeType(binding, length);
    }

    /** A descriptor under the given name (the builder's own name when it is null). */
    public AttributeDescriptor buildDescriptor(String name, AttributeType type) {
        return new AttributeDescriptor(new Name(name != null ? name : this.name), type);
    }
}
