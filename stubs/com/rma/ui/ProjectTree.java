/* Stand-in for the host framework's project tree: shows the project's containers, managers and content nodes, with popups. */
package com.rma.ui;

import com.rma.model.Manager;
import com.rma.model.ManagerProxy;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Objects;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ProjectTree extends JTree {
    public ProjectTree(DefaultMutableTreeNode root) {
        super(new DefaultTreeModel(root));
        setRootVisible(false);
        setShowsRootHandles(true);
        installPopups(this);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                Object node = getLastSelectedPathComponent();
                if (e.getClickCount() == 2 && node instanceof ManagerNode && ((ManagerNode) node).hasEditor()) {
                    ((ManagerNode) node).editManager();
                }
            }
        });
        addTreeWillExpandListener(new TreeWillExpandListener() {
            @Override
            public void treeWillExpand(TreeExpansionEvent event) {
                Object node = event.getPath().getLastPathComponent();
                if (node instanceof ManagerNode) {
                    ((ManagerNode) node).refreshContentNodes();
                    nodeStructureChanged((TreeNode) node);
                }
            }

            @Override
            public void treeWillCollapse(TreeExpansionEvent event) {
            }
        });
        setCellRenderer(new DefaultTreeCellRenderer() {
            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                                                          boolean leaf, int row, boolean hasFocus) {
                super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
                if (value instanceof IconNode && ((IconNode) value).getIcon() != null) {
                    setIcon(((IconNode) value).getIcon());
                }
                return this;
            }
        });
    }

    /** Shows the popup of a PopupMenuTreeNode on the platform's popup click, after selecting it. */
    static void installPopups(JTree tree) {
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                popup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                popup(e);
            }

            private void popup(MouseEvent e) {
                TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                if (e.isPopupTrigger() && path != null) {
                    tree.setSelectionPath(path);
                    if (path.getLastPathComponent() instanceof PopupMenuTreeNode) {
                        ((PopupMenuTreeNode) path.getLastPathComponent()).displayPopupMenu(tree, e);
                    }
                }
            }
        });
    }

    private DefaultTreeModel model() {
        return (DefaultTreeModel) getModel();
    }

    public void nodeChanged(TreeNode node) {
        model().nodeChanged(node);
    }

    public void nodeStructureChanged(TreeNode node) {
        model().nodeStructureChanged(node);
    }

    public void nodesWereInserted(TreeNode parent, TreeNode[] children) {
        model().nodeStructureChanged(parent);
    }

    public void nodesWereRemoved(TreeNode parent, TreeNode[] children) {
        model().nodeStructureChanged(parent);
    }

    public void expandNode(TreeNode node) {
        expandPath(new TreePath(model().getPathToRoot(node)));
    }

    /** The manager node whose proxy stands for this manager (same class and file), or null; loads nothing. */
    public MutableTreeNode getNodeForManager(Manager manager) {
        Enumeration<TreeNode> nodes = ((DefaultMutableTreeNode) model().getRoot()).depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            TreeNode node = nodes.nextElement();
            if (node instanceof ManagerNode) {
                ManagerProxy proxy = ((ManagerNode) node).getManagerProxy();
                if (proxy != null && proxy.getClassName().equals(manager.getClass().getName())
                    && Objects.equals(proxy.getFile(), manager.getFile())) {
                    return (MutableTreeNode) node;
                }
            }
        }
        return null;
    }

    public void setSelectedNode(MutableTreeNode node) {
        TreePath path = new TreePath(model().getPathToRoot(node));
        setSelectionPath(path);
        scrollPathToVisible(path);
    }
}
