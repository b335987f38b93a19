/* Stand-in for the host framework's map container node: the project tree folder listing the project's maps, with the map actions in its popup. */
package com.rma.ui;

import com.rma.client.BrowserAction;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class MapContainerNode extends DefaultMutableTreeNode implements PopupMenuTreeNode {
    public MapContainerNode() {
        super("Maps");
    }

    /** Shows one child per map. */
    void setMaps(List<?> maps) {
        removeAllChildren();
        for (Object map : maps) {
            add(new DefaultMutableTreeNode(map, false));
        }
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    @Override
    public void displayPopupMenu(JTree tree, MouseEvent e) {
        createPopupMenu().show(tree, e.getX(), e.getY());
    }

    protected JPopupMenu createPopupMenu() {
        JPopupMenu popup = new JPopupMenu();
        for (String name : new String[] {"addMapAction", "removeMapAction", "removeMapsFromProjectAction"}) {
            BrowserAction action = BrowserAction.findAction("", name);
            if (action != null) {
                popup.add(action);
            }
        }
        return popup;
    }
}
