/* Stand-in for the host framework's polygon shape: its rings as world regions, area and a point inside it. */
package hec.map.aishape;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Polygon;

import hec.map.WorldPt;
import hec.map.WorldRegion;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class AiShapePolygon extends AiShapeObject {

    private List<WorldRegion> regions;

    public AiShapePolygon(Geometry geometry, Attribute attribute) {
        super(geometry, attribute);
    }

    /** One region for each ring (outer rings and holes), in file order. */
    public List<WorldRegion> getRegions() {
        if (regions == null) {
            regions = new ArrayList<>();
            for (int i = 0; i < geometry.getNumGeometries(); i++) {
                Polygon p = (Polygon) geometry.getGeometryN(i);
                regions.add(region(p.getExteriorRing().getCoordinates()));
                for (int h = 0; h < p.getNumInteriorRing(); h++) {
                    regions.add(region(p.getInteriorRingN(h).getCoordinates()));
                }
            }
        }
        return regions;
    }

    private static WorldRegion region(Coordinate[] ring) {
        WorldRegion r = new WorldRegion();
        r.pts = new Vector<>();
        for (Coordinate c : ring) {
            r.pts.add(new WorldPt(c.x, c.y));
        }
        return r;
    }

    public double getArea() {
        return geometry.getArea();
    }

    public WorldPt getReferencePt() {
        Coordinate c = geometry.getInteriorPoint().getCoordinate();
        return new WorldPt(c.x, c.y);
    }
}
