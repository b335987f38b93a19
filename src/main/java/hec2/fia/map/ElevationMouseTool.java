/*
 * Map toolbar button for the elevation/depth tool. It uses one image for all states and names its
 * mouse adapter class by string.
 */
package hec2.fia.map;

import hec.map.ButtonGifStrings;

public  class ElevationMouseTool  extends ButtonGifStrings
{
    public ElevationMouseTool()
    {
        up = "Images/fia/FWSDepth.gif";
        down = "Images/fia/FWSDepth.gif";
        over = "Images/fia/FWSDepth.gif";
        on = "Images/fia/FWSDepth.gif";
        toolTipText = "Elevation/Depth Tool";
        adapter = "hec2.fia.map.ElevationAdapter";
        borderPainted = true;
    }
}
