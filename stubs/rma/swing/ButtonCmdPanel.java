/* Stand-in for the host framework's command button row: buttons chosen by flags, the pressed flag sent to the listeners. */
package rma.swing;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ButtonCmdPanel extends JPanel {
    public static final int APPLY_BUTTON = 2;
    public static final int CANCEL_BUTTON = 4;
    public static final int OK_BUTTON = 8;
    public static final int SAVE_BUTTON = 16;
    public static final int PRINT_BUTTON = 128;
    public static final int CLOSE_BUTTON = 256;

    private static final int[] ORDER = {OK_BUTTON, SAVE_BUTTON, APPLY_BUTTON, PRINT_BUTTON, CANCEL_BUTTON, CLOSE_BUTTON};
    private static final String[] LABELS = {"OK", "Save", "Apply", "Print", "Cancel", "Close"};

    private final Map<Integer, JButton> buttons = new LinkedHashMap<>();
    private final List<ButtonCmdPanelListener> listeners = new ArrayList<>();

    public ButtonCmdPanel(int flags) {
        super(new FlowLayout(FlowLayout.RIGHT));
        for (int i = 0; i < ORDER.length; i++) {
            int flag = ORDER[i];
            if ((flags & flag) != 0) {
                JButton button = new JButton(LABELS[i]);
                button.addActionListener(e -> fire(flag, e.getActionCommand()));
                buttons.put(flag, button);
                add(button);
            }
        }
    }

    public void addCmdPanelListener(ButtonCmdPanelListener listener) {
        listeners.add(listener);
    }

    public void removeCmdPanelListener(ButtonCmdPanelListener listener) {
        listeners.remove(listener);
    }

    public void setButtonEnable(int flag, boolean enabled) {
        buttons.get(flag).setEnabled(enabled);
    }

    private void fire(int flag, String command) {
        ActionEvent event = new ActionEvent(this, flag, command);
        for (ButtonCmdPanelListener listener : new ArrayList<>(listeners)) {
            listener.buttonCmdActionPerformed(event);
        }
    }
}
