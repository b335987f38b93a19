package hec2.fia.model;

import com.rma.client.BrowserAction;
import com.rma.io.RmaFile;
import com.rma.model.ComputeProgressListener;
import com.rma.ui.PopupMenuTreeNode;

import hec.gui.NameDescriptionPanel;
import hec.map.WorldPt;

import hec2.fia.InventoryFixture;
import hec2.fia.StudyFixture;
import hec2.fia.editors.NewInundationSimulationPanel;
import hec2.fia.factories.NewImpactAreaSetObjectFactory;
import hec2.fia.factories.NewInundatedSimulationFactory;
import hec2.fia.factories.NewTimeWindowFactory;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The small study the simulation tests run on, made through the program's own factories: a time
 * window (1 to 3 Jan 2000), an impact area set on grids with its alternative, one occupancy type
 * (structure damage 0 to 100 % and content damage 0 to 50 % over 0 to 10 ft), two structures at
 * (0.5, 0.5) and (1.5, 1.5) on ground 10, and a 3 by 3 depth grid that puts 14 and 15 there.
 * Also the user's side of dialogs: menu items run, fields filled and buttons pressed.
 */
public final class SimulationStudy {

    public final Path dir;
    public final FiaProject project;
    public TimeWindow timeWindow;
    public ImpactAreaSetManager impactAreas;
    public FiaAlternative alternative;
    public InnundationManager depth;

    private SimulationStudy(Path dir, FiaProject project) {
        this.dir = dir;
        this.project = project;
    }

    public static SimulationStudy create(Path dir) throws Exception {
        SimulationStudy s = new SimulationStudy(dir, StudyFixture.newStudy(dir, "Creek"));
        // Drops dialogs recorded by earlier tests, so dialog() hands out only this study's.
        synchronized (OPENED) {
            OPENED.clear();
        }
        StudyFixture.onEdt(() -> {
            NewTimeWindowFactory twf = new NewTimeWindowFactory();
            JComponent panel = twf.createNewObjectPanel();
            // null leaves the first visible field as it is and "" empties the second. The last two
            // texts go to the third and fourth fields.
            fill(panel, "Jan 2000", null, "", "01Jan2000 1200", "03Jan2000 1200");
            s.timeWindow = (TimeWindow) twf.createObject(panel);
            s.impactAreas = s.newImpactAreaSet("Town", "Inundated area grid");
            s.alternative = (FiaAlternative) s.project.getManager("Town", FiaAlternative.class);
        });
        OccupancyTypeManager types = new OccupancyTypeManager();
        types.setFile(new RmaFile(dir.resolve("occupancy types.ot").toString()));
        s.project.addManager(types);
        types.readData();
        OccupancyType res = (OccupancyType) types.newDataObject("RES1", "");
        // Linear over 0 to 10 ft: 10 % of structure value and 5 % of content value per foot. A
        // depth of 4 gives 400 of 1000 and 100 of 500.
        res.getStructureDamageFunction().setValues(new double[] {0, 10}, new double[] {0, 100});
        res.getContentDamageFunction().setValues(new double[] {0, 10}, new double[] {0, 50});
        types.addNewObject(res);
        types.saveData();
        StructureManager inventory = (StructureManager) s.project.getCommonDataList(Structure.class.getName());
        for (double xy : new double[] {0.5, 1.5}) {
            Structure st = (Structure) inventory.createNewStructure(new WorldPt(xy, xy));
            st.setOccupancyType(res);
            st.setValue(Structure.STRUCTURE_VALUE, 1000);
            st.setValue(Structure.CONTENT_VALUE, 500);
            st.setGroundElevation(10);
            // With no foundation, depth is water minus ground: 14 - 10 = 4 and 15 - 10 = 5.
            st.setFoundationHeight(0);
            inventory.saveObject(st);
        }
        inventory.saveData();
        // Rows run north to south, so (0.5, 0.5) falls in the last row's first cell (14) and (1.5,
        // 1.5) in the centre (15). The -9999 no-data cell at (0.5, 1.5) touches neither structure.
        s.depth = s.grid(new InnundationManager(), "Depth", "12 12 12\n-9999 15 12\n14 12 12\n");
        return s;
    }

