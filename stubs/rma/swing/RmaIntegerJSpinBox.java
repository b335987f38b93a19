/* Stand-in for the host framework's integer spin box: a spinner holding a whole number. */
package rma.swing;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class RmaIntegerJSpinBox extends JPanel {
    private final SpinnerNumberModel model = new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1);

    public RmaIntegerJSpinBox() {
        super(new BorderLayout());
        add(new JSpinner(model), BorderLayout.CENTER);
    }

    public int getValue() {
        return model.getNumber().intValue();
    }

    public void setValue(int value) {
        model.setValue(value);
    }
}
