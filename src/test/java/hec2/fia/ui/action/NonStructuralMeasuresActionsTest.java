/*
 * Tests the Edit menu's New and Edit Nonstructural Measures actions. Dialog answers are queued
 * before each action runs on the event thread, nested where one dialog leads to another. Each
 * answer records what its dialog offered or said, for the asserts that follow.
 */
package hec2.fia.ui.action;

import static hec2.fia.map.NonStructuralFixture.addSet;
import static hec2.fia.map.NonStructuralFixture.answerDialog;
import static hec2.fia.map.NonStructuralFixture.button;
import static hec2.fia.map.NonStructuralFixture.newSet;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rma.client.MapSchematic;

import hec.gui.NameDescriptionPanel;

import hec2.fia.InventoryFixture;
import hec2.fia.StudyFixture;
import hec2.fia.map.NonStructuralFixture;
import hec2.fia.map.NonStructuralManagerGlyph;
import hec2.fia.model.FiaProject;
import hec2.fia.model.NonStructuralManager;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Edit > New and Edit > Edit Nonstructural Measures. */
class NonStructuralMeasuresActionsTest {

    @Test
    void newSetIsSavedListedAndShownWithItsMapToolAndANameInUseIsRefused(@TempDir Path dir) throws Exception {
        NonStructuralManager set = newSet(dir, "Plan A");
        // newSet saves the set's file, lists it in the project tree, and puts its glyph and tool
        // on the active map.
        assertTrue(set.getFile().exists());
        assertTrue(StudyFixture.treeTexts().contains("Plan A"));
        MapSchematic map = StudyFixture.frame().getActiveMapWindow();
        assertNotNull(map.getMapPanel().findGlyphOfClass(NonStructuralManagerGlyph.class.getName()));
        assertNotNull(button(map, "Non Structural Measures Tool"));

        AtomicReference<String> warning = new AtomicReference<>();
        // The answers nest in the order the dialogs appear. The name dialog gets plan a, the
        // name-in-use warning is read and closed with OK, and the name prompt it brings back is
        // cancelled.
        answerDialog(d -> {
            InventoryFixture.find(d, NameDescriptionPanel.class).setName("plan a");
            answerDialog("already", w -> {
                warning.set(NonStructuralFixture.texts(w));
                answerDialog("Name:", p -> button(p, "Cancel").doClick());
                button(w, "OK").doClick();
            });
            button(d, "OK").doClick();
        });
        StudyFixture.onEdt(() -> new NewNonStructuralMeasuresAction().actionPerformed(null));
        assertTrue(warning.get().contains("named plan a"), warning.get());
        // The refused name leaves the study with its single set.
        assertEquals(1, ((FiaProject) StudyFixture.frame().getCurrentProject()).getManagerListForType(NonStructuralManager.class).size());
    }

    @Test
    void editTellsWhenThereIsNoSetAndAsksWhichWhenThereAreSeveral(@TempDir Path dir) throws Exception {
        StudyFixture.newStudy(dir, "Edit");
        AtomicReference<String> told = new AtomicReference<>();
        // With no set present, Edit shows a message instead of a choice.
        answerDialog(d -> {
            told.set(NonStructuralFixture.texts(d));
            button(d, "OK").doClick();
        });
        StudyFixture.onEdt(() -> new EditNonStructuralMeasuresAction().actionPerformed(null));
        assertTrue(told.get().contains("There is nothing to select."), told.get());

        addSet("Plan A");
        addSet("Plan B");
        List<String> offered = new ArrayList<>();
        // With two sets, the combo box offers both, Plan A before Plan B.
        answerDialog(d -> {
            JComboBox<?> choice = InventoryFixture.find(d, JComboBox.class);
            for (int i = 0; i < choice.getItemCount(); i++) {
                offered.add(choice.getItemAt(i).toString());
            }
            button(d, "OK").doClick();
        });
        StudyFixture.onEdt(() -> new EditNonStructuralMeasuresAction().actionPerformed(null));
        assertEquals(List.of("Plan A", "Plan B"), offered);
    }
}
