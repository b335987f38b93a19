/* Stand-in for the host framework's titled separator: a title followed by a horizontal line. */
package rma.swing;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class RmaJTitledSeparator extends JPanel {
    public RmaJTitledSeparator(String title) {
        super(new BorderLayout(5, 0));
        add(new JLabel(title), BorderLayout.WEST);
        add(new JSeparator(), BorderLayout.CENTER);
    }
}
