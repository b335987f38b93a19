package hec2.fia.map;

import hec.map.MapPanel;

import hec2.fia.model.InundationGroupManager;

import rma.util.ColorContour;

/**
 * Draws a depth grid group: every grid of the group, the last event on top.
 */
public class InundationGroupGlyph extends GridGroupGlyph
{
    public InundationGroupGlyph(MapPanel panel, InundationGroupManager group)
    {
        super(panel, group);
    }

    protected ColorContour createColorContour()
    {
        // The group uses the single grid's colours, so a group looks like one of its own grids.
        return InundationGlyph.newColorContour();
    }
}
