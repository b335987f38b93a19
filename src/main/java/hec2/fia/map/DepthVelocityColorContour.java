package hec2.fia.map;

import java.awt.Color;

import rma.util.ColorContour;
import rma.util.RMAConst;

/**
 * Colour contour for depth x velocity grids: instead of a smooth ramp the values fall into flood
 * hazard classes, each with its own colour (in square feet per second, the project's usual units):
 * below 2 low (green), 2 to 4 moderate (yellow), 4 to 7 significant (orange), 7 and above extreme
 * (red). Values of zero or less are drawn in no colour. Enabled clipping still applies. The class
 * is named in saved grid settings and made again from that name, so it keeps a public no-argument
 * constructor.
 */
public class DepthVelocityColorContour extends ColorContour
{
    private static final double[] LIMITS = {2.0, 4.0, 7.0};
    private static final Color[] COLORS = {
        new Color(0, 170, 0), new Color(255, 230, 0), new Color(255, 140, 0), new Color(210, 0, 0)};

    public DepthVelocityColorContour()
    {
        // A valid 0 to 7 range means GridGlyph does not stretch this contour to the grid's values,
        // and the legend runs 0 to 7.
        setMinValue(0.0);
        setMaxValue(LIMITS[LIMITS.length - 1]);
    }

    public Color getColor(double value)
    {
        if (!RMAConst.isValidValue(value) || value <= 0.0)
            return null;
        // Clipping is tested before the classes, so an enabled clip overrides the class colour.
        if (getMaxClipping().getEnabled() && value > getMaxClipping().getValue())
            return getMaxClipping().getColor();
        if (getMinClipping().getEnabled() && value < getMinClipping().getValue())
            return getMinClipping().getColor();
        // Each limit is the lowest value of the next class: 2.0 is moderate, 7.0 and above is red.
        // COLORS has one entry more than LIMITS, so i stays in range.
        int i = 0;
        while (i < LIMITS.length && value >= LIMITS[i])
        {
            i++;
        }
        return COLORS[i];
    }
}
