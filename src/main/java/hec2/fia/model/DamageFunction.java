package hec2.fia.model;

import hec2.fia.model.errordistribution.ErrorDistribution;

import java.util.Arrays;

import rma.stats.LogNormalDist;
import rma.stats.NormalDist;
import rma.stats.TriangDist;
import rma.stats.UnifDist;

/**
 * A depth-damage function of an occupancy type: damage (percent of the value for function type
 * 0, the damage itself for type 1) against depth, with the uncertainty of each ordinate given by
 * the error type (ErrorDistribution's types): a standard deviation (normal, log normal) or a
 * minimum and maximum (triangular, uniform).
 */
public class DamageFunction extends Function {

    public static final int STRUCTURE = 0;
    public static final int CONTENT = 1;
    public static final int OTHER = 2;
    public static final int CAR = 4;

    public static final int PERCENT_DAMAGE = 0;
    public static final int DAMAGE_VALUE = 1;

    private int _functionType = PERCENT_DAMAGE;
    private int _errorType = ErrorDistribution.NONE;
    private double[] _error1 = new double[0];
    private double[] _error2 = new double[0];

    /** 0 percent damage, 1 damage value. */
    public int getFunctionType() {
        return _functionType;
    }

    public void setFunctionType(int type) {
        _functionType = type;
    }

    /** 0 none, 1 normal, 2 log normal, 3 triangular, 4 uniform. */
    public int getErrorType() {
        return _errorType;
    }

    public void setErrorType(int type) {
        _errorType = type;
    }

    /**
     * The uncertainty of each ordinate: the standard deviation (normal, log normal) in error1, or
     * the minimum in error1 and the maximum in error2 (triangular, uniform).
     */
    public void setErrors(double[] error1, double[] error2) {
        // Cloned, so later changes to the caller's arrays do not reach the function; null gives no
        // error values.
        _error1 = error1 != null ? error1.clone() : new double[0];
        _error2 = error2 != null ? error2.clone() : new double[0];
    }

    public double getError1(int i) {
        // An ordinate past the end of an error array reads 0, so the arrays may be shorter than
        // the ordinates.
        return i < _error1.length ? _error1[i] : 0;
    }

    public double getError2(int i) {
        return i < _error2.length ? _error2[i] : 0;
    }

    /** The damage at the depth; undefined without ordinates. */
    public float getDamage(float depth) {
        return (float) limit(getValue(depth));
    }

    /**
     * The damage at the depth with every ordinate taken at the same non-exceedance probability
     * of its distribution; the plain damage without one.
     */
    public float getSampleDamage(float depth, double probability) {
        // A probability of 0, 1 or NaN fails the range test and gives the plain damage, since
        // unbounded distributions have no finite value there.
        if (_errorType == ErrorDistribution.NONE || !(probability > 0 && probability < 1) || _x.length == 0) {
            return getDamage(depth);
        }
        // Every ordinate is taken at the same p, so the curve shifts as one. With normal errors, p
        // = 0.5 gives back the plain curve.
        double[] sampled = new double[_y.length];
        for (int i = 0; i < _y.length; i++) {
            sampled[i] = sample(i, probability);
        }
        return (float) limit(interpolate(depth, sampled));
    }

    private double sample(int i, double p) {
        double y = _y[i];
        switch (_errorType) {
            case ErrorDistribution.NORMAL:
                return new NormalDist(y, getError1(i)).invCDF(p);
            case ErrorDistribution.LOG_NORMAL:
                // The log normal is built on ln(y). A y of 0 or less has no logarithm, so it is
                // kept unsampled.
                return y > 0 ? new LogNormalDist(Math.log(y), getError1(i)).invCDF(p) : y;
            case ErrorDistribution.TRIANGULAR:
                return new TriangDist(getError1(i), y, getError2(i)).invCDF(p);
            case ErrorDistribution.UNIFORM:
                return new UnifDist(getError1(i), getError2(i)).invCDF(p);
            default:
                return y;
        }
    }

    /** Percent damage stays within 0 to 100. */
    private double limit(double damage) {
        // The undefined value of a function without ordinates passes unclamped, so callers can
        // still tell it from 0.
        if (_functionType != PERCENT_DAMAGE || damage == -Float.MAX_VALUE) {
            return damage;
        }
        return Math.max(0, Math.min(100, damage));
    }

    /**
     * Makes this function a copy of the other one, cloning every array so the two never share one.
     */
    public void copyInto(DamageFunction other) {
        _x = other._x.clone();
        _y = other._y.clone();
        _functionType = other._functionType;
        _errorType = other._errorType;
        _error1 = other._error1.clone();
        _error2 = other._error2.clone();
    }

    /** The function as kept in its occupancy type's table: part 0 depths, 1 damages, 2 and 3 the errors. */
    String getText(int part) {
        switch (part) {
            case 0:
                return toText(_x);
            case 1:
                return toText(_y);
            case 2:
                return toText(_error1);
            default:
                return toText(_error2);
        }
    }

    /** Reads one part written by getText; depths and damages are kept only when of one length. */
    void setText(int part, String text) {
        double[] values;
        // A part that does not parse reads as empty instead of failing the whole record.
        try {
            values = fromText(text);
        } catch (NumberFormatException ex) {
            values = new double[0];
        }
        switch (part) {
            case 0:
                _x = values;
                if (_y.length != _x.length) {
                    // One damage per depth: missing damages become 0 and extra ones are dropped.
                    _y = Arrays.copyOf(_y, _x.length);
                }
                break;
            case 1:
                // Cut or padded with 0 to the depth count, so part 0 must be read before part 1.
                _y = Arrays.copyOf(values, _x.length);
                break;
            case 2:
                _error1 = values;
                break;
            default:
                _error2 = values;
        }
    }
}