    /** An impact area set (and its alternative) made by its factory; hydrology is the radio button's text. */
    public ImpactAreaSetManager newImpactAreaSet(String name, String hydrology) {
        NewImpactAreaSetObjectFactory factory = new NewImpactAreaSetObjectFactory();
        JComponent panel = factory.createNewObjectPanel();
        fill(panel, name);
        InventoryFixture.press(panel, hydrology);
        return (ImpactAreaSetManager) factory.createObject(panel);
    }

    /** A 3 by 3 grid of cell size 1 from the origin (rows north to south) in a new manager of the study. */
    public <T extends ElevationMapManager> T grid(T manager, String name, String rows) throws Exception {
        Path asc = dir.resolve(name + ".asc");
        // The lower-left corner is at the origin, so the first line of rows covers y from 2 to 3.
        Files.writeString(asc, "ncols 3\nnrows 3\nxllcorner 0\nyllcorner 0\ncellsize 1\nNODATA_value -9999\n" + rows);
        manager.setName(name);
        manager.setFile(new RmaFile(dir.resolve(name + ".xml").toString()));
        manager.setMapPath(asc.toString());
        manager.saveData();
        project.addManager(manager);
        return manager;
    }

    /** A grid simulation of the time window, depth grid and alternative, made by the grid-based factory. */
    public Simulation newGridSimulation(String name) throws Exception {
        return StudyFixture.onEdt(() -> {
            NewInundatedSimulationFactory factory = new NewInundatedSimulationFactory();
            NewInundationSimulationPanel panel = (NewInundationSimulationPanel) factory.createNewObjectPanel();
            Simulation sim = new Simulation();
            sim.setTimeWindow(timeWindow);
            sim.setInundationMap(depth);
            sim.setAlternatives(new ArrayList<>(List.of(alternative)));
            panel.setSimulation(sim);
            // The form is filled from the simulation, then only the name is typed before
            // createObject reads the panel.
            panel.fillForm();
            fill(panel, name);
            return (Simulation) factory.createObject(panel);
        });
    }

    /** Fills a grid-based simulation form with the name, time window, depth grid and first alternative. */
    public void fillGridForm(Container form, String name) {
        fill(form, name);
        InventoryFixture.findAll(form, JComboBox.class).get(0).setSelectedItem(timeWindow);
        InventoryFixture.findAll(form, JComboBox.class).get(1).setSelectedItem(depth);
        InventoryFixture.findAll(form, JTable.class).get(0).setValueAt(true, 0, 0);
    }

    /** Terrain and arrival time grids for the life loss compute, set on the simulation. */
    public void addLifeLossGrids(Simulation sim) throws Exception {
        grid(new TerrainModelManager(), "Ground", "10 10 10\n10 10 10\n10 10 10\n");
        // Arrival times grow to the south: 3 at (0.5, 0.5) and 2 at (1.5, 1.5).
        sim.setArrivalTimeMap(grid(new ArrivalTimeManager(), "Arrival", "1 1 1\n2 2 2\n3 3 3\n"));
        sim.setLifeLossArrivalTimeMethod(Simulation.ARRIVAL_TIME_GRID);
        sim.setRunLifeSimCompute(true);
    }

    // ---- the user's side of the main window and its dialogs ----

    /** The dialogs opened since the study was made, oldest first; dialog() hands each out once. */
    private static final List<Window> OPENED = new ArrayList<>();

