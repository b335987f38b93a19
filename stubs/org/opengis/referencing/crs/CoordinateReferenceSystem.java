/* Stand-in for the OpenGIS coordinate reference system: a system known by its WKT text (as held in a shapefile's .prj). */
package org.opengis.referencing.crs;

public class CoordinateReferenceSystem {

    private final String wkt;

    public CoordinateReferenceSystem(String wkt) {
        this.wkt = wkt;
    }

    public String toWKT() {
        return wkt;
    }

    @Override
    public String toString() {
        return wkt;
    }
}
