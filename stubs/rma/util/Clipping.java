/* Stand-in for the host framework's rma.util.Clipping: a cut-off value of a colour contour and the colour shown beyond it. */
package rma.util;

import java.awt.Color;

public class Clipping {

    private Color _color = new Color(0, 0, 0, 0);
    private double _value;
    private boolean _enabled;

    public Color getColor() {
        return _color;
    }

    public void setColor(Color color) {
        _color = color;
    }

    public double getValue() {
        return _value;
    }

    public void setValue(double value) {
        _value = value;
    }

    public boolean getEnabled() {
        return _enabled;
    }

    public void setEnabled(boolean enabled) {
        _enabled = enabled;
    }
}
