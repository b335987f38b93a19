/* Stand-in for the host framework's rma.lang.RmaMath: small numeric helpers. */
package rma.lang;

public final class RmaMath {

    private RmaMath() {
    }

    public static double log10(double value) {
        return Math.log10(value);
    }

    /** Value at x on the straight line through (x1, y1) and (x2, y2); y1 when the two x are equal. */
    public static double linearInterpolate(double x1, double y1, double x2, double y2, double x) {
        if (x2 == x1) {
            return y1;
        }
        return y1 + (y2 - y1) * (x - x1) / (x2 - x1);
    }
}
