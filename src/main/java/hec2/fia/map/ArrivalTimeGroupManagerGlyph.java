package hec2.fia.map;

import hec.map.MapPanel;

import hec2.fia.model.ArrivalTimeGroupManager;

import rma.util.ColorContour;
import rma.util.RGBColorContour;

/**
 * Draws an arrival time grid group: every grid of the group, the last event on top.
 */
public class ArrivalTimeGroupManagerGlyph extends GridGroupGlyph
{
    public ArrivalTimeGroupManagerGlyph(MapPanel panel, ArrivalTimeGroupManager group)
    {
        super(panel, group);
    }

    /**
     * Each member grid of the group gets its own new instance of this contour when it has none.
     */
    protected ColorContour createColorContour()
    {
        return new RGBColorContour();
    }
}
