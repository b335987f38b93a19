/* Stand-in for the host framework's menu title label: a bold, centred JLabel at the top of a popup menu. */
package rma.swing;

import java.awt.Font;

import javax.swing.JLabel;

public class RmaJMenuLabel extends JLabel {
    public RmaJMenuLabel(String text) {
        super(text, CENTER);
        setFont(getFont().deriveFont(Font.BOLD));
    }
}
