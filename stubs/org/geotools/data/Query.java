/* Stand-in for the GeoTools query: the features of a type that pass a filter. */
package org.geotools.data;

import org.opengis.filter.Filter;

public class Query {

    private final Filter filter;

    /** A shapefile store holds one type, so the type name selects nothing more. */
    public Query(String typeName, Filter filter) {
        this.filter = filter;
    }

    public Filter getFilter() {
        return filter;
    }
}
