/* Stand-in for the host framework's integer field: a text field holding a whole number. */
package rma.swing;

import rma.swing.text.IntegerDocument;

public class RmaJIntegerField extends RmaJTextField {
    public RmaJIntegerField() {
        super(new IntegerDocument(), null, 0);
    }

    public void setValue(int value) {
        setText(Integer.toString(value));
    }

    /** The number in the field, or the given value when the field holds none. */
    public int getValueUndefined(int undefined) {
        try {
            return Integer.parseInt(getText().trim());
        } catch (NumberFormatException e) {
            return undefined;
        }
    }
}
