/* Stand-in for the host framework's rma.util.RMAConst: the "undefined" markers and the tests for them. */
package rma.util;

public final class RMAConst {

    private static final double UNDEF_DOUBLE = -Double.MAX_VALUE;
    private static final float UNDEF_FLOAT = -Float.MAX_VALUE;
    private static final int UNDEF_INT = Integer.MIN_VALUE;
    private static final long UNDEF_LONG = Long.MIN_VALUE;

    private RMAConst() {
    }

    public static boolean isUndefinedValue(double value) {
        return Double.isNaN(value) || value == UNDEF_DOUBLE || value == UNDEF_FLOAT;
    }

    public static boolean isUndefinedValue(float value) {
        return Float.isNaN(value) || value == UNDEF_FLOAT;
    }

    public static boolean isUndefinedValue(int value) {
        return value == UNDEF_INT;
    }

    public static boolean isValidValue(double value) {
        return !isUndefinedValue(value) && !Double.isInfinite(value);
    }

    public static boolean isValidValue(float value) {
        return !isUndefinedValue(value) && !Float.isInfinite(value);
    }

    public static boolean isValidValue(int value) {
        return value != UNDEF_INT;
    }

    public static boolean isValidValue(long value) {
        return value != UNDEF_LONG;
    }

    public static boolean isValidValue(Double value) {
        return value != null && isValidValue(value.doubleValue());
    }
}
