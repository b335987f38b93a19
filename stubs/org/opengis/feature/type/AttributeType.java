/* Stand-in for the OpenGIS attribute type: the Java class of the values and, for text and numbers, the field width. */
package org.opengis.feature.type;

public class AttributeType {

    private final Class<?> binding;
    private final int length;

    /** A length below 1 means the default width. */
    public AttributeType(Class<?> binding, int length) {
        this.binding = binding;
        this.length = length;
    }

    public Class<?> getBinding() {
        return binding;
    }

    public int getLength() {
        return length;
    }
}
