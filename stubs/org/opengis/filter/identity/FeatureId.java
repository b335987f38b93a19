/* Stand-in for the OpenGIS feature identifier. */
package org.opengis.filter.identity;

/**
 * Unlike the OpenGIS interface, this stub offers no getID().
 */
public class FeatureId {

    private final String id;

    public FeatureId(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FeatureId && id.equals(((FeatureId) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
