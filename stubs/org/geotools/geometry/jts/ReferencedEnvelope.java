/* Stand-in for the GeoTools envelope with its coordinate reference system. */
package org.geotools.geometry.jts;

import com.vividsolutions.jts.geom.Envelope;

import org.opengis.referencing.crs.CoordinateReferenceSystem;

public class ReferencedEnvelope extends Envelope {

    private final CoordinateReferenceSystem crs;

    public ReferencedEnvelope(Envelope envelope, CoordinateReferenceSystem crs) {
        super(envelope);
        this.crs = crs;
    }

    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        return crs;
    }
}
