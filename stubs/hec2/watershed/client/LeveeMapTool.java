/* Stand-in for hec2.watershed.client.LeveeMapTool of the outside framework: the map tool button that draws a levee. */
package hec2.watershed.client;

import hec.map.ButtonGifStrings;

public class LeveeMapTool extends ButtonGifStrings {

    public LeveeMapTool() {
        up = "Images/Icons/levee.gif";
        over = up;
        down = "Images/Icons/leveeSel.gif";
        on = down;
        toolTipText = "Levee Tool";
        adapter = "hec.watershed.client.StudyLeveeMouseAdapter";
        borderPainted = true;
    }
}
