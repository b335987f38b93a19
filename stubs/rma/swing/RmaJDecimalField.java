/* Stand-in for the host framework's decimal field: a text field holding a number, blank when undefined, kept within optional limits. */
package rma.swing;

import hec.data.ParamDouble;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;

import rma.util.RMAConst;

public class RmaJDecimalField extends RmaJTextField {
    private int precision = -1;
    private double minValue = Double.NEGATIVE_INFINITY;
    private double maxValue = Double.POSITIVE_INFINITY;
    private ParamDouble paramValue;

    public RmaJDecimalField() {
        setHorizontalAlignment(RIGHT);
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                setValue(getValueUndefined());
            }
        });
    }

    /** Decimals shown; negative shows the number as it is. */
    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    /** Shows the value, limited to the minimum and maximum; an undefined value (or one not finite) leaves the field blank. */
    public void setValue(double value) {
        if (!RMAConst.isValidValue(value)) {
            setText("");
            return;
        }
        BigDecimal number = BigDecimal.valueOf(Math.max(minValue, Math.min(maxValue, value)));
        setText(precision < 0 ? number.stripTrailingZeros().toPlainString()
                : number.setScale(precision, RoundingMode.HALF_UP).toPlainString());
    }

    public void setValue(ParamDouble value) {
        paramValue = value;
        setValue(value.getValue());
    }

    /** The value of the field, or the value given when it holds no number. */
    public double getValueUndefined(double undefined) {
        try {
            return Double.parseDouble(getText().trim().replace(",", ""));
        } catch (NumberFormatException e) {
            return undefined;
        }
    }

    /** The value of the field, negative infinity when it holds no number. */
    public double getValueUndefined() {
        return getValueUndefined(Double.NEGATIVE_INFINITY);
    }

    /** The value of the field, 0 when it holds no number. */
    public double getValue() {
        return getValueUndefined(0);
    }

    public Double getTextAsDbl() {
        return getValueUndefined();
    }

    /** The field's value in the parameter last set, or null when the field is blank. */
    public ParamDouble getParamValue() {
        double value = getValueUndefined();
        if (Double.isInfinite(value)) {
            return null;
        }
        if (paramValue == null) {
            paramValue = new ParamDouble();
        }
        paramValue.setValue(value);
        return paramValue;
    }

    public void clearPerformed() {
        setText("");
    }
}
