/* Stand-in for hec.watershed.client.StudyOtherProjectMouseAdapter of the outside framework: draws an other project (one click) on the map. */
package hec.watershed.client;

import hec.map.MapCanvas;
import hec.map.MapPanel;
import hec.watershed.model.OtherProject;

public class StudyOtherProjectMouseAdapter extends StudyMouseAdapter {

    public StudyOtherProjectMouseAdapter(MapPanel mapPanel, MapCanvas mapCanvas) {
        super(mapPanel, mapCanvas, OtherProject.class, POINT);
    }
}
