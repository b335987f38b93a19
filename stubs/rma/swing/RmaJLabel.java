/* Stand-in for the host framework's label: a JLabel whose "%S" shows the units of the component it labels. */
package rma.swing;

import javax.swing.JLabel;

public class RmaJLabel extends JLabel {
    public RmaJLabel() {
    }

    public RmaJLabel(String text) {
        super(text);
    }

    @Override
    public String getText() {
        return UnitsText.fill(super.getText(), getLabelFor());
    }
}
