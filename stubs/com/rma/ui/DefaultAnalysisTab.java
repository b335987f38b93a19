/* Stand-in for the host framework's default analysis tab: buttons over a tree of the project's analyses to tick, one of them the base. */
package com.rma.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.factories.AnalysisNodeFactory;
import com.rma.model.AnalysisItem;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;

/** Buttons 0 to 2 are the tab's own (select all, clear, refresh); subclasses may fill slots 3 and 4 (columns 4 and 5). */
public class DefaultAnalysisTab extends AnalysisTab {
    protected JButton[] _analysisButtons = new JButton[5];
    private final DefaultMutableTreeNode _root = new DefaultMutableTreeNode();
    private final AnalysisTree _tree = new AnalysisTree(_root);
    private List<String> _selectedVariables;
    private AnalysisItem _base;

    public DefaultAnalysisTab() {
        add(new JLabel(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        addButton(0, "Select All", e -> setAllSelected(true));
        addButton(1, "Clear", e -> setAllSelected(false));
        addButton(2, "Refresh", e -> updateAnalysisTree());
        add(new JScrollPane(_tree), new GridBagConstraints(0, 1, GridBagConstraints.REMAINDER, 1, 1, 1,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 0, 0), 0, 0));
        updateAnalysisTree();
    }

    private void addButton(int slot, String text, ActionListener listener) {
        JButton button = new JButton(text);
        button.addActionListener(listener);
        _analysisButtons[slot] = button;
        add(button, new GridBagConstraints(slot + 1, 0, 1, 1, 0, 0, GridBagConstraints.NORTHEAST,
            GridBagConstraints.NONE, new Insets(2, 0, 0, 2), 0, 0));
    }

    private void setAllSelected(boolean selected) {
        Enumeration<TreeNode> nodes = _root.depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            TreeNode node = nodes.nextElement();
            if (node instanceof DefaultAnalysisNode && ((DefaultAnalysisNode) node).isEnabled()) {
                ((DefaultAnalysisNode) node).setSelected(selected);
            }
        }
        _tree.repaint();
    }

    /** One node per analysis manager (of the frame's analysis class) of the current project. */
    @Override
    public void updateAnalysisTree() {
        _root.removeAllChildren();
        BrowserFrame frame = Browser.getBrowserFrame();
        Project project = frame == null ? null : frame.getCurrentProject();
        if (project != null && frame.getAnalysisClass() != null) {
            for (Object proxy : project.getManagerProxyListForType(frame.getAnalysisClass())) {
                _root.add(AnalysisNodeFactory.getAnalysisNode((ManagerProxy) proxy));
            }
        }
        _tree.reload();
        for (JButton button : _analysisButtons) {
            if (button != null && button != _analysisButtons[2]) { // Refresh stays usable on an empty list
                button.setEnabled(_root.getChildCount() > 0);
            }
        }
    }

    public AnalysisTree getAnalysisTree() {
        return _tree;
    }

    public List<String> getSelectedVariables() {
        return _selectedVariables;
    }

    public void setSelectedVariables(List<String> selectedVariables) {
        _selectedVariables = selectedVariables;
    }

    /** Takes the active item of the tree's renderer as the base of comparisons. */
    public void setAsBase() {
        TreeCellRenderer renderer = _tree.getCellRenderer();
        _base = renderer instanceof AnalysisTreeCellRenderer ? ((AnalysisTreeCellRenderer) renderer).getActiveItem() : null;
        _tree.repaint();
    }

    public boolean hasBase() {
        return _base != null;
    }
}
