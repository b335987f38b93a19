/* Stand-in for hec2.boundaries.map.BoundaryMapGlyph of the outside framework: draws a boundary manager's polygons with their names. */
package hec2.boundaries.map;

import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.map.WorldRegion;

import hec2.boundaries.model.BoundaryManager;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Map;

public class BoundaryMapGlyph extends MapGlyph {

    public BoundaryMapGlyph(MapPanel panel, BoundaryManager manager) {
        super(panel, manager);
    }

    public void draw(Graphics g, MapScale scl) {
        g.setColor(Color.DARK_GRAY);
        for (Map.Entry<String, WorldRegion> b : ((BoundaryManager) getMap()).getBoundaries().entrySet()) {
            int n = b.getValue().pts.size();
            int[] x = new int[n];
            int[] y = new int[n];
            for (int i = 0; i < n; i++) {
                WorldPt p = b.getValue().pts.get(i);
                x[i] = scl.e2x(p.e);
                y[i] = scl.n2y(p.n);
            }
            g.drawPolygon(x, y, n);
            if (n > 0) {
                g.drawString(b.getKey(), x[0] + 3, y[0] - 3);
            }
        }
    }
}
