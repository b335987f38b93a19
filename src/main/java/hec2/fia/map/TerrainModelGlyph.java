package hec2.fia.map;

import hec.map.MapPanel;

import hec2.fia.model.TerrainModelManager;

import java.awt.Color;

import rma.util.ColorContour;
import rma.util.TwoColorColorContour;

/**
 * Draws a terrain model (ground elevation), low ground green and high ground brown, on the map as
 * colour contours and answers its values under the mouse.
 */
public class TerrainModelGlyph extends GridGlyph
{
    public TerrainModelGlyph(MapPanel panel, TerrainModelManager grid)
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
        // The min colour is low ground and the max colour high ground. Swapping them turns the
        // elevation shading upside down.
        TwoColorColorContour cc = new TwoColorColorContour();
        cc.setMinColor(new Color(60, 150, 60));
        cc.setMaxColor(new Color(140, 90, 40));
        return cc;
    }
}
