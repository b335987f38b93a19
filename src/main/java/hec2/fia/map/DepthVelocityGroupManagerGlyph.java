package hec2.fia.map;

import hec.map.MapPanel;

import hec2.fia.model.DepthVelocityGroupManager;

import rma.util.ColorContour;

/**
 * Draws a depth x velocity grid group in hazard classes: every grid of the group, the last event on top.
 */
public class DepthVelocityGroupManagerGlyph extends GridGroupGlyph
{
    public DepthVelocityGroupManagerGlyph(MapPanel panel, DepthVelocityGroupManager group)
    {
        super(panel, group);
    }

    /**
     * Every member grid gets its own hazard-class contour until the user picks another.
     */
    protected ColorContour createColorContour()
    {
        return new DepthVelocityColorContour();
    }
}
