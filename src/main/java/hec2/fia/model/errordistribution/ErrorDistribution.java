package hec2.fia.model.errordistribution;

import rma.stats.LogNormalDist;
import rma.stats.NormalDist;
import rma.stats.TriangDist;
import rma.stats.UnifDist;

/**
 * The uncertainty of a value: its most likely value and, by error type, a normal (standard
 * deviation), log normal (standard deviation of the log), triangular or uniform (minimum and
 * maximum) distribution around it. All numbers are in the value's own units.
 */
public class ErrorDistribution {

    /**
     * These numbers are the first field of toText, so renumbering them would change how saved
     * tables are read.
     */
    public static final int NONE = 0;
    public static final int NORMAL = 1;
    public static final int LOG_NORMAL = 2;
    public static final int TRIANGULAR = 3;
    public static final int UNIFORM = 4;

    private int _errorType = NONE;
    private double _mostLikelyValue = 0;
    private double _standardDev = 0;
    private double _logStandardDev = 0;
    private double _minError = 0;
    private double _maxError = 0;

    public ErrorDistribution() {
    }

    /**
     * All spreads start at 0, so the spread of the chosen type must be set separately.
     */
    public ErrorDistribution(int errorType, double mostLikelyValue) {
        _errorType = errorType;
        _mostLikelyValue = mostLikelyValue;
    }

    /** 0 none, 1 normal, 2 log normal, 3 triangular, 4 uniform. */
    public int getErrorType() {
        return _errorType;
    }

    public void setErrorType(int errorType) {
        _errorType = errorType;
    }

    public double getMostLikelyValue() {
        return _mostLikelyValue;
    }

    public void setMostLikelyValue(double value) {
        _mostLikelyValue = value;
    }

    public double getStandardDev() {
        return _standardDev;
    }

    public void setStandardDev(double sd) {
        _standardDev = sd;
    }

    public double getLogStandardDev() {
        return _logStandardDev;
    }

    public void setLogStandardDev(double sd) {
        _logStandardDev = sd;
    }

    public double getMinError() {
        return _minError;
    }

    public void setMinError(double min) {
        _minError = min;
    }

    public double getMaxError() {
        return _maxError;
    }

    public void setMaxError(double max) {
        _maxError = max;
    }

    /**
     * The value of the distribution with the given non-exceedance probability; the most likely
     * value without a distribution or for a probability outside (0, 1).
     */
    public double getSampleValue(double probability) {
        // The test is written as a negation so that NaN also falls back to the most likely value.
        // 0 and 1 are excluded because the tails of the normal and log normal go to infinity
        // there.
        if (!(probability > 0 && probability < 1)) {
            return _mostLikelyValue;
        }
        switch (_errorType) {
            case NORMAL:
                return new NormalDist(_mostLikelyValue, _standardDev).invCDF(probability);
            case LOG_NORMAL:
                // The log normal is centered on Math.log of the most likely value. A value of 0 or
                // less has no usable log, so it is returned unchanged.
                return _mostLikelyValue > 0
                        ? new LogNormalDist(Math.log(_mostLikelyValue), _logStandardDev).invCDF(probability)
                        : _mostLikelyValue;
            case TRIANGULAR:
                // Here min and max are the ends of the range themselves, not offsets, and the most
                // likely value is passed between them as the peak.
                return new TriangDist(_minError, _mostLikelyValue, _maxError).invCDF(probability);
            case UNIFORM:
                // The uniform uses only min and max and ignores the most likely value.
                return new UnifDist(_minError, _maxError).invCDF(probability);
            default:
                return _mostLikelyValue;
        }
    }

    /**
     * This overwrites every field of this object with those of other, including spreads that the
     * current type does not use.
     */
    public void copyInto(ErrorDistribution other) {
        _errorType = other._errorType;
        _mostLikelyValue = other._mostLikelyValue;
        _standardDev = other._standardDev;
        _logStandardDev = other._logStandardDev;
        _minError = other._minError;
        _maxError = other._maxError;
    }

    /** "type,most likely,sd,log sd,min,max", the form kept in an occupancy type's table. */
    public String toText() {
        // All six fields are written whatever the type, so fromText can expect exactly six parts.
        // For example, a normal distribution around 12 with sd 1.5 gives "1,12,1.5,0,0,0".
        return _errorType + "," + num(_mostLikelyValue) + "," + num(_standardDev) + "," + num(_logStandardDev)
                + "," + num(_minError) + "," + num(_maxError);
    }

    /** Reads the form written by toText; a blank or broken text gives no distribution around 0. */
    public static ErrorDistribution fromText(String text) {
        ErrorDistribution d = new ErrorDistribution();
        String[] parts = text == null ? new String[0] : text.trim().split(",");
        // split drops trailing empty parts, so a text ending in a comma also falls short of six
        // and gives the default.
        if (parts.length != 6) {
            return d;
        }
        try {
            // Only the type is trimmed here, because Double.parseDouble already skips surrounding
            // whitespace.
            d._errorType = Integer.parseInt(parts[0].trim());
            d._mostLikelyValue = Double.parseDouble(parts[1]);
            d._standardDev = Double.parseDouble(parts[2]);
            d._logStandardDev = Double.parseDouble(parts[3]);
            d._minError = Double.parseDouble(parts[4]);
            d._maxError = Double.parseDouble(parts[5]);
        } catch (NumberFormatException ex) {
            // A fresh object is returned, so fields parsed before the bad part do not leak into
            // the result.
            return new ErrorDistribution();
        }
        return d;
    }

    /** A number in its shortest exact form ("12" rather than "12.0"). */
    public static String num(double v) {
        // The 1e15 bound keeps the long cast exact and leaves larger values in Double form. NaN
        // fails the rint test and infinities fail the bound.
        if (v == Math.rint(v) && Math.abs(v) < 1e15) {
            return Long.toString((long) v);
        }
        return Double.toString(v);
    }
}
