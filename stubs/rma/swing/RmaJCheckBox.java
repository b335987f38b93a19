/* Stand-in for the host framework's check box: a plain JCheckBox. */
package rma.swing;

import javax.swing.JCheckBox;

public class RmaJCheckBox extends JCheckBox {
}
