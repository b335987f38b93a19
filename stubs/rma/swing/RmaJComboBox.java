/* Stand-in for the host framework's combo box: when modifiable, a selection made by the user marks the enclosing RmaJDialog modified. */
package rma.swing;

import java.awt.event.ItemEvent;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

@SuppressWarnings({"rawtypes", "unchecked"})
public class RmaJComboBox extends JComboBox {
    private boolean modifiable;

    public RmaJComboBox() {
        addItemListener(e -> {
            if (modifiable && hasFocus() && e.getStateChange() == ItemEvent.SELECTED) {
                RmaJDialog dialog = (RmaJDialog) SwingUtilities.getAncestorOfClass(RmaJDialog.class, this);
                if (dialog != null) {
                    dialog.setModified(true);
                }
            }
        });
    }

    public void setModifiable(boolean modifiable) {
        this.modifiable = modifiable;
    }
}
