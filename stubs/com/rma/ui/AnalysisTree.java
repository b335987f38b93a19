/* Stand-in for the host framework's analysis tree: analyses with tick boxes (a click ticks a node), popups on right click. */
package com.rma.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class AnalysisTree extends JTree {
    public AnalysisTree(DefaultMutableTreeNode root) {
        super(new DefaultTreeModel(root));
        setRootVisible(false);
        setShowsRootHandles(true);
        setCellRenderer(new AnalysisTreeCellRenderer(this));
        ProjectTree.installPopups(this);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                TreePath path = getPathForLocation(e.getX(), e.getY());
                if (path != null && e.getButton() == MouseEvent.BUTTON1
                    && path.getLastPathComponent() instanceof DefaultAnalysisNode) {
                    DefaultAnalysisNode node = (DefaultAnalysisNode) path.getLastPathComponent();
                    if (node.isEnabled()) {
                        node.setSelected(!node.isSelected());
                        repaint();
                    }
                }
            }
        });
    }

    void reload() {
        ((DefaultTreeModel) getModel()).reload();
    }
}
