/* Stand-in for the host framework's main frame: menu bar from the menu configuration, project and analysis tabs, map windows and messages; new, open, save and close of projects. */
package com.rma.client;

import com.rma.commands.AddMapCommand;
import com.rma.factories.NewObjectFactory;
import com.rma.factories.NewObjectFactoryList;
import com.rma.io.RmaFile;
import com.rma.map.SelectedMapsList;
import com.rma.message.Message;
import com.rma.model.Manager;
import com.rma.model.Project;
import com.rma.ui.AnalysisTab;
import com.rma.ui.DefaultAnalysisTab;
import com.rma.ui.ManagerNode;
import com.rma.ui.ProjectPaneAction;
import com.rma.ui.ProjectTab;
import com.rma.ui.ProjectTree;
import com.rma.util.I18n;

import hec.map.MapObject;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;
import hec.map.appInterface.MapApplicationFrame;
import hec.map.appInterface.MapApplicationModule;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.MenuElement;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.filechooser.FileFilter;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.openide.util.Lookup;

/**
 * The menu configuration (a resource named by getMenuBarConfigFilename) is XML:
 * {@code <menubar>} holds {@code <menu name="File">} elements, which hold
 * {@code <item action="openProjectAction"/>} (a registered BrowserAction by method name; optional
 * type="check" or type="radio" with group="..."), {@code <separator/>}, nested menus, and
 * {@code <submenu name="..."/>}, which getSystemSubmenu turns into a menu ("Project", "Results",
 * "New" here). A submenu may also stand at the top level.
 */
public class BrowserFrame extends JFrame implements MapApplicationFrame {
    private static final String DEFAULT_MENUS = "<menubar><menu name='File'>"
        + "<item action='newProjectAction'/><item action='openProjectAction'/><item action='saveProjectAction'/>"
        + "<item action='saveProjectAsAction'/><item action='closeProjectAction'/><separator/>"
        + "<item action='addMapAction'/><item action='removeMapAction'/><item action='newMapWindowAction'/><separator/>"
        + "<item action='exitAction'/></menu><submenu name='Project'/><submenu name='Results'/></menubar>";

    private final JDesktopPane _desktop = new JDesktopPane();
    private final MessagesView _messagesView = new MessagesView();
    private final List<MapSchematic> _mapSchematics = new ArrayList<>();
    private ProjectTab _projectTab;
    private AnalysisTab _analysisTab;
    private String _defaultTitle = "Browser";
    private String _directory = System.getProperty("user.dir");
    private boolean _copyMaps;

