/* Stand-in for the host framework's sortable container node: a container whose popup can keep its managers sorted by name. */
package com.rma.ui;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.MutableTreeNode;

public abstract class AbstractSortableContainerNode extends AbstractContainerNode {
    private boolean _sort;
    private JCheckBoxMenuItem _sortItem;

    protected AbstractSortableContainerNode(String name) {
        super(name);
    }

    @Override
    protected void createMenus(JPopupMenu popup) {
        createSortMenus();
        addSortMenus();
    }

    protected void createSortMenus() {
        _sortItem = new JCheckBoxMenuItem("Sort By Name", _sort);
        _sortItem.setActionCommand("sortByName");
        _sortItem.addActionListener(this);
    }

    protected void addSortMenus() {
        _popup.addSeparator();
        _popup.add(_sortItem);
    }

    @Override
    public boolean shouldSort() {
        return _sort;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!"sortByName".equals(e.getActionCommand())) {
            super.actionPerformed(e);
            return;
        }
        _sort = _sortItem.isSelected();
        if (_sort) {
            List<MutableTreeNode> children = new ArrayList<>();
            while (getChildCount() > 0) {
                children.add((MutableTreeNode) getChildAt(0));
                remove(0);
            }
            for (MutableTreeNode child : children) {
                DefaultContainerNode.insertSorted(this, child);
            }
            ProjectTree tree = getProjectTree();
            if (tree != null) {
                tree.nodeStructureChanged(this);
            }
        }
    }
}
