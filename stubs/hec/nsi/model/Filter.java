/* Stand-in for the structure inventory importer's filter: decides whether a structure at a location is imported. */
package hec.nsi.model;

import com.vividsolutions.jts.geom.Geometry;

public interface Filter
{
    /** Whether to import the structure at location, given in the project's coordinate system. */
    boolean accept(Geometry location);
}
