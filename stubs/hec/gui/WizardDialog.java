/* Stand-in for the host framework's wizard dialog: steps (wizard panels) shown one at a time with Back, Next, Finish and Cancel. */
package hec.gui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/** The first panel added is shown first; Finish is enabled on a panel with no next panel. */
public class WizardDialog extends JDialog {
    private final List<WizardPanel> _panels = new ArrayList<>();
    private final JPanel _cards = new JPanel(new CardLayout());
    private final JButton _back = new JButton("< Back");
    private final JButton _next = new JButton("Next >");
    private final JButton _finish = new JButton("Finish");
    private WizardPanel _current;

    public WizardDialog(Frame parent, boolean modal) {
        super(parent, modal);
        buildControls();
    }

    public WizardDialog(Dialog parent, boolean modal) {
        super(parent, modal);
        buildControls();
    }

    protected void buildControls() {
        JButton cancel = new JButton("Cancel");
        _back.addActionListener(e -> goTo(_current.getBackPanelName()));
        _next.addActionListener(e -> {
            if (_current.isValidPanel()) {
                _current.goingToNextPanel();
                goTo(_current.getNextPanelName());
            }
        });
        _finish.addActionListener(e -> {
            if (_current == null || _current.isValidPanel()) {
                dialogFinished();
            }
        });
        cancel.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (JButton button : new JButton[] {_back, _next, _finish, cancel}) {
            buttons.add(button);
        }
        getContentPane().add(_cards, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        updateButtons();
    }

    public void addWizardPanel(WizardPanel panel) {
        _panels.add(panel);
        if (panel != null) {
            _cards.add(panel, panel.getPanelName());
            if (_current == null) {
                show(panel);
            }
        }
    }

    public int getWizardPanelCount() {
        return _panels.size();
    }

    public WizardPanel getCurrentPanel() {
        return _current;
    }

    private void goTo(String panelName) {
        for (WizardPanel panel : _panels) {
            if (panel != null && panel.getPanelName().equals(panelName)) {
                changingPanels(panelName);
                show(panel);
                setTitle(getTitle());
                return;
            }
        }
    }

    private void show(WizardPanel panel) {
        _current = panel;
        ((CardLayout) _cards.getLayout()).show(_cards, panel.getPanelName());
        updateButtons();
    }

    private void updateButtons() {
        _back.setEnabled(_current != null && _current.getBackPanelName() != null);
        _next.setEnabled(_current != null && _current.getNextPanelName() != null);
        _finish.setEnabled(_current == null || _current.getNextPanelName() == null);
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            updateButtons();
        }
        super.setVisible(visible);
    }

    /** Called before the wizard shows the panel of that name. */
    protected void changingPanels(String goingToPanelName) {
    }

    /** Called on Finish once the current panel is valid. */
    protected void dialogFinished() {
        setVisible(false);
    }
}
