/* Stand-in for the host framework's map model: display settings of a grid layer (contours, shading, legend). */
package hec.map;

import rma.util.ColorContour;

public class ElevationGlyphDataRecord extends GlyphDataRecord {
    private boolean _showLegend;
    private double _ticInterval;
    private boolean _autoContour;
    private boolean _aspectEnabled;
    private double _aspectAngle = 45;
    private double _asimuthAngle = 315;
    private double _elevFactor = 1;
    private boolean _drawEdges;
    private int _numberConturs = 10;
    private float _alpha = 1f;
    private String _units;
    private int _unitSystem;
    private ColorContour _colorContour;
    private boolean _set;

    public boolean getShowLegend() {
        return _showLegend;
    }

    public void setShowLegend(boolean showLegend) {
        _showLegend = showLegend;
    }

    public double getTicInterval() {
        return _ticInterval;
    }

    public void setTicInterval(double ticInterval) {
        _ticInterval = ticInterval;
    }

    public boolean getAutoContour() {
        return _autoContour;
    }

    public void setAutoContour(boolean autoContour) {
        _autoContour = autoContour;
    }

    public boolean getAspectEnabled() {
        return _aspectEnabled;
    }

    public void setAspectEnabled(boolean aspectEnabled) {
        _aspectEnabled = aspectEnabled;
    }

    public double getAspectAngle() {
        return _aspectAngle;
    }

    public void setAspectAngle(double aspectAngle) {
        _aspectAngle = aspectAngle;
    }

    public double getAsimuthAngle() {
        return _asimuthAngle;
    }

    public void setAsimuthAngle(double asimuthAngle) {
        _asimuthAngle = asimuthAngle;
    }

    public double getElevFactor() {
        return _elevFactor;
    }

    public void setElevFactor(double elevFactor) {
        _elevFactor = elevFactor;
    }

    public boolean getDrawEdges() {
        return _drawEdges;
    }

    public void setDrawEdges(boolean drawEdges) {
        _drawEdges = drawEdges;
    }

    public int getNumberConturs() {
        return _numberConturs;
    }

    public void setNumberConturs(int numberConturs) {
        _numberConturs = numberConturs;
    }

    public float getAlpha() {
        return _alpha;
    }

    public void setAlpha(float alpha) {
        _alpha = alpha;
    }

    public String getUnits() {
        return _units;
    }

    public void setUnits(String units) {
        _units = units;
    }

    public int getUnitSystem() {
        return _unitSystem;
    }

    public void setUnitSystem(int unitSystem) {
        _unitSystem = unitSystem;
    }

    public ColorContour getColorContour() {
        return _colorContour;
    }

    public void setColorContour(ColorContour colorContour) {
        _colorContour = colorContour;
    }

    /** True once the record holds settings read or chosen for its map. */
    public boolean getSet() {
        return _set;
    }

    public void setSet(boolean set) {
        _set = set;
    }
}
