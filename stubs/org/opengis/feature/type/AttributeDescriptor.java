/* Stand-in for the OpenGIS attribute descriptor: a named attribute of a feature type. */
package org.opengis.feature.type;

public class AttributeDescriptor {

    private final Name name;
    private final AttributeType type;

    public AttributeDescriptor(Name name, AttributeType type) {
        this.name = name;
        this.type = type;
    }

    public Name getName() {
        return name;
    }

    public String getLocalName() {
        return name.getLocalPart();
    }

    public AttributeType getType() {
        return type;
    }
}