    public BrowserFrame() {
        setTitle(_defaultTitle);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                exitAction();
            }
        });
    }

    /** Builds actions, controls, tool bar and menu bar; the Browser calls it once the frame is the running one. */
    void buildFrame() {
        buildApplicationActions();
        buildDefaultControls();
        buildApplicationToolbar();
        setJMenuBar(buildMenuBar());
        BrowserAction.updateEnabled(false);
        setSize(1100, 750);
        setLocationRelativeTo(null);
    }

    protected void setDefaultTitle(String title) {
        _defaultTitle = title;
        updateTitle();
    }

    private void updateTitle() {
        Project project = getCurrentProject();
        setTitle(project == null ? _defaultTitle : _defaultTitle + " - " + project.getName());
    }

    // ---- actions, controls and menus ----

    protected BrowserAction action(String name, String methodName, boolean needsProject) {
        BrowserAction action = new BrowserAction(name, this, methodName);
        action.setNeedsProject(needsProject);
        return action;
    }

    protected void buildApplicationActions() {
        action("New Study...", "newProjectAction", false);
        createOpenAction();
        action("Save Study", "saveProjectAction", true);
        action("Save Study As...", "saveProjectAsAction", true);
        action("Close Study", "closeProjectAction", true);
        action("Exit", "exitAction", false);
        action("Add Map Layer...", "addMapAction", true);
        action("Remove Map Layer...", "removeMapAction", true);
        action("Remove Map From Windows...", "removeMapsFromProjectAction", true);
        action("New Map Window", "newMapWindowAction", true);
    }

    protected BrowserAction createOpenAction() {
        return createOpenProjectAction();
    }

    protected BrowserAction createOpenProjectAction() {
        return action("Open Study...", "openProjectAction", false);
    }

    protected void buildDefaultControls() {
        _projectTab = createProjectTab();
        _projectTab.setProjectPaneActions(getProjectPaneActions());
        _analysisTab = createAnalysisTab();
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab("Study", _projectTab);
        tabs.addTab("Analysis", _analysisTab);
        JSplitPane right = new JSplitPane(JSplitPane.VERTICAL_SPLIT, _desktop, _messagesView);
        right.setResizeWeight(0.85);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tabs, right);
        split.setDividerLocation(300);
        getContentPane().add(split, BorderLayout.CENTER);
    }

    protected ProjectTab createProjectTab() {
        return new ProjectTab();
    }

    protected AnalysisTab createAnalysisTab() {
        return new DefaultAnalysisTab();
    }

    /** The buttons of the project tab, which act on the selected manager node. */
    public List<ProjectPaneAction> getProjectPaneActions() {
        return new ArrayList<>();
    }

    /** Classes the frame can compute besides getComputableClass (none here). */
    public Class[] getComputableClasses() {
        return null;
    }

    /** The class of the managers the analysis tab lists (none here). */
    public Class getAnalysisClass() {
        return null;
    }

    protected void buildApplicationToolbar() {
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        for (String methodName : new String[] {"newProjectAction", "openProjectAction", "saveProjectAction"}) {
            toolBar.add(BrowserAction.findAction("", methodName));
        }
        getContentPane().add(toolBar, BorderLayout.NORTH);
    }

    protected String getMenuBarConfigFilename() {
        return null;
    }

    private JMenuBar buildMenuBar() {
        JMenuBar menuBar = new JMenuBar();
        String name = getMenuBarConfigFilename();
        try (InputStream in = name == null ? null : getClass().getClassLoader().getResourceAsStream(name)) {
            SAXBuilder builder = new SAXBuilder();
            Element root = (in == null ? builder.build(new StringReader(DEFAULT_MENUS)) : builder.build(in)).getRootElement();
            addMenuItems(menuBar, root, new HashMap<>());
        } catch (JDOMException | IOException e) {
            throw new IllegalStateException("Cannot read the menu configuration " + name, e);
        }
        return menuBar;
    }

    private void addMenuItems(JComponent menu, Element parent, Map<String, ButtonGroup> groups) {
        for (Object child : parent.getChildren()) {
            Element element = (Element) child;
            String name = element.getAttributeValue("name");
            switch (element.getName()) {
                case "menu" -> {
                    JMenu submenu = new JMenu(name);
                    addMenuItems(submenu, element, groups);
                    menu.add(submenu);
                }
                case "submenu" -> {
                    JMenu submenu = getSystemSubmenu(name);
                    if (submenu != null) {
                        menu.add(submenu);
                    }
                }
                case "separator" -> menu.add(new JPopupMenu.Separator());
                case "item" -> {
                    BrowserAction action = BrowserAction.findAction("", element.getAttributeValue("action"));
                    if (action == null) {
                        System.err.println("Menu configuration: no action " + element.getAttributeValue("action"));
                    } else {
                        menu.add(menuItem(action, element, groups));
                    }
                }
                default -> System.err.println("Menu configuration: unknown element " + element.getName());
            }
        }
    }

    private static JMenuItem menuItem(Action action, Element element, Map<String, ButtonGroup> groups) {
        String type = element.getAttributeValue("type", "");
        if (type.equals("check")) {
            return new JCheckBoxMenuItem(action);
        }
        if (!type.equals("radio")) {
            return new JMenuItem(action);
        }
        JRadioButtonMenuItem item = new JRadioButtonMenuItem(action);
        groups.computeIfAbsent(element.getAttributeValue("group", ""), g -> new ButtonGroup()).add(item);
        return item;
    }

    /** The menu the configuration names by text: "Project", "Results" and "New" (the new object factories); null for others. */
    protected JMenu getSystemSubmenu(String text) {
        return switch (text) {
            case "Project" -> buildProjectMenu();
            case "Results" -> buildResultsMenu();
            case "New" -> buildNewMenu();
            default -> null;
        };
    }

    protected JMenu createTopMenu(I18n i18n) {
        return i18n.createMenu();
    }

    protected JMenu getProjectMenu() {
        return new JMenu("Study");
    }

    protected JMenu buildProjectMenu() {
        return getProjectMenu();
    }

    public JMenu buildResultsMenu() {
        return new JMenu("Results");
    }

    /** Lists the registered factories that are available when the menu opens. */
    private JMenu buildNewMenu() {
        JMenu menu = new JMenu("New");
        menu.addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(MenuEvent e) {
                menu.removeAll();
                for (NewObjectFactory factory : NewObjectFactoryList.getNewObjectFactories()) {
                    if (factory.isAvailable()) {
                        JMenuItem item = new JMenuItem(factory + "...");
                        item.addActionListener(a -> createNewManager(factory));
                        menu.add(item);
                    }
                }
            }

            @Override
            public void menuDeselected(MenuEvent e) {
            }

            @Override
            public void menuCanceled(MenuEvent e) {
            }
        });
        return menu;
    }

    /** The menu item showing the action, or null. */
    protected JMenuItem findMenuForAction(Action action) {
        return findMenuItem(getJMenuBar(), action);
    }

    private static JMenuItem findMenuItem(MenuElement element, Action action) {
        if (element instanceof JMenuItem && ((JMenuItem) element).getAction() == action) {
            return (JMenuItem) element;
        }
        for (MenuElement sub : element.getSubElements()) {
            JMenuItem item = findMenuItem(sub, action);
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    // ---- the project ----

    /** The open project, or null. */
    public Project getCurrentProject() {
        Project project = Project.getCurrentProject();
        return project == null || project.isNoProject() ? null : project;
    }

    /** Makes the project (or none) the current one and shows it in the tabs and a map window. */
    public void setProject(Project newProject) {
        Project.setCurrentProject(newProject);
        for (MapSchematic window : getMapSchematicList()) {
            window.dispose();
        }
        _mapSchematics.clear();
        _projectTab.setProject(newProject);
        _analysisTab.updateAnalysisTree();
        BrowserAction.updateEnabled(newProject != null);
        updateTitle();
        if (newProject != null) {
            _directory = newProject.getProjectDirectory();
            createMapSchematic(null);
        }
    }

    private NewBrowserProjectFactory getProjectFactory() {
        NewBrowserProjectFactory factory = Lookup.getDefault().lookup(NewBrowserProjectFactory.class);
        if (factory == null) {
            throw new IllegalStateException("No study type is registered in META-INF/services/" + NewBrowserProjectFactory.class.getName());
        }
        return factory;
    }

    public void newProjectAction() {
        newProjectAction(_directory);
    }

    public void newProjectAction(String startDir) {
        NewBrowserProjectFactory factory = getProjectFactory();
        factory._existingProject = null;
        factory._startDir = startDir;
        JComponent panel = factory.createNewObjectPanel();
        if (askPanel(factory, panel, "New Study") && closeProjectAction(getCurrentProject())) {
            setProject((Project) factory.createObject(panel));
        }
    }

    public void openProjectAction() {
        NewBrowserProjectFactory factory = getProjectFactory();
        factory._startDir = _directory;
        JFileChooser chooser = (JFileChooser) factory.createOpenObjectPanel();
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            projectOpen(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    /** Closes the open project (if the user lets it), then opens the project file; true when it is open. */
    public boolean projectOpen(String path) {
        if (!closeProjectAction(getCurrentProject())) {
            return false;
        }
        getProjectFactory().openProject(new RmaFile(path));
        return getCurrentProject() != null;
    }

    public void saveProjectAction() {
        if (!getCurrentProject().saveProject()) {
            Browser.getBrowser().postError("The study could not be saved completely.", "Save Study");
        }
    }

    public void saveProjectAsAction() {
        Project from = getCurrentProject();
        JFileChooser chooser = new JFileChooser(_directory);
        chooser.setDialogTitle("Save Study As");
        if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        Project to = getProjectFactory().createProject(null, null, new RmaFile(chooser.getSelectedFile().getAbsolutePath()));
        saveProjectAs(from, to);
        to.saveProject();
        if (closeProjectAction(from)) {
            projectOpen(to.getProjectFile().getAbsolutePath());
        }
    }

    /**
     * Saves from, copies the files of its folder into to's folder (from's project file becoming to's)
     * and reads them as to's project file; to keeps its name.
     */
    public void saveProjectAs(Project from, Project to) {
        from.saveProject();
        Path source = Path.of(from.getProjectDirectory()).toAbsolutePath();
        Path target = Path.of(to.getProjectDirectory()).toAbsolutePath();
        Path fromFile = from.getProjectFile().toPath().toAbsolutePath();
        try (Stream<Path> walk = Files.walk(source)) {
            List<Path> paths = walk.filter(p -> source.equals(target) || !p.startsWith(target)).collect(Collectors.toList());
            for (Path path : paths) {
                Path destination = path.equals(fromFile) ? to.getProjectFile().toPath() : target.resolve(source.relativize(path));
                if (Files.isDirectory(path)) {
                    Files.createDirectories(destination);
                } else {
                    Files.createDirectories(destination.getParent());
                    Files.copy(path, destination, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String name = to.getName();
        to.loadProjectFile();
        to.setName(name);
    }

    /** Asks whether to save the project, then closes it; false when the user cancels. */
    public boolean closeProjectAction(Project project) {
        if (project == null || project != getCurrentProject()) {
            return true;
        }
        int answer = JOptionPane.showConfirmDialog(this, "Save " + project.getName() + " before closing it?",
                                                   "Close Study", JOptionPane.YES_NO_CANCEL_OPTION);
        if (answer != JOptionPane.YES_OPTION && answer != JOptionPane.NO_OPTION) {
            return false;
        }
        if (answer == JOptionPane.YES_OPTION) {
            project.saveProject();
        }
        setProject(null);
        return true;
    }

    public void closeProjectAction() {
        closeProjectAction(getCurrentProject());
    }

    public void exitAction() {
        if (closeProjectAction(getCurrentProject())) {
            dispose();
            System.exit(0);
        }
    }

    /** Shows the factory's panel until its entries are valid or the user cancels; true for valid entries. */
    private boolean askPanel(NewObjectFactory factory, JComponent panel, String title) {
        while (JOptionPane.showConfirmDialog(this, panel, title, JOptionPane.OK_CANCEL_OPTION,
                                             JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
            try {
                factory.validPanel(panel);
                return true;
            } catch (IllegalStateException e) {
                JOptionPane.showMessageDialog(this, e.getMessage(), title, JOptionPane.WARNING_MESSAGE);
            }
        }
        return false;
    }

    public Manager createNewManager(NewObjectFactory factory) {
        return createNewManager(factory, factory.toString());
    }

    /** Asks for the new object in the factory's panel and makes it; null when cancelled or not a manager. */
    public Manager createNewManager(NewObjectFactory factory, String title) {
        JComponent panel = factory.createNewObjectPanel();
        if (!askPanel(factory, panel, title)) {
            return null;
        }
        Object object = factory.createObject(panel);
        return object instanceof Manager ? (Manager) object : null;
    }

    /** Copies the selected manager's file (saved first if modified) to a file the user picks. */
    public void exportStreamAlignmentAction() {
        Object node = getProjectTree().getLastSelectedPathComponent();
        if (!(node instanceof ManagerNode)) {
            return;
        }
        Manager manager = ((ManagerNode) node).getManager();
        if (manager.isModified()) {
            manager.saveManager();
        }
        JFileChooser chooser = new JFileChooser(_directory);
        chooser.setSelectedFile(new File(manager.getFile().getName()));
        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
                Files.copy(manager.getFile().toPath(), chooser.getSelectedFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                Browser.getBrowser().postError(e.getMessage(), "Export");
            }
        }
    }

    // ---- maps ----

    protected boolean getDefaultCopyMapsValue() {
        return false;
    }

    /** The file filters the add-map chooser offers, the first one selected (none here). */
    public List<FileFilter> getMapFileFilters() {
        return new ArrayList<>();
    }

    protected String getMapLayerAddDialogTitle() {
        return "Add Map Layer";
    }

    public void addMapAction() {
        JFileChooser chooser = new JFileChooser(_directory);
        chooser.setDialogTitle(getMapLayerAddDialogTitle());
        chooser.setMultiSelectionEnabled(true);
        List<FileFilter> filters = getMapFileFilters();
        for (FileFilter filter : filters) {
            chooser.addChoosableFileFilter(filter);
        }
        if (!filters.isEmpty()) {
            chooser.setFileFilter(filters.get(0));
        }
        JCheckBox copy = new JCheckBox("Copy into the study folder", getDefaultCopyMapsValue());
        chooser.setAccessory(copy);
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            _copyMaps = copy.isSelected();
            addMaps(new SelectedMapsList(chooser.getSelectedFiles()));
        }
    }

    /** Adds the maps to the current project (copied into its folder if the user chose so) and the active map window. */
    public boolean addMaps(SelectedMapsList sml) {
        Project project = getCurrentProject();
        if (project == null) {
            return false;
        }
        for (File file : sml.getSelectedMapFiles()) {
            new AddMapCommand(project, file, _copyMaps);
        }
        return true;
    }

    /** After a map file joined the project: lists it in the project tree and shows it in the active map window. */
    public void showProjectMap(Project project, File file) {
        if (project != getCurrentProject()) {
            return;
        }
        _projectTab.updateMaps();
        MapSchematic window = getActiveMapWindow();
        for (MapObject map : project.getMaps()) {
            if (window != null && new File(map.getMapIdentifier().getPath()).getAbsoluteFile().equals(file.getAbsoluteFile())) {
                window.addMap(map);
                window.paintMap();
            }
        }
    }

    public void removeMapAction() {
        MapSchematic window = getActiveMapWindow();
        Object map = window == null ? null : chooseMap("Remove Map Layer", window.getMaps());
        if (map != null) {
            window.removeManagerMap((MapObjectInterface) map);
        }
    }

    /** Takes the chosen map out of every map window. */
    public void removeMapsFromProjectAction() {
        Object map = chooseMap("Remove Map From Windows", getCurrentProject().getMaps());
        if (map != null) {
            for (MapSchematic window : getMapSchematicList()) {
                window.removeManagerMap((MapObjectInterface) map);
            }
        }
    }

    private Object chooseMap(String title, List<?> maps) {
        if (maps.isEmpty()) {
            JOptionPane.showMessageDialog(this, "There are no maps.", title, JOptionPane.INFORMATION_MESSAGE);
            return null;
        }
        return JOptionPane.showInputDialog(this, "Map:", title, JOptionPane.QUESTION_MESSAGE, null, maps.toArray(), maps.get(0));
    }

    public void newMapWindowAction() {
        createMapSchematic(null);
    }

    protected MapSchematic createNewMapSchematic(String title) {
        return new MapSchematic(title);
    }

    /** Opens a new map window (titled "Map n" when title is null) showing the project's maps. */
    public MapSchematic createMapSchematic(String title) {
        MapSchematic window = createNewMapSchematic(title != null ? title : "Map " + (_mapSchematics.size() + 1));
        _mapSchematics.add(window);
        window.addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameClosed(InternalFrameEvent e) {
                _mapSchematics.remove(window);
            }
        });
        _desktop.add(window);
        window.setVisible(true);
        Project project = getCurrentProject();
        if (project != null) {
            resetMaps(project, window);
        }
        window.activate();
        return window;
    }

    /** Shows exactly the project's maps in the window. */
    public boolean resetMaps(Project project, MapSchematic mapSchematic) {
        for (MapObjectInterface map : mapSchematic.getMaps()) {
            mapSchematic.removeMap(map);
        }
        for (MapObject map : project.getMaps()) {
            mapSchematic.addMap(map);
        }
        mapSchematic.getMapPanel().updateExtents();
        return true;
    }

    public List<MapSchematic> getMapSchematicList() {
        return new ArrayList<>(_mapSchematics);
    }

    /** The selected map window, else the newest one, else null. */
    public MapSchematic getActiveMapWindow() {
        JInternalFrame selected = _desktop.getSelectedFrame();
        if (selected instanceof MapSchematic) {
            return (MapSchematic) selected;
        }
        return _mapSchematics.isEmpty() ? null : _mapSchematics.get(_mapSchematics.size() - 1);
    }

    @Override
    public MapPanel getMapPanel() {
        MapSchematic window = getActiveMapWindow();
        return window == null ? null : window.getMapPanel();
    }

    /** The active map window, which hands object popups to its mouse handlers. */
    public MapApplicationModule getCurrentModule() {
        return getActiveMapWindow();
    }

    /** Shows the manager in the active map window (a new one if there is none). */
    public void displayManager(Manager manager) {
        MapSchematic window = getActiveMapWindow();
        (window != null ? window : createMapSchematic(null)).displayManager(manager);
    }

    public void removeManagerFromAllMaps(Manager manager) {
        if (manager instanceof MapObjectInterface) {
            for (MapSchematic window : getMapSchematicList()) {
                window.removeManagerMap((MapObjectInterface) manager);
            }
        }
    }

    public List<MapSchematic> getMapSchematicsContainingManager(Manager manager) {
        return getMapSchematicList().stream().filter(w -> w.containsMap(manager)).collect(Collectors.toList());
    }

    // ---- the rest of the frame ----

    public ProjectTree getProjectTree() {
        return _projectTab.getProjectTree();
    }

    public AnalysisTab getAnalysisTab() {
        return _analysisTab;
    }

    public MessagesView getMessagesView() {
        return _messagesView;
    }

    public void addMessage(Message message) {
        _messagesView.addMessage(message);
    }

    public void setWaitCursor() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public void setDefaultCursor() {
        setCursor(Cursor.getDefaultCursor());
    }
}
