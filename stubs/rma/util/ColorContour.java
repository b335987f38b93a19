/* Stand-in for the host framework's rma.util.ColorContour: maps a value in [min, max] to a colour (blue..red hue ramp), with clipping. */
package rma.util;

import java.awt.Color;

public class ColorContour {

    private double _minValue = Double.NaN;
    private double _maxValue = Double.NaN;
    private double _saturation = 1.0;
    private double _brightness = 1.0;
    private Clipping _minClipping = new Clipping();
    private Clipping _maxClipping = new Clipping();
    private boolean _scaleToClipping;

    /**
     * The colour for a value: null for an undefined value, the clipping colour beyond an enabled clipping
     * value, otherwise the ramp colour of the value's place in the range (the clipping range when
     * scale-to-clipping is on). Values outside the range get the end colours.
     */
    public Color getColor(double value) {
        if (!RMAConst.isValidValue(value)) {
            return null;
        }
        if (_maxClipping.getEnabled() && value > _maxClipping.getValue()) {
            return _maxClipping.getColor();
        }
        if (_minClipping.getEnabled() && value < _minClipping.getValue()) {
            return _minClipping.getColor();
        }
        double low = _scaleToClipping && _minClipping.getEnabled() ? _minClipping.getValue() : _minValue;
        double high = _scaleToClipping && _maxClipping.getEnabled() ? _maxClipping.getValue() : _maxValue;
        double fraction = high > low ? (value - low) / (high - low) : 0.0;
        return rampColor(Double.isNaN(fraction) ? 0.0 : Math.max(0.0, Math.min(1.0, fraction)));
    }

    /** The colour at a fraction (0 = minimum, 1 = maximum) of the range. */
    protected Color rampColor(double fraction) {
        return Color.getHSBColor((float) ((1.0 - fraction) * 2.0 / 3.0), (float) _saturation, (float) _brightness);
    }

    public double getMinValue() {
        return _minValue;
    }

    public void setMinValue(double minValue) {
        _minValue = minValue;
    }

    public double getMaxValue() {
        return _maxValue;
    }

    public void setMaxValue(double maxValue) {
        _maxValue = maxValue;
    }

    public double getSaturation() {
        return _saturation;
    }

    public void setSaturation(double saturation) {
        _saturation = saturation;
    }

    public double getBrightness() {
        return _brightness;
    }

    public void setBrightness(double brightness) {
        _brightness = brightness;
    }

    public Clipping getMinClipping() {
        return _minClipping;
    }

    public void setMinClipping(Clipping clipping) {
        _minClipping = clipping;
    }

    public Clipping getMaxClipping() {
        return _maxClipping;
    }

    public void setMaxClipping(Clipping clipping) {
        _maxClipping = clipping;
    }

    public boolean getScaleToClipping() {
        return _scaleToClipping;
    }

    public void setScaleToClipping(boolean scaleToClipping) {
        _scaleToClipping = scaleToClipping;
    }
}
