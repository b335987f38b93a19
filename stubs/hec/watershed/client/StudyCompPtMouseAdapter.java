/* Stand-in for hec.watershed.client.StudyCompPtMouseAdapter of the outside framework: draws a computation point (one click) on the map. */
package hec.watershed.client;

import hec.map.MapCanvas;
import hec.map.MapPanel;
import hec.watershed.model.ComputationPoint;

public class StudyCompPtMouseAdapter extends StudyMouseAdapter {

    public StudyCompPtMouseAdapter(MapPanel mapPanel, MapCanvas mapCanvas) {
        super(mapPanel, mapCanvas, ComputationPoint.class, POINT);
    }
}
