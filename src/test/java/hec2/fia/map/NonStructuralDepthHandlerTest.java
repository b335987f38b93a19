/*
 * Each test makes a study with two structures and a measures set through NonStructuralFixture. It
 * then right-clicks a structure with the nonstructural measures tool, picks a popup item, answers
 * its dialog and checks the measure stored for structure 1. The two apply helpers carry that
 * sequence: the answer is registered before the item is clicked, and measure 1 is read only once
 * no dialog shows. One test runs a full compute with a structure moved twice and reads its damage
 * back from the compute's output table.
 */
package hec2.fia.map;

import static hec2.fia.map.NonStructuralFixture.answerDialog;
import static hec2.fia.map.NonStructuralFixture.button;
import static hec2.fia.map.NonStructuralFixture.menuItem;
import static hec2.fia.map.NonStructuralFixture.newSet;
import static hec2.fia.map.NonStructuralFixture.rightClick;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rma.client.Browser;
import com.rma.io.RmaFile;

import hec.map.MapCanvas;
import hec.map.MapPanel;

import hec2.fia.ComputedStudy;
import hec2.fia.InventoryFixture;
import hec2.fia.StudyFixture;
import hec2.fia.model.FiaAlternative;
import hec2.fia.model.NonStructuralManager;
import hec2.fia.model.NonStructuralMeasure;
import hec2.fia.model.Simulation;
import hec2.fia.model.structDamComp.StructDamageDataList;

import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import rma.swing.RmaJDecimalField;
import rma.swing.RmaJRadioButton;

/** The measures the map tool's popup puts on the structure right-clicked. */
class NonStructuralDepthHandlerTest {

    /**
     * The text of the map window's button that picks the tool; rightClick presses it before each
     * click.
     */
    private static final String TOOL = "Non Structural Measures Tool";

    /** Right-clicks structure 1 with the tool, answers the dialog of the popup item, and gives its measure. */
    private static NonStructuralMeasure apply(NonStructuralManager set, String item, Consumer<JDialog> answer) throws Exception {
        // (0.25, 0.25) is where the fixture places structure 1.
        return apply(set, 0.25, 0.25, item, answer);
    }

    /** The same with the structure at the point (e, n). */
    private static NonStructuralMeasure apply(NonStructuralManager set, double e, double n, String item, Consumer<JDialog> answer) throws Exception {
        rightClick(TOOL, e, n);
        // Registered before the item is clicked, so the dialog it opens is answered from another
        // thread as soon as it shows.
        answerDialog(answer);
        StudyFixture.onEdt(() -> menuItem(item).doClick());
        // A dialog that is not modal can still be open when doClick returns, so the measure is
        // read only after all dialogs have closed.
        NonStructuralFixture.waitForDialogs();
        // The measure of structure 1 is returned whichever point was clicked.
        return set.getNonStructuralMeasure(1);
    }

    /**
     * Builds an answer that types the text into the dialog's decimal field and presses OK.
     */
    private static Consumer<JDialog> value(String text) {
        return d -> {
            InventoryFixture.find(d, RmaJDecimalField.class).setText(text);
            button(d, "OK").doClick();
        };
    }

    @Test
    void raiseByOneValueOrToElevationsInTheTableAndABlankRaiseMakesNoMeasure(@TempDir Path dir) throws Exception {
        NonStructuralManager set = newSet(dir, "Plan A");
        assertEquals(3.0, apply(set, "Raise Structures...", value("3")).getElevation());
        // A single typed value gives elevation type 0; the second radio button with a table entry
        // gives type 1.
        assertEquals(0, set.getNonStructuralMeasure(1).getElevationType());
        assertTrue(set.isModified());

        NonStructuralMeasure m = apply(set, "Raise Structures...", d -> {
            InventoryFixture.findAll(d, RmaJRadioButton.class).get(1).doClick();
            // Row 0, column 3 of the table holds the elevation for the structure clicked.
            InventoryFixture.find(d, JTable.class).setValueAt("12.5", 0, 3);
            button(d, "OK").doClick();
        });
        assertEquals(12.5, m.getElevation());
        assertEquals(1, m.getElevationType());

        rightClick(TOOL, 0.75, 0.75);
        // The dialog for structure 2 is closed with its field left blank, so no measure is made
        // for it.
        answerDialog(d -> button(d, "OK").doClick());
        StudyFixture.onEdt(() -> menuItem("Raise Structures...").doClick());
        assertNull(set.getNonStructuralMeasure(2));
        // no popup away from the structures
        rightClick(TOOL, 0.5, 0.25);
        assertNull(menuItem("Raise Structures..."));
    }

    @Test
    void aStructureWhoseMeasureWasDeletedTakesANewOne(@TempDir Path dir) throws Exception {
        NonStructuralManager set = newSet(dir, "Plan A");
        // Once structure 1's measure is deleted, a second raise must make a new one, here with 2.
        set.deleteNonStructuralMeasure(apply(set, "Raise Structures...", value("3")));
        assertEquals(2.0, apply(set, "Raise Structures...", value("2")).getElevation());
    }

