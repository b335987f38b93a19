/* Stand-in for the host framework's content node: a line of content shown under a project or analysis tree node. */
package com.rma.ui;

import javax.swing.tree.DefaultMutableTreeNode;

public class DefaultContentNode extends DefaultMutableTreeNode {
    private boolean _isLeaf = true;

    public DefaultContentNode(Object content) {
        super(content);
    }

    public Object getContent() {
        return getUserObject();
    }

    public void setIsLeaf(boolean isLeaf) {
        _isLeaf = isLeaf;
    }

    @Override
    public boolean isLeaf() {
        return _isLeaf && getChildCount() == 0;
    }
}
