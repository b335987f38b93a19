/* Stand-in for hec2.watershed.client.DiversionMapTool of the outside framework: the map tool button that draws a diversion. */
package hec2.watershed.client;

import hec.map.ButtonGifStrings;

public class DiversionMapTool extends ButtonGifStrings {

    public DiversionMapTool() {
        up = "Images/Icons/diversion.gif";
        over = up;
        down = "Images/Icons/diversionSel.gif";
        on = down;
        toolTipText = "Diversion Tool";
        adapter = "hec.watershed.client.StudyDiversionMouseAdapter";
        borderPainted = true;
    }
}
