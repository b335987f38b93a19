/* Stand-in for the host framework's double parameter value: a number with its parameter, unit system and display precision. */
package hec.data;

import hec.lang.Const;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ParamDouble extends Parameter {

    private double _value = Double.NEGATIVE_INFINITY;
    private int _precision = 2;

    public ParamDouble() {
    }

    public ParamDouble(double value, int paramId, int unitSystem) {
        _value = value;
        _paramId = paramId;
        _unitSystem = unitSystem;
    }

    public double getValue() {
        return _value;
    }

    public void setValue(double value) {
        _value = value;
    }

    public void setPrecision(int precision) {
        _precision = precision;
    }

    /** The value rounded to the precision, "" when undefined. */
    @Override
    public String toString() {
        return Const.isUndefined(_value) ? "" : BigDecimal.valueOf(_value).setScale(_precision, RoundingMode.HALF_UP).toPlainString();
    }
}
