/* Stand-in for the host framework's manager node: a project tree node for one manager of the project, with its popup menu. */
package com.rma.ui;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.editors.DataEditor;
import com.rma.factories.DeleteManagerFactory;
import com.rma.factories.RenameManagerFactory;
import com.rma.factories.SaveManagerAsFactory;
import com.rma.io.RmaFile;
import com.rma.model.Computable;
import com.rma.model.Manager;
import com.rma.model.ManagerProxy;

import hec.gui.NameDescriptionPanel;
import hec.map.MapGlyphFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

import rma.util.RMAIO;

/**
 * The user object is the manager's proxy. Content nodes are added as children the first time the
 * node is expanded (see ProjectTree), so managers load only when looked at.
 */
public class ManagerNode extends DefaultMutableTreeNode
    implements EditorNode, HasContentNode, IconNode, PopupMenuTreeNode, ActionListener {
    private final List<MutableTreeNode> _contentNodes = new ArrayList<>();
    private boolean _contentLoaded;

    public ManagerNode(Object userObject) {
        super(userObject);
    }

    public ManagerProxy getManagerProxy() {
        return getUserObject() instanceof ManagerProxy ? (ManagerProxy) getUserObject() : null;
    }

    public void setManagerProxy(ManagerProxy proxy) {
        setUserObject(proxy);
        _contentLoaded = false;
    }

    /** The manager of the proxy, loaded if it is not yet. */
    public Manager getManager() {
        ManagerProxy proxy = getManagerProxy();
        return proxy == null ? null : proxy.loadManager();
    }

    /** Replaces the content nodes shown under this node with the current ones. */
    void refreshContentNodes() {
        for (MutableTreeNode node : _contentNodes) {
            if (node.getParent() == this) {
                remove(node);
            }
        }
        _contentNodes.clear();
        for (Object node : getContentNodes()) {
            _contentNodes.add((MutableTreeNode) node);
            add((MutableTreeNode) node);
        }
        _contentLoaded = true;
    }

    @Override
    public boolean isLeaf() {
        return _contentLoaded && getChildCount() == 0;
    }

    @Override
    public String toString() {
        ManagerProxy proxy = getManagerProxy();
        return proxy != null ? proxy.getName() : super.toString();
    }

    /** No editor here: editManager does nothing unless a subclass gives one (or overrides editManager). */
    @Override
    public DataEditor getEditor() {
        return null;
    }

    @Override
    public List getContentNodes() {
        return new ArrayList<>();
    }

    @Override
    public Icon getIcon() {
        return null;
    }

    public boolean hasEditor() {
        return false;
    }

    public boolean isMapDisplayable() {
        ManagerProxy proxy = getManagerProxy();
        try {
            return proxy != null && MapGlyphFactory.getGlyphClassFor(Class.forName(proxy.getClassName())) != null;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public boolean canSaveAs() {
        return true;
    }

    public boolean canRename() {
        return true;
    }

    public boolean canDelete() {
        return true;
    }

    public boolean canRemoveFromProject() {
        return true;
    }

    @Override
    public void displayPopupMenu(JTree tree, MouseEvent e) {
        buildPopupMenu().show(tree, e.getX(), e.getY());
    }

    /** Edit, display, the edit menus of buildEditMenus, then always the four last entries. */
    protected JPopupMenu buildPopupMenu() {
        JPopupMenu popup = new JPopupMenu();
        addItem(popup, "Edit...", "edit", hasEditor());
        addItem(popup, "Display In Map", "display", isMapDisplayable());
        buildEditMenus(popup);
        popup.addSeparator();
        addItem(popup, "Save As...", "saveAs", canSaveAs());
        addItem(popup, "Rename...", "rename", canRename());
        addItem(popup, "Delete", "delete", canDelete());
        addItem(popup, "Remove From Study", "remove", canRemoveFromProject());
        return popup;
    }

    private void addItem(JPopupMenu popup, String text, String command, boolean enabled) {
        JMenuItem item = new JMenuItem(text);
        item.setActionCommand(command);
        item.setEnabled(enabled);
        item.addActionListener(this);
        popup.add(item);
    }

    /** Where subclasses add their own entries to the popup menu. */
    protected void buildEditMenus(JPopupMenu popup) {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        switch (e.getActionCommand()) {
            case "edit" -> editManager();
            case "display" -> displayManager();
            case "saveAs" -> saveManagerAs();
            case "rename" -> renameManager();
            case "delete" -> deleteManager();
            case "remove" -> removeFromProject();
            case "loadFile" -> loadFile();
            default -> { }
        }
    }

    public void editManager() {
        DataEditor editor = getEditor();
        if (editor != null) {
            editor.setLocationRelativeTo(Browser.getBrowserFrame());
            editor.setVisible(true);
        }
    }

    protected void displayManager() {
        Browser.getBrowserFrame().displayManager(getManager());
    }

    /** Runs the manager's compute on a worker thread. */
    public void computeManager() {
        Manager manager = getManager();
        if (manager instanceof Computable) {
            new Thread(((Computable) manager)::compute, "Compute " + manager.getName()).start();
        }
    }

    public void saveManagerAs() {
        Manager manager = getManager();
        NameDescriptionPanel panel = askName("Save " + manager.getName() + " As", manager.getName() + " copy", manager.getDescription());
        if (panel == null) {
            return;
        }
        String name = panel.getName();
        if (manager.getProject().getManager(name, manager.getClass()) != null) {
            JOptionPane.showMessageDialog(Browser.getBrowserFrame(), name + " already exists.");
            return;
        }
        File old = manager.getFile();
        int dot = old.getName().lastIndexOf('.');
        String extension = dot < 0 ? "" : old.getName().substring(dot);
        RmaFile file = new RmaFile(old.getParent() + File.separator + RMAIO.userNameToFileName(name) + extension);
        SaveManagerAsFactory.saveManagerAs(manager, name, panel.getDescription(), file);
    }

    /** Reads the manager's data from a file the user picks (such as one an export wrote); it keeps its name and file, and the maps showing it are redrawn. */
    public void loadFile() {
        Manager manager = getManager();
        RmaFile file = manager.getFile();
        JFileChooser chooser = new JFileChooser(file == null ? null : file.getParentFile());
        if (chooser.showOpenDialog(Browser.getBrowserFrame()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        String name = manager.getName();
        manager.setFile(new RmaFile(chooser.getSelectedFile().getAbsolutePath()));
        boolean read = manager.readData();
        manager.setFile(file);
        manager.setName(name);
        if (!read) {
            JOptionPane.showMessageDialog(Browser.getBrowserFrame(), chooser.getSelectedFile() + " could not be read.");
            return;
        }
        manager.setModified(true);
        refreshContentNodes();
        Browser.getBrowserFrame().getProjectTree().nodeStructureChanged(this);
        Browser.getBrowserFrame().getMapSchematicsContainingManager(manager).forEach(MapSchematic::paintMap);
    }

    public void renameManager() {
        Manager manager = getManager();
        NameDescriptionPanel panel = askName("Rename " + manager.getName(), manager.getName(), manager.getDescription());
        if (panel == null) {
            return;
        }
        RenameManagerFactory.renameManager(manager, panel.getName(), panel.getDescription());
        getManagerProxy().setName(manager.getName());
        getManagerProxy().setDescription(manager.getDescription());
        Browser.getBrowserFrame().getProjectTree().nodeChanged(this);
    }

    private static NameDescriptionPanel askName(String title, String name, String description) {
        NameDescriptionPanel panel = new NameDescriptionPanel();
        panel.setName(name);
        panel.setDescription(description);
        boolean ok = ask(panel, title) && !panel.getName().isEmpty();
        return ok ? panel : null;
    }

    private static boolean ask(Object message, String title) {
        return JOptionPane.showConfirmDialog(Browser.getBrowserFrame(), message, title,
            message instanceof JComponent ? JOptionPane.OK_CANCEL_OPTION : JOptionPane.YES_NO_OPTION) == JOptionPane.OK_OPTION;
    }

    public void deleteManager() {
        Manager manager = getManager();
        if (ask("Delete " + manager.getName() + " and its files?", "Delete")) {
            DeleteManagerFactory.deleteManager(manager);
        }
    }

    public void removeFromProject() {
        Manager manager = getManager();
        if (ask("Remove " + manager.getName() + " from the study (its files are kept)?", "Remove From Study")) {
            manager.getProject().removeManager(manager);
            Browser.getBrowserFrame().removeManagerFromAllMaps(manager);
        }
    }
}
