/* Stand-in for the host framework's wizard panel: one named step of a wizard dialog, with the names of the steps before and after it. */
package hec.gui;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public abstract class WizardPanel extends JPanel {
    private String _nextPanelName;
    private String _backPanelName;

    protected WizardPanel(LayoutManager layout) {
        super(layout);
    }

    public abstract String getPanelName();

    /** Whether the entries let the wizard go on. */
    public boolean isValidPanel() {
        return true;
    }

    /** Called before the wizard goes on to the next step. */
    public void goingToNextPanel() {
    }

    public String getNextPanelName() {
        return _nextPanelName;
    }

    public void setNextPanelName(String name) {
        _nextPanelName = name;
    }

    public String getBackPanelName() {
        return _backPanelName;
    }

    public void setBackPanelName(String name) {
        _backPanelName = name;
    }
}
