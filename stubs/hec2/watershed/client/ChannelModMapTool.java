/* Stand-in for hec2.watershed.client.ChannelModMapTool of the outside framework: the map tool button that draws a channel modification. */
package hec2.watershed.client;

import hec.map.ButtonGifStrings;

public class ChannelModMapTool extends ButtonGifStrings {

    public ChannelModMapTool() {
        up = "Images/Icons/channelMod.gif";
        over = up;
        down = "Images/Icons/channelModSel.gif";
        on = down;
        toolTipText = "Channel Modification Tool";
        adapter = "hec.watershed.client.StudyChannelModMouseAdapter";
        borderPainted = true;
    }
}
