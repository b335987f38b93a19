/* Stand-in for hec.watershed.client.StudyOffChannelMouseAdapter of the outside framework: draws an off-channel storage area (clicks, double click closes) on the map. */
package hec.watershed.client;

import hec.map.MapCanvas;
import hec.map.MapPanel;
import hec.watershed.model.StoragePool;

public class StudyOffChannelMouseAdapter extends StudyMouseAdapter {

    public StudyOffChannelMouseAdapter(MapPanel mapPanel, MapCanvas mapCanvas) {
        super(mapPanel, mapCanvas, StoragePool.class, POLYGON);
    }
}
