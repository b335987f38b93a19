/* Stand-in for the host framework's tree node with a popup menu: the project and analysis trees show it on a right click. */
package com.rma.ui;

import java.awt.event.MouseEvent;

import javax.swing.JTree;

public interface PopupMenuTreeNode {
    void displayPopupMenu(JTree tree, MouseEvent e);
}
