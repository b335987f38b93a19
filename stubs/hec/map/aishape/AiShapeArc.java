/* Stand-in for the host framework's polyline shape: its parts as world lines. */
package hec.map.aishape;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;

import hec.map.WorldLine;
import hec.map.WorldPt;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class AiShapeArc extends AiShapeObject {

    private List<WorldLine> lines;

    public AiShapeArc(Geometry geometry, Attribute attribute) {
        super(geometry, attribute);
    }

    public List<WorldLine> getArcLines() {
        if (lines == null) {
            lines = new ArrayList<>();
            for (int i = 0; i < geometry.getNumGeometries(); i++) {
                WorldLine line = new WorldLine();
                line.pts = new Vector<>();
                for (Coordinate c : geometry.getGeometryN(i).getCoordinates()) {
                    line.pts.add(new WorldPt(c.x, c.y));
                }
                lines.add(line);
            }
        }
        return lines;
    }
}
