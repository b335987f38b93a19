/* Stand-in for the host framework's button: a plain JButton. */
package rma.swing;

import javax.swing.JButton;

public class RmaJButton extends JButton {
}
