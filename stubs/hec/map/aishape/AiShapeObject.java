/* Stand-in for the host framework's shape of a shapefile: its JTS geometry and attribute record. */
package hec.map.aishape;

import com.vividsolutions.jts.algorithm.PointLocator;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;

import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.importer.ImportObject;

public class AiShapeObject implements ImportObject {

    protected final Geometry geometry;
    private final Attribute attribute;

    public AiShapeObject(Geometry geometry, Attribute attribute) {
        this.geometry = geometry;
        this.attribute = attribute;
    }

    @Override
    public Attribute getAttribute() {
        return attribute;
    }

    public WorldRect getExtent() {
        Envelope e = geometry.getEnvelopeInternal();
        return new WorldRect(e.getMinX(), e.getMaxY(), e.getMaxX(), e.getMinY());
    }

    /** True when the point lies in (or on) the shape, or within the tolerance of it. */
    public boolean contains(double tolerance, WorldPt pt) {
        Coordinate c = new Coordinate(pt.e, pt.n);
        return tolerance > 0 ? geometry.isWithinDistance(geometry.getFactory().createPoint(c), tolerance)
                : new PointLocator().intersects(c, geometry);
    }
}
