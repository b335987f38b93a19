/* Stand-in for the host framework's check-box tree mouse listener: a click on a check-box node toggles it. */
package rma.swing.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class NodeSelectionListener extends MouseAdapter {
    private final JTree tree;

    public NodeSelectionListener(JTree tree) {
        this.tree = tree;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (path != null && path.getLastPathComponent() instanceof CheckBoxNode) {
            CheckBoxNode node = (CheckBoxNode) path.getLastPathComponent();
            setSelected(node, !node.isSelected());
            tree.repaint();
        }
    }

    private static void setSelected(CheckBoxNode node, boolean selected) {
        node.setSelected(selected);
        if (node.getSelectionMode() != CheckBoxNode.SINGLE_SELECTION && node instanceof TreeNode) {
            TreeNode treeNode = (TreeNode) node;
            for (int i = 0; i < treeNode.getChildCount(); i++) {
                if (treeNode.getChildAt(i) instanceof CheckBoxNode) {
                    setSelected((CheckBoxNode) treeNode.getChildAt(i), selected);
                }
            }
        }
    }
}
