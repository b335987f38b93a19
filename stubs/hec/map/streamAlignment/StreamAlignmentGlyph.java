/* Stand-in for the host framework's stream alignment glyph: draws the alignment's streams as lines. */
package hec.map.streamAlignment;

import hec.map.MapGlyph;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.model.StreamElement;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Point2D;
import java.util.List;

public class StreamAlignmentGlyph extends MapGlyph {
    public StreamAlignmentGlyph(MapPanel panel, MapObjectInterface alignment) {
        super(panel, alignment);
    }

    /** Draws each stream element (its points, or a WorldLine) in blue. */
    @Override
    public void draw(Graphics g, MapScale scl) {
        if (!(getMap() instanceof StreamAlignmentIfc)) {
            return;
        }
        g.setColor(Color.blue);
        for (Object element : ((StreamAlignmentIfc) getMap()).getElementVector()) {
            if (element instanceof StreamElement) {
                List<Point2D> pts = ((StreamElement) element).getPoints();
                for (int i = 1; i < pts.size(); i++) {
                    g.drawLine(scl.e2x(pts.get(i - 1).getX()), scl.n2y(pts.get(i - 1).getY()), scl.e2x(pts.get(i).getX()), scl.n2y(pts.get(i).getY()));
                }
            } else if (element instanceof WorldLine) {
                WorldLine line = (WorldLine) element;
                for (int i = 1; i < line.pts.size(); i++) {
                    WorldPt a = line.pts.get(i - 1);
                    WorldPt b = line.pts.get(i);
                    g.drawLine(scl.e2x(a.e), scl.n2y(a.n), scl.e2x(b.e), scl.n2y(b.n));
                }
            }
        }
    }
}
