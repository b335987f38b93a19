/* Stand-in for hec2.watershed.client.ReservoirMapTool of the outside framework: the map tool button that places a reservoir. */
package hec2.watershed.client;

import hec.map.ButtonGifStrings;

public class ReservoirMapTool extends ButtonGifStrings {

    public ReservoirMapTool() {
        up = "Images/Icons/reservoir.gif";
        over = up;
        down = "Images/Icons/reservoirSel.gif";
        on = down;
        toolTipText = "Reservoir Tool";
        adapter = "hec.watershed.client.StudyResMouseAdapter";
        borderPainted = true;
    }
}
