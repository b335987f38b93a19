/* Stand-in for the host framework's popup menu: a JPopupMenu with a label. */
package rma.swing;

import javax.swing.JPopupMenu;

public class RmaJPopupMenu extends JPopupMenu {
    public RmaJPopupMenu(String label) {
        super(label);
    }
}
