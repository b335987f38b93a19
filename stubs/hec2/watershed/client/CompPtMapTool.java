/* Stand-in for hec2.watershed.client.CompPtMapTool of the outside framework: the map tool button that places a computation point. */
package hec2.watershed.client;

import hec.map.ButtonGifStrings;

public class CompPtMapTool extends ButtonGifStrings {

    public CompPtMapTool() {
        up = "Images/Icons/compPoint.gif";
        over = up;
        down = "Images/Icons/compPointSel.gif";
        on = down;
        toolTipText = "Computation Point Tool";
        adapter = "hec.watershed.client.StudyCompPtMouseAdapter";
        borderPainted = true;
    }
}
