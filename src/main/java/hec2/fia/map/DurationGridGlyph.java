package hec2.fia.map;

import hec.map.MapPanel;

import hec2.fia.model.DurationManager;

import rma.util.ColorContour;
import rma.util.RGBColorContour;

/**
 * Draws a duration grid (short blue, long red) on the map as colour contours and answers its
 * values under the mouse.
 */
public class DurationGridGlyph extends GridGlyph
{
    public DurationGridGlyph(MapPanel panel, DurationManager grid)
    {
        super(panel, grid);
    }

    /**
     * Used only while the grid's display settings hold no contour, so a contour the user picked is
     * kept.
     */
    protected ColorContour createColorContour()
    {
        return new RGBColorContour();
    }
}
