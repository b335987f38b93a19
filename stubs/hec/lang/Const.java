/* Stand-in for the host framework's hec.lang.Const: the tests for the "undefined" value markers. */
package hec.lang;

public final class Const {

    private static final float UNDEFINED_FLOAT = -Float.MAX_VALUE;
    private static final double UNDEFINED_DOUBLE = -Double.MAX_VALUE;
    private static final int UNDEFINED_INT = Integer.MIN_VALUE;

    private Const() {
    }

    public static boolean isUndefined(double value) {
        return Double.isNaN(value) || Double.isInfinite(value) || value == UNDEFINED_DOUBLE || value == UNDEFINED_FLOAT;
    }

    public static boolean isUndefined(float value) {
        return Float.isNaN(value) || Float.isInfinite(value) || value == UNDEFINED_FLOAT;
    }

    public static boolean isUndefined(int value) {
        return value == UNDEFINED_INT;
    }

    public static boolean isDefined(double value) {
        return !isUndefined(value);
    }

    public static boolean isDefined(float value) {
        return !isUndefined(value);
    }

    public static boolean isDefined(int value) {
        return !isUndefined(value);
    }
}
