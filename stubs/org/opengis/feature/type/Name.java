/* Stand-in for the OpenGIS feature attribute name. */
package org.opengis.feature.type;

public class Name {

    private final String localPart;

    public Name(String localPart) {
        this.localPart = localPart;
    }

    public String getLocalPart() {
        return localPart;
    }

    @Override
    public boolean equals(Object o) {
        // Compares local parts only; GeoTools names also compare their namespace.
        return o instanceof Name && localPart.equals(((Name) o).localPart);
    }

    @Override
    public int hashCode() {
        return localPart.hashCode();
    }

    @Override
    public String toString() {
        return localPart;
    }
}
