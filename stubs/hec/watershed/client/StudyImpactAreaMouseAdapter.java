/* Stand-in for hec.watershed.client.StudyImpactAreaMouseAdapter of the outside framework: draws an impact area polygon (clicks, double click closes) on the map. */
package hec.watershed.client;

import hec.map.MapCanvas;
import hec.map.MapPanel;
import hec.watershed.model.ImpactArea;

public class StudyImpactAreaMouseAdapter extends StudyMouseAdapter {

    public StudyImpactAreaMouseAdapter(MapPanel mapPanel, MapCanvas mapCanvas) {
        super(mapPanel, mapCanvas, ImpactArea.class, POLYGON);
    }
}
