/* Stand-in for the host framework's rma.util.TwoColorColorContour: a colour contour blended from a minimum colour to a maximum colour. */
package rma.util;

import java.awt.Color;

public class TwoColorColorContour extends ColorContour {

    private Color _minColor = Color.YELLOW;
    private Color _maxColor = Color.RED;

    @Override
    protected Color rampColor(double fraction) {
        return new Color(blend(_minColor.getRed(), _maxColor.getRed(), fraction),
                blend(_minColor.getGreen(), _maxColor.getGreen(), fraction),
                blend(_minColor.getBlue(), _maxColor.getBlue(), fraction),
                blend(_minColor.getAlpha(), _maxColor.getAlpha(), fraction));
    }

    private static int blend(int from, int to, double fraction) {
        return (int) Math.round(from + (to - from) * fraction);
    }

    public Color getMinColor() {
        return _minColor;
    }

    public void setMinColor(Color color) {
        _minColor = color;
    }

    public Color getMaxColor() {
        return _maxColor;
    }

    public void setMaxColor(Color color) {
        _maxColor = color;
    }
}
