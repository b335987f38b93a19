package hec2.fia.map;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;

import hec.gui.NameDescriptionPanel;
import hec.map.MapCanvas;
import hec.map.MapPanel;
import hec.map.WorldPt;

import hec2.fia.InventoryFixture;
import hec2.fia.StudyFixture;
import hec2.fia.UserActions;
import hec2.fia.model.FiaProject;
import hec2.fia.model.NonStructuralManager;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;
import hec2.fia.ui.action.NewNonStructuralMeasuresAction;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;

/**
 * A study with two structures (ids 1 and 2, at 0.25,0.25 and 0.75,0.75, inside the map's first
 * view) and a nonstructural measures set made by Edit > New Nonstructural Measures, which shows it
 * on the map; and the mouse and dialog moves its tests make.
 */
public final class NonStructuralFixture {

    private NonStructuralFixture() {
    }

    public static NonStructuralManager newSet(Path folder, String name) throws Exception {
        FiaProject study = StudyFixture.newStudy(folder, "Measures");
        // The structures are reached through the study's common data list, keyed by the Structure
        // class name.
        StructureManager sm = (StructureManager) study.getCommonDataList(Structure.class.getName());
        StudyFixture.onEdt(() -> {
            sm.createNewStructure(new WorldPt(0.25, 0.25));
            sm.createNewStructure(new WorldPt(0.75, 0.75));
            sm.saveData();
        });
        return addSet(name);
    }

    /** A set made in the open study by Edit > New Nonstructural Measures. */
    public static NonStructuralManager addSet(String name) throws Exception {
        // The name dialog opens from the action below, so its answer is registered first.
        answerDialog(d -> {
            InventoryFixture.find(d, NameDescriptionPanel.class).setName(name);
            button(d, "OK").doClick();
        });
        StudyFixture.onEdt(() -> new NewNonStructuralMeasuresAction().actionPerformed(null));
        return (NonStructuralManager) Browser.getBrowserFrame().getCurrentProject().getManager(name, NonStructuralManager.class);
    }

    /** Picks the map tool by its button, then right-clicks at the point of the world on the map. */
    public static void rightClick(String tool, double e, double n) throws Exception {
        MapSchematic map = Browser.getBrowserFrame().getActiveMapWindow();
        MapPanel panel = map.getMapPanel();
        MapCanvas canvas = panel.viewport();
        StudyFixture.onEdt(() -> {
            // The tool is picked by its toolbar button on every call.
            button(map, tool).doClick();
            // popupTrigger is true, so this press asks for the popup menu.
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
                panel.scale().e2x(e), panel.scale().n2y(n), 1, true, MouseEvent.BUTTON3));
        });
    }

    /** Does the work (on the Swing thread) with the next dialog that shows, from another thread. */
    public static void answerDialog(Consumer<JDialog> work) {
        // Every string contains the empty text, so the first dialog that shows is answered.
        answerDialog("", work);
    }

    /** The same with the next dialog that shows a label holding the text. */
    public static void answerDialog(String text, Consumer<JDialog> work) {
        // Only a JDialog whose labels contain the text is answered.
        UserActions.whenShown(400, d -> d instanceof JDialog && texts(d).contains(text), d -> work.accept((JDialog) d));
    }

    /** Returns once no dialog shows (a dialog that is not modal is answered after the call that opened it). */
    public static void waitForDialogs() throws Exception {
        // Polls up to 200 times, 25 ms apart, about 5 s in all, then returns even if a dialog
        // still shows.
        for (int i = 0; i < 200 && StudyFixture.onEdt(() -> java.util.Arrays.stream(Window.getWindows())
                .anyMatch(w -> w instanceof JDialog && w.isShowing())); i++) {
            Thread.sleep(25);
        }
    }

    /** The item with the text of the popup menu that shows, or null. */
    public static AbstractButton menuItem(String text) {
        for (Window window : Window.getWindows()) {
            for (JPopupMenu popup : InventoryFixture.findAll(window, JPopupMenu.class)) {
                // Only a showing popup is searched; menus left hidden by earlier clicks are
                // skipped.
                AbstractButton b = popup.isShowing() ? button(popup, text) : null;
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** The texts of the labels in the window. */
    public static String texts(Container c) {
        StringBuilder b = new StringBuilder();
        for (JLabel label : InventoryFixture.findAll(c, JLabel.class)) {
            // One line per label, so the text can match any single label.
            b.append(label.getText()).append('\n');
        }
        return b.toString();
    }

    public static AbstractButton button(Container c, String text) {
        for (AbstractButton b : InventoryFixture.findAll(c, AbstractButton.class)) {
            // Returns the first showing button whose text matches exactly, or null if there is
            // none.
            if (text.equals(b.getText()) && b.isShowing()) {
                return b;
            }
        }
        return null;
    }
}
