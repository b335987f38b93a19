/*
 * Map toolbar button for the inundation tool. It uses the same images as the elevation tool but
 * binds InundationMouseAdapter by class name.
 */
package hec2.fia.map;

import hec.map.ButtonGifStrings;

public  class InundationMouseTool  extends ButtonGifStrings
{
    public InundationMouseTool()
    {
        up = "Images/fia/FWSDepth.gif";
        down = "Images/fia/FWSDepth.gif";
        over = "Images/fia/FWSDepth.gif";
        on = "Images/fia/FWSDepth.gif";
        toolTipText = "Inundation Tool";
        adapter = "hec2.fia.map.InundationMouseAdapter";
        borderPainted = true;
    }
}
