package hec2.fia.map;

import hec.map.MapPanel;

import hec2.fia.model.DurationGroupManager;

import rma.util.ColorContour;
import rma.util.RGBColorContour;

/**
 * Draws a duration grid group: every grid of the group, the last event on top.
 */
public class DurationGroupManagerGlyph extends GridGroupGlyph
{
    public DurationGroupManagerGlyph(MapPanel panel, DurationGroupManager group)
    {
        super(panel, group);
    }

    /**
     * Every member grid gets its own new instance of this contour when it has none.
     */
    protected ColorContour createColorContour()
    {
        return new RGBColorContour();
    }
}
