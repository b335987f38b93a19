package hec2.fia.map;

import hec.map.MapPanel;

import hec2.fia.model.InnundationManager;

import java.awt.Color;

import rma.util.ColorContour;
import rma.util.TwoColorColorContour;

/**
 * Draws a depth (inundation) grid, shallow water light blue and deep water dark blue, on the map
 * as colour contours and answers its values under the mouse.
 */
public class InundationGlyph extends GridGlyph
{
    public InundationGlyph(MapPanel panel, InnundationManager grid)
    {
        super(panel, grid);
    }

    protected ColorContour createColorContour()
    {
        return newColorContour();
    }

    /** The colour contour of this kind of grid, also used by the grids of its groups. */
    static ColorContour newColorContour()
    {
        // The min colour is the shallow end and the max colour the deep end. Swapping them turns
        // the depth shading upside down.
        TwoColorColorContour cc = new TwoColorColorContour();
        cc.setMinColor(new Color(190, 225, 255));
        cc.setMaxColor(new Color(0, 0, 140));
        return cc;
    }
}
