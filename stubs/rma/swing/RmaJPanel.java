/* Stand-in for the host framework's panel: a JPanel that remembers whether its data was modified. */
package rma.swing;

import javax.swing.JPanel;

public class RmaJPanel extends JPanel {
    private boolean modified;

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }
}
