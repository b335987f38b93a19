/* Stand-in for the host framework's project tab: the project pane buttons over the project tree of the open project. */
package com.rma.ui;

import com.rma.event.ProjectManagerListener;
import com.rma.factories.ProjectNodeFactory;
import com.rma.model.Manager;
import com.rma.model.ManagerContainer;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec2.watershed.model.StudyDataManager;
import hec2.watershed.model.StudyProject;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * Shows the maps node and the containers of a study project (built when it became the current
 * project). Each container gets the project's managers it can hold, now and as they are added or
 * deleted; a manager that no container holds is shown at the top level.
 */
public class ProjectTab extends JPanel {
    private final DefaultMutableTreeNode _root = new DefaultMutableTreeNode();
    private final ProjectTree _tree = new ProjectTree(_root);
    private final JToolBar _toolBar = new JToolBar();
    private final List<AbstractContainerNode> _containers = new ArrayList<>();
    private final List<ProjectPaneAction> _actions = new ArrayList<>();
    private final ProjectManagerListener _listener = new ProjectManagerListener() {
        @Override
        public void managerAdded(ManagerProxy proxy) {
            addManager(proxy);
        }

        @Override
        public void managerDeleted(ManagerProxy proxy) {
            for (AbstractContainerNode container : _containers) {
                if (container.canHoldManager(proxy)) {
                    container.removeManager(proxy);
                }
            }
            for (int i = _root.getChildCount() - 1; i >= 0; i--) {
                if (((DefaultMutableTreeNode) _root.getChildAt(i)).getUserObject() == proxy) {
                    _root.remove(i);
                    _tree.nodeStructureChanged(_root);
                }
            }
        }

        @Override
        public Class getManagerClass() {
            return Manager.class;
        }
    };
    private Project _project;

    public ProjectTab() {
        super(new BorderLayout());
        _toolBar.setFloatable(false);
        add(_toolBar, BorderLayout.NORTH);
        add(new JScrollPane(_tree), BorderLayout.CENTER);
        _tree.addTreeSelectionListener(e -> {
            Object node = _tree.getLastSelectedPathComponent();
            for (ProjectPaneAction action : _actions) {
                action.setEnabled(node instanceof ManagerNode && action.isEnabledFor((ManagerNode) node));
            }
        });
    }

    public ProjectTree getProjectTree() {
        return _tree;
    }

    public void setProjectPaneActions(List<ProjectPaneAction> actions) {
        for (ProjectPaneAction action : actions) {
            if (action instanceof SpacerProjectPaneAction) {
                _toolBar.addSeparator();
            } else {
                _toolBar.add(action);
                _actions.add(action);
            }
        }
    }

    public void setProject(Project project) {
        if (_project != null) {
            _project.removeManagerListener(_listener);
        }
        _project = project;
        _root.removeAllChildren();
        _containers.clear();
        if (project instanceof StudyProject) {
            StudyProject study = (StudyProject) project;
            if (study.getMapContainer() != null) {
                _root.add(study.getMapContainer());
            }
            for (ManagerContainer container : study.getContainers()) {
                if (((MutableTreeNode) container).getParent() == null) {
                    _root.add((MutableTreeNode) container);
                }
                if (container instanceof AbstractContainerNode) {
                    _containers.add((AbstractContainerNode) container);
                }
            }
        }
        if (project != null) {
            for (ManagerProxy proxy : project.getManagerProxyListForType(Manager.class)) {
                addManager(proxy);
            }
            updateMaps();
            project.addManagerListener(_listener);
        }
        _tree.nodeStructureChanged(_root);
        for (int i = 0; i < _root.getChildCount(); i++) {
            _tree.expandNode(_root.getChildAt(i));
        }
    }

    /** Into each container that can hold it; a manager that no container holds is shown at the top of the tree. */
    private void addManager(ManagerProxy proxy) {
        if (proxy.getManagerClass() != null && StudyDataManager.class.isAssignableFrom(proxy.getManagerClass())) {
            return; // the study's data lists are kept out of sight
        }
        boolean held = false;
        for (AbstractContainerNode container : _containers) {
            if (container.canHoldManager(proxy)) {
                container.addManager(proxy);
                held = true;
            }
        }
        if (!held) {
            _root.add(ProjectNodeFactory.getProjectNode(proxy, null));
            _tree.nodeStructureChanged(_root);
        }
    }

    /** Lists the project's maps under the maps node. */
    public void updateMaps() {
        for (int i = 0; i < _root.getChildCount(); i++) {
            if (_root.getChildAt(i) instanceof MapContainerNode) {
                ((MapContainerNode) _root.getChildAt(i)).setMaps(_project.getMaps());
                _tree.nodeStructureChanged(_root.getChildAt(i));
            }
        }
    }
}
