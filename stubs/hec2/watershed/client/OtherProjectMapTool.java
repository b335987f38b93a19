/* Stand-in for hec2.watershed.client.OtherProjectMapTool of the outside framework: the map tool button that places an other project. */
package hec2.watershed.client;

import hec.map.ButtonGifStrings;

public class OtherProjectMapTool extends ButtonGifStrings {

    public OtherProjectMapTool() {
        up = "Images/Icons/otherProject.gif";
        over = up;
        down = "Images/Icons/otherProjectSel.gif";
        on = down;
        toolTipText = "Other Project Tool";
        adapter = "hec.watershed.client.StudyOtherProjectMouseAdapter";
        borderPainted = true;
    }
}
