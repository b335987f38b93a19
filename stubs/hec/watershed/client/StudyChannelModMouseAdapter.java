/* Stand-in for hec.watershed.client.StudyChannelModMouseAdapter of the outside framework: draws a channel modification (clicks, double click ends) on the map. */
package hec.watershed.client;

import hec.map.MapCanvas;
import hec.map.MapPanel;
import hec.watershed.model.ChannelMod;

public class StudyChannelModMouseAdapter extends StudyMouseAdapter {

    public StudyChannelModMouseAdapter(MapPanel mapPanel, MapCanvas mapCanvas) {
        super(mapPanel, mapCanvas, ChannelMod.class, LINE);
    }
}
