/* Stand-in for the host framework's multi-line label: each "\n" in the text starts a new centred line. */
package rma.swing;

import javax.swing.JLabel;

public class MlLabel extends JLabel {
    public MlLabel() {
        setHorizontalAlignment(CENTER);
    }

    @Override
    public void setText(String text) {
        super.setText(text == null || !text.contains("\n") ? text
                : "<html><center>" + text.replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>") + "</center></html>");
    }
}
