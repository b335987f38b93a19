/* Stand-in for the host framework's frame: a JFrame with an optional Escape-to-hide key. */
package rma.swing;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

public class RmaJFrame extends JFrame {
    private static final String ESCAPE = "rmaEscape";

    public static void setDisplayScale(int paramId, double scale) {
        RmaJDialog.setDisplayScale(paramId, scale);
    }

    public void registerEscapeKey(boolean register) {
        if (register) {
            getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                    .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ESCAPE);
            getRootPane().getActionMap().put(ESCAPE, new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    setVisible(false);
                }
            });
        } else {
            getRootPane().getActionMap().remove(ESCAPE);
        }
    }
}