    @Test
    void floodproof(@TempDir Path dir) throws Exception {
        NonStructuralManager set = newSet(dir, "Plan A");
        assertEquals(2.0, apply(set, "Floodproof Structures...", value("2")).getFloodProofHeight());
    }

    @Test
    void floodproofTableKeepsTheHeightOfARowNotEdited(@TempDir Path dir) throws Exception {
        NonStructuralManager set = newSet(dir, "Plan A");
        apply(set, "Floodproof Structures...", value("2"));
        // Switching to the table and pressing OK without an edit must keep the 2 set before.
        NonStructuralMeasure m = apply(set, "Floodproof Structures...", d -> {
            InventoryFixture.findAll(d, RmaJRadioButton.class).get(1).doClick();
            button(d, "OK").doClick();
        });
        assertEquals(2.0, m.getFloodProofHeight());
    }

    @Test
    void ringLevee(@TempDir Path dir) throws Exception {
        NonStructuralManager set = newSet(dir, "Plan A");
        assertEquals(4.0, apply(set, "Ring Levees...", value("4")).getRingLeveeHeight());
    }

    @Test
    void floodWarning(@TempDir Path dir) throws Exception {
        NonStructuralManager set = newSet(dir, "Plan A");
        // The flood warning value is kept as the measure's content reduction.
        assertEquals(30.0, apply(set, "Flood Warning...", value("30")).getContentReductionValue());
    }

    @Test
    void relocateToThePointClickedOnTheMap(@TempDir Path dir) throws Exception {
        NonStructuralManager set = newSet(dir, "Plan A");
        MapPanel panel = Browser.getBrowserFrame().getActiveMapWindow().getMapPanel();
        MapCanvas canvas = panel.viewport();
        NonStructuralMeasure m = apply(set, "Relocate Structures...", d -> {
            InventoryFixture.find(d, JTable.class).setRowSelectionInterval(0, 0);
            // The click goes to the map while the dialog is open with its first row selected, and
            // the measure takes the world point; the 0.01 tolerance covers rounding to a pixel.
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, 0, 0,
                panel.scale().e2x(0.5), panel.scale().n2y(0.6), 1, false, MouseEvent.BUTTON1));
            button(d, "OK").doClick();
        });
        assertEquals(0.5, m.getEasting(), 0.01);
        assertEquals(0.6, m.getNorthing(), 0.01);
    }

    @Test
    void aStructureRelocatedTwiceComputesAtItsLastPlace(@TempDir Path dir) throws Exception {
        Simulation sim = ComputedStudy.gridSimulation(dir, false);
        NonStructuralManager set = NonStructuralFixture.addSet("Plan A");
        // The set is given to the first alternative's impact area set so the compute applies it.
        StudyFixture.onEdt(() -> ((FiaAlternative) sim.getAlternatives().get(0)).getImpactAreaSetManager().setNonStructuralMeasure(set));
        // structure 1 stands under 4 ft; moved (new northing, easting) to the 6 ft cell, then to a 2 ft cell
        for (String[] to : new String[][] {{"1.5", "2.5"}, {"2.5", "1.5"}}) {
            // Both rounds click the structure's first place, and columns 4 and 5 take the new
            // northing and easting.
            apply(set, 1.5, 1.5, "Relocate Structures...", d -> {
                JTable table = InventoryFixture.find(d, JTable.class);
                table.setValueAt(to[0], 0, 4);
                table.setValueAt(to[1], 0, 5);
                button(d, "OK").doClick();
            });
        }
        assertTrue(sim.compute());
        StructDamageDataList damages = new StructDamageDataList();
        // The damages are read back from the table the compute wrote under the simulation's
        // folder.
        damages.setFile(new RmaFile(sim.getSimulationDirectory() + "/Alt/structureCompute.dbf"));
        // 20 % of 1000 and 10 % of 500
        assertEquals(250f, damages.getStructureDamage(1).getTotalDamage(), 0.01f);
    }

    @Test
    void removeFromInventoryClearsTheSelection(@TempDir Path dir) throws Exception {
        NonStructuralManager set = newSet(dir, "Plan A");
        rightClick(TOOL, 0.25, 0.25);
        // Remove Measure acts at once, with no dialog to answer.
        StudyFixture.onEdt(() -> menuItem("Remove Measure").doClick());
        assertTrue(set.getNonStructuralMeasure(1).isRemovedFromInventory());
        NonStructuralManagerGlyph glyph = (NonStructuralManagerGlyph) Browser.getBrowserFrame().getActiveMapWindow()
            .getMapPanel().findGlyphOfClass(NonStructuralManagerGlyph.class.getName());
        // After the removal the glyph holds no selected structure.
        assertArrayEquals(new long[0], glyph.getSelectedStructureIds());
    }
}
