package hec2.fia;

import com.rma.map.SelectedMapsList;
import com.rma.ui.ManagerNode;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.GeometryFactory;

import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.Shapefile;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

/**
 * Structure inventory tasks as the user meets them: small shapefiles the test writes and adds to the
 * study's maps, the next window of a kind answered, buttons and popup menu items pressed.
 */
public final class InventoryFixture {

    private static final GeometryFactory GF = new GeometryFactory();

    private InventoryFixture() {
    }

    /**
     * A character ('C') field 12 wide.
     */
    public static AiShapeFieldDescriptor text(String name) {
        return new AiShapeFieldDescriptor(name, 'C', 12, 0);
    }

    /**
     * A numeric ('N') field 12 wide with 2 decimals.
     */
    public static AiShapeFieldDescriptor number(String name) {
        return new AiShapeFieldDescriptor(name, 'N', 12, 2);
    }

    /**
     * A point (type 1) or polygon (type 5) shapefile added to the study's maps (Maps > Add Map): one record per row of
     * x, y and the field values; a polygon is the 300 by 300 square from x, y.
     */
    public static File shapefile(Path file, int type, List<AiShapeFieldDescriptor> fields, Object[]... rows) throws Exception {
        Shapefile shp = new Shapefile(type, fields);
        for (Object[] row : rows) {
            double x = ((Number) row[0]).doubleValue();
            double y = ((Number) row[1]).doubleValue();
            // Any type other than 1 gets the square. For example, row {100, 200, "A"} becomes the
            // square x 100 to 400, y 200 to 500.
            shp.geometries.add(type == 1 ? GF.createPoint(new Coordinate(x, y)) : GF.toGeometry(new Envelope(x, x + 300, y, y + 300)));
            // The first two entries of a row are the coordinates. The rest are the field values in
            // the order of fields, so a row needs one value per field after x and y.
            shp.records.add(Arrays.copyOfRange(row, 2, row.length));
        }
        shp.write(file.toFile());
        // The map is added on the event thread because the main window is a Swing component.
        StudyFixture.onEdt(() -> StudyFixture.frame().addMaps(new SelectedMapsList(new File[] {file.toFile()})));
        return file.toFile();
    }

    /** Answers (on the Swing thread) the next showing dialog that holds a component of the type. */
    public static <T extends Component> void answerWhenShown(Class<T> type, Consumer<T> answer) {
        // 400 looks at 25 ms each is 10 s at most. Unlike the impact area version, any kind of
        // dialog matches.
        UserActions.whenShown(400, d -> find(d, type) != null, d -> answer.accept(find(d, type)));
    }

    /**
     * Waits (ten seconds at most) until no thread but this one and the event thread runs the program's code, as
     * an import's thread does while it still saves into the study's folder; then lets the event thread finish.
     */
    public static void waitForBackgroundWork() throws Exception {
        // 200 looks at 50 ms each is 10 s. This thread, daemon threads (the dialog watchers among
        // them) and the event queue threads are left out. Only threads with a hec2.fia frame on
        // their stack count. After the limit it goes on without failing.
        for (int i = 0; i < 200 && Thread.getAllStackTraces().entrySet().stream().anyMatch(e -> e.getKey() != Thread.currentThread()
                && !e.getKey().isDaemon() && !e.getKey().getName().startsWith("AWT-EventQueue")
                && Arrays.stream(e.getValue()).anyMatch(frame -> frame.getClassName().startsWith("hec2.fia."))); i++) {
            Thread.sleep(50);
        }
        // The empty task runs only after the events queued before it, so whatever the background
        // work queued has been handled.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** Presses the button of the next message that shows; the message's text is kept in the result. */
    public static AtomicReference<String> answerMessage(String button) {
        AtomicReference<String> message = new AtomicReference<>();
        answerWhenShown(JOptionPane.class, pane -> {
            // The message may be any object or null, so it is turned into text with
            // String.valueOf.
            message.set(String.valueOf(pane.getMessage()));
            press(pane, button);
        });
        return message;
    }

    /** The component (or one inside it) of the type, or null. */
    public static <T extends Component> T find(Component c, Class<T> type) {
        List<T> all = findAll(c, type);
        return all.isEmpty() ? null : all.get(0);
    }

    /** The components of the type in and inside c (menus' items too), in layout order. */
    public static <T extends Component> List<T> findAll(Component c, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(c)) {
            found.add(type.cast(c));
        }
        // A JMenu keeps its items in its popup, not among its children, so its menu components are
        // searched instead. Order is depth first, each parent before what it holds.
        Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c instanceof Container ? ((Container) c).getComponents() : new Component[0];
        for (Component child : children) {
            found.addAll(findAll(child, type));
        }
        return found;
    }

    /** The first button or menu item with the text in c, or null. */
    public static AbstractButton button(Component c, String text) {
        // Compared as text.equals, so a button without text never matches. The text itself must
        // not be null.
        return findAll(c, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElse(null);
    }

    /** Clicks the button or menu item with the text in c. */
    public static void press(Component c, String text) {
        AbstractButton b = button(c, text);
        if (b == null) {
            // Fails with the text and the container rather than returning, so a missing button
            // stops the test right here.
            throw new IllegalStateException("No " + text + " in " + c);
        }
        b.doClick();
    }

    /** The popup menu of the study tree's node of the manager, as a right-click shows it. */
    public static JPopupMenu popup(Object manager) throws Exception {
        ManagerNode node = node((TreeNode) StudyFixture.frame().getProjectTree().getModel().getRoot(), manager);
        // buildPopupMenu is not public, so it is reached by reflection and opened with
        // setAccessible.
        Method build = ManagerNode.class.getDeclaredMethod("buildPopupMenu");
        build.setAccessible(true);
        return StudyFixture.onEdt(() -> (JPopupMenu) build.invoke(node));
    }

    public static ManagerNode node(TreeNode parent, Object manager) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            TreeNode child = parent.getChildAt(i);
            // The manager is matched by identity (==), not equals. The search is depth first,
            // returns the first match and gives null when there is none.
            ManagerNode found = child instanceof ManagerNode && ((ManagerNode) child).getManager() == manager ? (ManagerNode) child : node(child, manager);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