    static {
        // Records every JDialog on its first show, from any test in the JVM. Events arrive on the
        // EDT while dialog() reads from the test thread, hence the lock on OPENED.
        Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
            if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof JDialog) {
                synchronized (OPENED) {
                    OPENED.add((Window) e.getSource());
                }
            }
        }, AWTEvent.WINDOW_EVENT_MASK);
    }

    /** Runs the main window's menu action of that method name, as its menu item does (on the EDT, not waiting). */
    public static void menu(String methodName) {
        synchronized (OPENED) {
            // Cleared first so that dialog() returns only what this action opens. The action runs
            // after this, via invokeLater.
            OPENED.clear();
        }
        // The action gets a null event. It runs later on the EDT so that a dialog it shows cannot
        // block the caller.
        SwingUtilities.invokeLater(() -> BrowserAction.findAction("", methodName).actionPerformed(null));
    }

    /** The newest dialog opened since the last one handed out that still shows (waits up to 10 s). */
    public static JDialog dialog(Window... besides) throws Exception {
        // 400 polls of 25 ms, about 10 s in all.
        for (int i = 0; i < 400; i++) {
            synchronized (OPENED) {
                for (int w = OPENED.size() - 1; w >= 0; w--) {
                    Window window = OPENED.get(w);
                    // besides lets a caller skip a dialog that is still open beneath the new one.
                    if (window.isShowing() && !List.of(besides).contains(window)) {
                        // Drops this dialog and every older one, so each is handed out once and
                        // closed ones are never returned later.
                        OPENED.subList(0, w + 1).clear();
                        return (JDialog) window;
                    }
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no dialog showed");
    }

    /** Lets the EDT finish what the last clicks started. */
    public static void idle() throws Exception {
        // Three rounds with a 20 ms sleep after each, so work queued by one round's tasks also
        // runs.
        for (int i = 0; i < 3; i++, Thread.sleep(20)) {
            StudyFixture.onEdt(() -> { });
        }
    }

    /** Types the name into the name field (when given) and the texts into the other showing text fields, in order (null skips one). */
    public static void fill(Container c, String name, String... texts) {
        NameDescriptionPanel names = InventoryFixture.findAll(c, NameDescriptionPanel.class).stream().findFirst().orElse(null);
        // A name needs a NameDescriptionPanel in c. Without one, names is null and setName fails.
        if (name != null) {
            names.setName(name);
        }
        int i = 0;
        for (JTextField field : InventoryFixture.findAll(c, JTextField.class)) {
            // Fields inside the name panel are skipped. A form not yet in a window is never
            // showing, so then visibility alone decides.
            if (i < texts.length && !(names != null && SwingUtilities.isDescendingFrom(field, names))
                && (c.isShowing() ? field.isShowing() : field.isVisible())) {
                if (texts[i] != null) {
                    field.setText(texts[i]);
                }
                // A null text still uses up its field.
                i++;
            }
        }
    }

    /** Shows the popup menu of the tree's first node of the class and clicks its entry (later, on the EDT). */
    public static void popup(JTree tree, Class<?> nodeClass, String entry) throws Exception {
        StudyFixture.onEdt(() -> {
            Enumeration<?> nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
            Object node = nodes.nextElement();
            // Throws NoSuchElementException when no node is of the class.
            while (!nodeClass.isInstance(node)) {
                node = nodes.nextElement();
            }
            ((PopupMenuTreeNode) node).displayPopupMenu(tree, new MouseEvent(tree, 0, 0, 0, 5, 5, 1, true));
            for (Window w : Window.getWindows()) {
                for (JMenuItem item : InventoryFixture.findAll(w, JMenuItem.class)) {
                    if (item.isShowing() && entry.equals(item.getText())) {
                        // Every showing item with that text, in any window, is clicked. The click
                        // runs after this EDT task returns, so a dialog it opens cannot hold up
                        // onEdt.
                        SwingUtilities.invokeLater(item::doClick);
                    }
                }
            }
        });
    }

    /** The texts of the labels, as a JOptionPane shows its message. */
    public static String texts(Container c) {
        // Labels are joined with "|" in the order they are found.
        return InventoryFixture.findAll(c, JLabel.class).stream().map(JLabel::getText).collect(Collectors.joining("|"));
    }

    /** Keeps a compute's messages out of the test output and tells its end and its errors. */
    public static class Listener implements ComputeProgressListener {
        public final List<String> errors = new ArrayList<>();
        /**
         * Counted down once by computeComplete, whether or not the compute succeeded. After await
         * the errors list is complete.
         */
        private final CountDownLatch done = new CountDownLatch(1);

        public void await() throws InterruptedException {
            if (!done.await(60, TimeUnit.SECONDS)) {
                throw new AssertionError("the compute did not end");
            }
        }

        public synchronized void addErrorMessage(String message) {
            errors.add(message);
        }

        public void computeComplete(boolean success) {
            done.countDown();
        }

        public void setStatusMessage(String m) { }
        public void addMessage(String m) { }
        public void addWarningMessage(String m) { }
        public void addLogMessage(String m) { }
        public void setComputePosition(int p) { }
        public void setModelPosition(int p) { }
    }
}
