/* Stand-in for the host framework's plain folder node of the project tree, which can keep its children sorted by name. */
package com.rma.ui;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public class DefaultContainerNode extends DefaultMutableTreeNode {
    public DefaultContainerNode(Object userObject) {
        super(userObject);
    }

    public void insertNode(MutableTreeNode node) {
        insertSorted(this, node);
    }

    /** Inserts the node before the first child whose name sorts after it (ignoring case). */
    static void insertSorted(DefaultMutableTreeNode parent, MutableTreeNode node) {
        int i = 0;
        while (i < parent.getChildCount() && parent.getChildAt(i).toString().compareToIgnoreCase(node.toString()) <= 0) {
            i++;
        }
        parent.insert(node, i);
    }

    @Override
    public boolean isLeaf() {
        return false;
    }
}
