package hec2.fia.map;

import hec.map.MapPanel;

import hec2.fia.model.ArrivalTimeManager;

import rma.util.ColorContour;
import rma.util.RGBColorContour;

/**
 * Draws an arrival time grid (early arrival blue, late red) on the map as colour contours and
 * answers its values under the mouse.
 */
public class ArrivalTimeGridGlyph extends GridGlyph
{
    public ArrivalTimeGridGlyph(MapPanel panel, ArrivalTimeManager grid)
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
