/* Stand-in for hec.watershed.client.StudyResMouseAdapter of the outside framework: draws a reservoir (one click) on the map. */
package hec.watershed.client;

import hec.map.MapCanvas;
import hec.map.MapPanel;
import hec.watershed.model.Reservoir;

public class StudyResMouseAdapter extends StudyMouseAdapter {

    public StudyResMouseAdapter(MapPanel mapPanel, MapCanvas mapCanvas) {
        super(mapPanel, mapCanvas, Reservoir.class, POINT);
    }
}
