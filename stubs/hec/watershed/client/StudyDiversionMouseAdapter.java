/* Stand-in for hec.watershed.client.StudyDiversionMouseAdapter of the outside framework: draws a diversion (clicks, double click ends) on the map. */
package hec.watershed.client;

import hec.map.MapCanvas;
import hec.map.MapPanel;
import hec.watershed.model.Diversion;

public class StudyDiversionMouseAdapter extends StudyMouseAdapter {

    public StudyDiversionMouseAdapter(MapPanel mapPanel, MapCanvas mapCanvas) {
        super(mapPanel, mapCanvas, Diversion.class, LINE);
    }
}
