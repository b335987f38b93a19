package hec2.fia.model;

import hec2.fia.model.errordistribution.ErrorDistribution;

/**
 * A paired-data function: y against ascending x, read by linear interpolation and held at its
 * end values beyond the first and last x.
 */
public class Function {

    protected double[] _x = new double[0];
    protected double[] _y = new double[0];

    public Function() {
    }

    public Function(double[] x, double[] y) {
        setValues(x, y);
    }

    /** Sets the ordinates (x ascending; both arrays of one length). */
    public void setValues(double[] x, double[] y) {
        // Only the lengths are checked; ascending x is up to the caller.
        if (x.length != y.length) {
            throw new IllegalArgumentException("A function needs as many y as x values");
        }
        _x = x.clone();
        _y = y.clone();
    }

    public int getNumberOfOrdinates() {
        return _x.length;
    }

    public double getX(int i) {
        return _x[i];
    }

    public double getY(int i) {
        return _y[i];
    }

    /** y at x; undefined (-Float.MAX_VALUE) for a function without ordinates. */
    public double getValue(double x) {
        return interpolate(x, _y);
    }

    /** The value at x of the given ordinates (one per x). */
    protected double interpolate(double x, double[] y) {
        int n = _x.length;
        if (n == 0) {
            return -Float.MAX_VALUE;
        }
        if (x <= _x[0]) {
            return y[0];
        }
        // Held at the end values; e.g. x 0 and 10 with y 0 and 50 give 0 at -3 and 50 at 12.
        if (x >= _x[n - 1]) {
            return y[n - 1];
        }
        int i = 1;
        // The bounds tests above keep i between 1 and n - 1.
        while (_x[i] < x) {
            i++;
        }
        double dx = _x[i] - _x[i - 1];
        // Equal neighbouring x give the upper y. E.g. x 2 and 6 with y 10 and 30 give 15 at x 3.
        return dx == 0 ? y[i] : y[i - 1] + (y[i] - y[i - 1]) * (x - _x[i - 1]) / dx;
    }

    /** Numbers separated by commas, the form kept in a dBASE text column. */
    protected static String toText(double[] values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(ErrorDistribution.num(values[i]));
        }
        return sb.toString();
    }

    /** The numbers of a text written by toText (none for a blank text). */
    protected static double[] fromText(String text) {
        if (text == null || text.trim().isEmpty()) {
            return new double[0];
        }
        // An empty part, as in "1,,2", throws NumberFormatException.
        String[] parts = text.trim().split(",");
        double[] values = new double[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Double.parseDouble(parts[i].trim());
        }
        return values;
    }
}
