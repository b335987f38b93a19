/* Stand-in for the host framework's container node: a project tree folder holding the project's managers of one type. */
package com.rma.ui;

import com.rma.client.Browser;
import com.rma.factories.NewObjectFactory;
import com.rma.factories.ProjectNodeFactory;
import com.rma.model.ManagerContainer;
import com.rma.model.ManagerProxy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public abstract class AbstractContainerNode extends DefaultMutableTreeNode
    implements ManagerContainer, PopupMenuTreeNode, ActionListener {
    JPopupMenu _popup;

    protected AbstractContainerNode(String name) {
        super(name);
    }

    /** The class name of the managers this container holds (null when canHoldManager decides). */
    public abstract String getManagerType();

    public boolean canHoldManager(ManagerProxy proxy) {
        try {
            return getManagerType() != null
                && Class.forName(getManagerType()).isAssignableFrom(Class.forName(proxy.getClassName()));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public void addManager(ManagerProxy proxy) {
        if (findNodeForManager(proxy) != null) {
            return;
        }
        MutableTreeNode node = ProjectNodeFactory.getProjectNode(proxy, this);
        if (node == null) {
            return;
        }
        if (shouldSort()) {
            DefaultContainerNode.insertSorted(this, node);
        } else {
            add(node);
        }
        ProjectTree tree = getProjectTree();
        if (tree != null) {
            tree.nodeStructureChanged(this);
        }
    }

    public void removeManager(ManagerProxy proxy) {
        MutableTreeNode node = findNodeForManager(proxy);
        if (node == null) {
            return;
        }
        TreeNode parent = node.getParent();
        node.removeFromParent();
        ProjectTree tree = getProjectTree();
        if (tree != null) {
            tree.nodeStructureChanged(parent);
        }
    }

    /** The node under this container whose user object is the proxy, or null. */
    public MutableTreeNode findNodeForManager(ManagerProxy proxy) {
        Enumeration<TreeNode> nodes = depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            TreeNode node = nodes.nextElement();
            if (node instanceof DefaultMutableTreeNode && ((DefaultMutableTreeNode) node).getUserObject() == proxy) {
                return (MutableTreeNode) node;
            }
        }
        return null;
    }

    public boolean shouldSort() {
        return false;
    }

    public ProjectTree getProjectTree() {
        return Browser.getBrowserFrame() == null ? null : Browser.getBrowserFrame().getProjectTree();
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    @Override
    public void displayPopupMenu(JTree tree, MouseEvent e) {
        JPopupMenu popup = createPopupMenu();
        if (popup.getComponentCount() > 0) {
            popup.show(tree, e.getX(), e.getY());
        }
    }

    protected JPopupMenu createPopupMenu() {
        _popup = new JPopupMenu();
        createMenus(_popup);
        return _popup;
    }

    /** Where subclasses add their entries to the popup menu. */
    protected void createMenus(JPopupMenu popup) {
    }

    /** Asks the factory's panel in a dialog and makes the object; the tree follows the project. */
    protected void createNewObject(String title, NewObjectFactory factory) {
        Browser.getBrowserFrame().createNewManager(factory, title);
    }

    /** Subclasses handle their menu entries and pass the rest here; this container has none of its own. */
    @Override
    public void actionPerformed(ActionEvent e) {
    }
}
