/*
 * Opens the damage category editor three times through Edit... on the node's popup, each time with
 * a handler answering the editor's table. After each run it reads the saved file into a fresh
 * manager. The runs build on each other. The first presses OK with an unnamed row, which shows a
 * message captured by answerMessage, and then presses Cancel, so nothing is saved. The second run
 * saves two categories, and the third deletes the first of them.
 */
package hec2.fia.ui.damagecategory;

import static hec2.fia.InventoryFixture.answerMessage;
import static hec2.fia.InventoryFixture.answerWhenShown;
import static hec2.fia.InventoryFixture.press;
import static org.junit.jupiter.api.Assertions.assertEquals;

import hec2.fia.InventoryFixture;
import hec2.fia.StudyFixture;
import hec2.fia.model.DamageCategoryManager;
import hec2.fia.model.FiaProject;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The study's damage categories edited from the Damage Category node of the study tree. */
class DamageCategoryManagerNodeTest {

    @Test
    void editorAddsDescribesAndDeletesCategoriesAndRefusesAnUnnamedOne(@TempDir Path folder) throws Exception {
        FiaProject study = StudyFixture.newStudy(folder, "Categories");
        DamageCategoryManager categories = (DamageCategoryManager) study.getManager(DamageCategoryManager.NAME, DamageCategoryManager.class);

        // The reference receives the text of the next message dialog, which is answered with OK.
        // It must be set up before the editor opens.
        AtomicReference<String> error = answerMessage("OK");
        edit(categories, table -> {
            press(SwingUtilities.getWindowAncestor(table), "Add");
            press(SwingUtilities.getWindowAncestor(table), "OK");
            press(SwingUtilities.getWindowAncestor(table), "Cancel");
        });
        // After OK is refused and Cancel is pressed, the file holds no categories.
        assertEquals("Every damage category needs a name.", error.get());
        assertEquals(List.of(), saved(categories));

        edit(categories, table -> {
            press(SwingUtilities.getWindowAncestor(table), "Add");
            press(SwingUtilities.getWindowAncestor(table), "Add");
            table.setValueAt("Residential", 0, 0);
            table.setValueAt("Commercial", 1, 0);
            table.setValueAt("Shops", 1, 1);
            press(SwingUtilities.getWindowAncestor(table), "OK");
        });
        // Each entry is "name:description", so the category left without a description shows
        // nothing after the colon.
        assertEquals(List.of("Residential:", "Commercial:Shops"), saved(categories));

        edit(categories, table -> {
            // Row 0 is Residential, because the table lists categories in their saved order.
            table.setRowSelectionInterval(0, 0);
            press(SwingUtilities.getWindowAncestor(table), "Delete");
            press(SwingUtilities.getWindowAncestor(table), "OK");
        });
        assertEquals(List.of("Commercial:Shops"), saved(categories));
    }

    /** Edit... of the node's popup, with the editor's table answered. */
    static void edit(DamageCategoryManager categories, Consumer<JTable> answer) throws Exception {
        // The table handler is registered before Edit... is pressed, so it is in place when the
        // editor shows.
        answerWhenShown(JTable.class, answer);
        javax.swing.JPopupMenu popup = InventoryFixture.popup(categories);
        StudyFixture.onEdt(() -> press(popup, "Edit..."));
    }

    /** The categories as saved, read again from their table. */
    static List<String> saved(DamageCategoryManager categories) {
        // A separate manager reads the file, so the result reflects only what was written, not the
        // edited object in memory.
        DamageCategoryManager read = new DamageCategoryManager();
        read.setFile(categories.getFile());
        read.readData();
        List<String> names = new ArrayList<>();
        for (Object dc : read.getObjects()) {
            names.add(((hec2.fia.model.DamageCategory) dc).getName() + ":" + ((hec2.fia.model.DamageCategory) dc).getDescription());
        }
        return names;
    }
}
