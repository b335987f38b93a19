package hec2.fia;

import com.rma.client.Browser;
import com.rma.client.NewBrowserProjectFactory;
import com.rma.ui.ProjectTree;

import hec.map.MapPanel;

import hec2.fia.client.FiaBrowserFrame;
import hec2.fia.client.FiaMain;
import hec2.fia.model.FiaProject;
import hec2.fia.ui.NewFIAProjectPanel;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.openide.util.Lookup;

/**
 * The program as a user meets it: the main window started by FiaMain, studies made through the
 * factory that File > New uses, and modal dialogs answered by pressing their buttons.
 */
public final class StudyFixture {

    /**
     * The well-known-text projection (NAD83, UTM zone 15N, metres) for tests that need a projected
     * coordinate system.
     */
    public static final String UTM = "PROJCS[\"NAD83 / UTM zone 15N\",GEOGCS[\"NAD83\",DATUM[\"North_American_Datum_1983\","
        + "SPHEROID[\"GRS 1980\",6378137,298.257222101]],PRIMEM[\"Greenwich\",0],UNIT[\"degree\",0.0174532925199433]],"
        + "PROJECTION[\"Transverse_Mercator\"],PARAMETER[\"latitude_of_origin\",0],PARAMETER[\"central_meridian\",-93],"
        + "PARAMETER[\"scale_factor\",0.9996],PARAMETER[\"false_easting\",500000],PARAMETER[\"false_northing\",0],UNIT[\"metre\",1]]";

    private StudyFixture() {
    }

    /** The running main window, started once per test run the way FiaMain starts it. */
    public static synchronized FiaBrowserFrame frame() throws Exception {
        if (Browser.getBrowserFrame() == null) {
            FiaMain.main(new String[0]);
        }
        // Waits at most 200 × 50 ms = 10 s for the window to show. It may still return a window
        // that is not showing.
        for (int i = 0; i < 200 && (Browser.getBrowserFrame() == null || !Browser.getBrowserFrame().isShowing()); i++) {
            Thread.sleep(50);
        }
        return (FiaBrowserFrame) Browser.getBrowserFrame();
    }

    /** A new study named name in folder, made as File > New makes it and opened in the main window. */
    public static FiaProject newStudy(Path folder, String name) throws Exception {
        FiaBrowserFrame frame = frame();
        return onEdt(() -> {
            // The factory is looked up the way File > New finds it.
            NewBrowserProjectFactory factory = Lookup.getDefault().lookup(NewBrowserProjectFactory.class);
            NewFIAProjectPanel panel = (NewFIAProjectPanel) factory.createNewObjectPanel();
            panel.setSelectedName(name);
            panel.setDirectory(folder.toString());
            // The panel is validated before createObject, in the order the New dialog uses.
            factory.validPanel(panel);
            FiaProject project = (FiaProject) factory.createObject(panel);
            frame.setProject(project);
            return project;
        });
    }

    /**
     * Runs work on the event thread and waits. A checked exception from work is rethrown on the
     * caller's thread. This must not be called from the event thread, where invokeAndWait throws.
     */
    public static <T> T onEdt(Callable<T> work) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(work.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    /**
     * The overload for work with no result. An exception it throws reaches the caller wrapped in
     * InvocationTargetException.
     */
    public static void onEdt(Runnable work) throws Exception {
        SwingUtilities.invokeAndWait(work);
    }

    /** The darkest colour the main window's map shows within a pixel of the point (in the display coordinate system). */
    public static Color mapColour(double e, double n) {
        // Starts at white, so any darker pixel replaces it. A spot that is all white gives white.
        AtomicReference<Color> darkest = new AtomicReference<>(Color.WHITE);
        try {
            SwingUtilities.invokeAndWait(() -> {
                MapPanel panel = Browser.getBrowserFrame().getMapPanel();
                // Paints the viewport into an off-screen image of its current size.
                BufferedImage map = new BufferedImage(panel.viewport().getWidth(), panel.viewport().getHeight(), BufferedImage.TYPE_INT_RGB);
                panel.viewport().paint(map.getGraphics());
                // The 3 by 3 pixels around the point. The point must lie at least one pixel inside
                // the viewport, or getRGB throws.
                for (int x = panel.scale().e2x(e) - 1; x <= panel.scale().e2x(e) + 1; x++) {
                    for (int y = panel.scale().n2y(n) - 1; y <= panel.scale().n2y(n) + 1; y++) {
                        Color c = new Color(map.getRGB(x, y));
                        // Darkness is the sum of red, green and blue. Lower means darker.
                        if (c.getRed() + c.getGreen() + c.getBlue() < darkest.get().getRed() + darkest.get().getGreen() + darkest.get().getBlue()) {
                            darkest.set(c);
                        }
                    }
                }
            });
        } catch (InterruptedException | InvocationTargetException ex) {
            throw new IllegalStateException(ex);
        }
        return darkest.get();
    }

    /** Presses the button with this text on the next modal dialog that shows (from another thread). */
    public static void pressWhenShown(String buttonText) {
        // 2400 looks at 25 ms each gives the dialog up to 60 s to appear.
        UserActions.whenShown(2400, d -> d instanceof JDialog && InventoryFixture.button(d, buttonText) != null, d -> InventoryFixture.button(d, buttonText).doClick());
    }

    /** The texts of the nodes the study tab shows, depth first. */
    public static List<String> treeTexts() throws Exception {
        ProjectTree tree = frame().getProjectTree();
        return onEdt(() -> {
            List<String> texts = new ArrayList<>();
            collect((TreeNode) tree.getModel().getRoot(), texts);
            return texts;
        });
    }

    private static void collect(TreeNode node, List<String> texts) {
        for (int i = 0; i < node.getChildCount(); i++) {
            TreeNode child = node.getChildAt(i);
            // A DefaultMutableTreeNode gives its user object's text, any other node its own. The
            // root itself is not listed.
            texts.add(String.valueOf(child instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) child).getUserObject() : child));
            collect(child, texts);
        }
    }
}
