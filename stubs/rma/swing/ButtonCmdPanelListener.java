/* Stand-in for the host framework's command-panel listener: told which button (by its flag, as the event id) was pressed. */
package rma.swing;

import java.awt.event.ActionEvent;

public interface ButtonCmdPanelListener {
    void buttonCmdActionPerformed(ActionEvent e);
}
