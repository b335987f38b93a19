/* Stand-in for the host framework's stream element: a named stream (its id is the stream index) drawn through its points from upstream to downstream. */
package hec.model;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StreamElement extends DataObject {

    private final List<Point2D> _points = new ArrayList<>();

    /** The stream's points, upstream first. */
    public List<Point2D> getPoints() {
        return _points;
    }

    /** Swaps upstream and downstream. */
    public void reverseDirection() {
        Collections.reverse(_points);
        setModified(true);
    }
}
