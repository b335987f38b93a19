/* Stand-in for the host framework's check-box tree renderer: check-box nodes are drawn as check boxes, other nodes as usual. */
package rma.swing.tree;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

public class CheckBoxTreeRenderer extends DefaultTreeCellRenderer {
    private final JCheckBox checkBox = new JCheckBox();

    public CheckBoxTreeRenderer() {
        checkBox.setOpaque(false);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean focus) {
        if (!(value instanceof CheckBoxNode)) {
            return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focus);
        }
        checkBox.setText(tree.convertValueToText(value, selected, expanded, leaf, row, focus));
        checkBox.setSelected(((CheckBoxNode) value).isSelected());
        checkBox.setFont(tree.getFont());
        checkBox.setForeground(UIManager.getColor(selected ? "Tree.selectionForeground" : "Tree.textForeground"));
        return checkBox;
    }
}
