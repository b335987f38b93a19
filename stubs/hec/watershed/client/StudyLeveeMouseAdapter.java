/* Stand-in for hec.watershed.client.StudyLeveeMouseAdapter of the outside framework: draws a levee (clicks, double click ends) on the map. */
package hec.watershed.client;

import hec.map.MapCanvas;
import hec.map.MapPanel;
import hec.watershed.model.Levee;

public class StudyLeveeMouseAdapter extends StudyMouseAdapter {

    public StudyLeveeMouseAdapter(MapPanel mapPanel, MapCanvas mapCanvas) {
        super(mapPanel, mapCanvas, Levee.class, LINE);
    }
}
