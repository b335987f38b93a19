/* Stand-in for the host framework's GeoTools layer glyph: draws the points, lines and polygons of a GtFeatureMapObject. */
package hec.map.gtfeature;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;

import java.awt.Color;
import java.awt.Graphics;

public class GtFeatureGlyph extends MapGlyph {

    private final GtFeatureMapObject features;

    public GtFeatureGlyph(MapPanel panel, GtFeatureMapObject map) {
        super(panel, map);
        features = map;
    }

    @Override
    public void draw(Graphics g, MapScale scl) {
        g.setColor(Color.DARK_GRAY);
        for (Geometry geometry : features.getGeometries()) {
            for (int i = 0; i < geometry.getNumGeometries(); i++) {
                Geometry part = geometry.getGeometryN(i);
                if (part instanceof Point) {
                    Coordinate c = part.getCoordinate();
                    g.fillRect(scl.e2x(c.x) - 2, scl.n2y(c.y) - 2, 5, 5);
                } else if (part instanceof Polygon) {
                    Polygon polygon = (Polygon) part;
                    drawLine(g, scl, polygon.getExteriorRing().getCoordinates());
                    for (int h = 0; h < polygon.getNumInteriorRing(); h++) {
                        drawLine(g, scl, polygon.getInteriorRingN(h).getCoordinates());
                    }
                } else {
                    drawLine(g, scl, part.getCoordinates());
                }
            }
        }
    }

    private static void drawLine(Graphics g, MapScale scl, Coordinate[] coordinates) {
        int[] x = new int[coordinates.length];
        int[] y = new int[coordinates.length];
        for (int i = 0; i < coordinates.length; i++) {
            x[i] = scl.e2x(coordinates[i].x);
            y[i] = scl.n2y(coordinates[i].y);
        }
        g.drawPolyline(x, y, x.length);
    }
}
