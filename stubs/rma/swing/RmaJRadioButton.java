/* Stand-in for the host framework's radio button: "%S" in its text shows the units of the component it labels. */
package rma.swing;

import java.awt.Component;

import javax.swing.JRadioButton;

public class RmaJRadioButton extends JRadioButton {
    private Component labelFor;

    public RmaJRadioButton(String text) {
        super(text);
    }

    public void setLabelFor(Component labelFor) {
        this.labelFor = labelFor;
        revalidate();
        repaint();
    }

    @Override
    public String getText() {
        return UnitsText.fill(super.getText(), labelFor);
    }
}
