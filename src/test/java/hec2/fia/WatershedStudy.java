package hec2.fia;

import com.rma.client.MapSchematic;
import com.rma.model.StreamAlignmentContainer;
import com.rma.ui.ManagerNode;

import hec.lang.NamedType;

import hec.map.MapCanvas;
import hec.model.StreamElement;

import hec2.fia.model.ProjectConfiguration;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuListener;
import javax.swing.tree.DefaultMutableTreeNode;

/** The watershed side of a study as the user builds it: the File > New factories, the map window's tools and the report windows. */
public final class WatershedStudy {

    private WatershedStudy() {
    }

    /** The File > New menu item with that text, as the menu lists it when it opens (null when it is not offered). */
    public static JMenuItem newMenuItem(String text) throws Exception {
        // Menu 0 is taken to be File.
        JMenu file = StudyFixture.frame().getJMenuBar().getMenu(0);
        return StudyFixture.onEdt(() -> {
            JMenu menu = InventoryFixture.findAll(file.getPopupMenu(), JMenu.class).stream().filter(m -> m.getText().equals("New")).findFirst().orElseThrow();
            // Calling the listeners fills the New submenu as opening it would. They receive a null
            // event.
            for (MenuListener l : menu.getMenuListeners()) {
                l.menuSelected(null);
            }
            // Items carry "...", so "Stream Alignment" matches "Stream Alignment...".
            return InventoryFixture.findAll(menu.getPopupMenu(), JMenuItem.class).stream().filter(i -> i.getText().equals(text + "...")).findFirst().orElse(null);
        });
    }

    /** Makes an object through File > New with the name typed into its panel. */
    public static void create(String item, String name) throws Exception {
        JMenuItem menuItem = newMenuItem(item);
        // The name watcher starts before the click because a modal dialog holds up doClick on the
        // event thread.
        GridFixture.nameWhenShown(name);
        StudyFixture.onEdt(() -> menuItem.doClick());
    }

    /** The study's stream alignment, made through File > New with one stream (0,0)-(100,100) named Main. */
    public static StreamAlignmentContainer alignment() throws Exception {
        create("Stream Alignment", "Stream Alignment");
        // The manager is found by the name just typed.
        StreamAlignmentContainer sa = (StreamAlignmentContainer) StudyFixture.frame().getCurrentProject().getManager("Stream Alignment", StreamAlignmentContainer.class);
        StreamElement stream = new StreamElement();
        stream.setId(0);
        stream.setName("Main");
        stream.getPoints().add(new Point2D.Double(0, 0));
        stream.getPoints().add(new Point2D.Double(100, 100));
        sa.getElementVector().add(stream);
        // Marked modified so the added stream counts as a change to save.
        sa.setModified(true);
        return sa;
    }

    /** A project configuration made through File > New (the command shows it in the map window). */
    public static ProjectConfiguration configuration(String name) throws Exception {
        create("Project Configurations", name);
        return (ProjectConfiguration) StudyFixture.frame().getCurrentProject().getManager(name, ProjectConfiguration.class);
    }

    /** The project tree's node of the manager with that name. */
    public static ManagerNode node(String name) throws Exception {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) StudyFixture.frame().getProjectTree().getModel().getRoot();
        return StudyFixture.onEdt(() -> {
            for (Enumeration<?> e = root.depthFirstEnumeration(); e.hasMoreElements();) {
                Object node = e.nextElement();
                if (node instanceof ManagerNode && name.equals(node.toString())) {
                    return (ManagerNode) node;
                }
            }
            return null;
        });
    }

    public static List<String> names(Collection<?> objects) {
        List<String> names = new ArrayList<>();
        for (Object o : objects) {
            // Every object must be a NamedType, or the cast throws.
            names.add(((NamedType) o).getName());
        }
        return names;
    }

    /**
     * Draws with the map window's tool of that name: clicks at the points (the last one twice, which ends a line or
     * polygon); when the tool asks for the new object's name, the name is typed (or, when null, the question is
     * cancelled). Whether the tool asked.
     */
    public static boolean draw(String tool, String name, int... xy) throws Exception {
        MapSchematic window = StudyFixture.frame().getActiveMapWindow();
        StudyFixture.onEdt(() -> InventoryFixture.button(window, tool).doClick());
        MapCanvas canvas = window.getMapPanel().viewport();
        // The clicks are queued rather than waited on, because one may open a modal question that
        // would block onEdt.
        SwingUtilities.invokeLater(() -> {
            for (int i = 0; i < xy.length; i += 2) {
                // When more than one point is given, the last is clicked with count 1 and then 2.
                // For three points (6 values), i = 4 gets both. A single point gets one click.
                for (int clicks = 1; clicks <= (i + 2 == xy.length && xy.length > 2 ? 2 : 1); clicks++) {
                    for (MouseListener l : canvas.getMouseListeners()) {
                        // Listeners are called directly, bypassing the event queue. x and y are
                        // canvas pixels.
                        l.mouseClicked(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, 0, 0, xy[i], xy[i + 1], clicks, false, MouseEvent.BUTTON1));
                    }
                }
            }
        });
        // runs after the clicks, or while a question they raised is showing
        boolean asked = StudyFixture.onEdt(() -> {
            for (Window w : Window.getWindows()) {
                // Only the first showing dialog that holds a JOptionPane is answered.
                if (w instanceof JDialog && w.isShowing() && InventoryFixture.find(w, JOptionPane.class) != null) {
                    if (name != null) {
                        // The question is expected to hold a text field. Without one this throws.
                        InventoryFixture.find(w, JTextField.class).setText(name);
                    }
                    InventoryFixture.button(w, name != null ? "OK" : "Cancel").doClick();
                    return true;
                }
            }
            return false;
        });
        // An empty round lets work queued by the answer finish before returning.
        StudyFixture.onEdt(() -> { });
        return asked;
    }

    /** The values of the column in the shown report window with that title ending, which is then closed. */
    public static List<Object> report(String title, int column) throws Exception {
        return StudyFixture.onEdt(() -> {
            List<Object> values = new ArrayList<>();
            for (Window w : Window.getWindows()) {
                // Every showing frame whose title ends so is read and then disposed.
                if (w.isShowing() && w instanceof JFrame && ((JFrame) w).getTitle().endsWith(title)) {
                    JTable table = InventoryFixture.find(w, JTable.class);
                    for (int r = 0; r < table.getRowCount(); r++) {
                        // The column is an index in the table's view order.
                        values.add(table.getValueAt(r, column));
                    }
                    w.dispose();
                }
            }
            return values;
        });
    }
}
