package hec2.fia.map;

import hec.map.MapPanel;

import hec2.fia.model.DepthVelocityManager;

import rma.util.ColorContour;

/**
 * Draws a depth x velocity grid in hazard classes on the map as colour contours and answers its
 * values under the mouse.
 */
public class DepthVelocityGridGlyph extends GridGlyph
{
    public DepthVelocityGridGlyph(MapPanel panel, DepthVelocityManager grid)
    {
        super(panel, grid);
    }

    /**
     * The hazard classes are used until the user picks another contour for this grid.
     */
    protected ColorContour createColorContour()
    {
        return new DepthVelocityColorContour();
    }
}
