/* Stand-in for the host framework's analysis tree renderer: a tick box per analysis node, the active item in bold. */
package com.rma.ui;

import com.rma.model.AnalysisItem;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class AnalysisTreeCellRenderer extends DefaultTreeCellRenderer {
    private final JTree _tree;
    private final JCheckBox _checkBox = new JCheckBox();
    private AnalysisItem _activeItem;

    public AnalysisTreeCellRenderer(JTree tree) {
        _tree = tree;
        _checkBox.setOpaque(false);
    }

    public AnalysisItem getActiveItem() {
        return _activeItem;
    }

    public void setActiveItem(AnalysisItem item) {
        _activeItem = item;
        _tree.repaint();
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus) {
        Component label = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        if (!(value instanceof DefaultAnalysisNode)) {
            return label;
        }
        DefaultAnalysisNode node = (DefaultAnalysisNode) value;
        boolean active = _activeItem != null && node.getAnalysisItem() == _activeItem;
        _checkBox.setText(value.toString());
        _checkBox.setSelected(node.isSelected());
        _checkBox.setEnabled(node.isEnabled());
        _checkBox.setFont(tree.getFont().deriveFont(active ? Font.BOLD : Font.PLAIN));
        return _checkBox;
    }
}
