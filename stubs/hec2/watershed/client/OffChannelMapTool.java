/* Stand-in for hec2.watershed.client.OffChannelMapTool of the outside framework: the map tool button that draws an off-channel storage area. */
package hec2.watershed.client;

import hec.map.ButtonGifStrings;

public class OffChannelMapTool extends ButtonGifStrings {

    public OffChannelMapTool() {
        up = "Images/Icons/offChannel.gif";
        over = up;
        down = "Images/Icons/offChannelSel.gif";
        on = down;
        toolTipText = "Off-Channel Storage Tool";
        adapter = "hec.watershed.client.StudyOffChannelMouseAdapter";
        borderPainted = true;
    }
}
