/* Stand-in for the host framework's panel editor: a dialog of editor panels (one tab each) with OK, which saves them all, and Cancel. */
package hec.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class PanelEditor extends JDialog {
    private final List<AbstractEditorPanel> _panels = new ArrayList<>();
    private final JTabbedPane _tabs = new JTabbedPane();

    public PanelEditor(Frame parent, boolean modal) {
        super(parent, modal);
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            if (savePanels()) {
                setVisible(false);
            }
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(_tabs, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
    }

    public void addPanel(AbstractEditorPanel panel) {
        _panels.add(panel);
        _tabs.addTab(panel.getTabname(), panel);
    }

    private boolean savePanels() {
        for (AbstractEditorPanel panel : _panels) {
            if (!panel.savePanel(null)) {
                return false;
            }
            panel.setModified(false);
        }
        return true;
    }

    public void setModified(boolean modified) {
        for (AbstractEditorPanel panel : _panels) {
            panel.setModified(modified);
        }
    }
}
