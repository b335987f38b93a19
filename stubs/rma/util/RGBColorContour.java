/* Stand-in for the host framework's rma.util.RGBColorContour: a colour contour blended in RGB from blue through green to red. */
package rma.util;

import java.awt.Color;

public class RGBColorContour extends ColorContour {

    @Override
    protected Color rampColor(double fraction) {
        double red = Math.max(0.0, 2.0 * fraction - 1.0);
        double blue = Math.max(0.0, 1.0 - 2.0 * fraction);
        double green = 1.0 - red - blue;
        double scale = 255.0 * getBrightness();
        return new Color((int) Math.round(red * scale), (int) Math.round(green * scale), (int) Math.round(blue * scale));
    }
}
