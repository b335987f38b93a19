/*
 * Drives the simulation editor like a user: it opens the editor from the menu, goes to the Life
 * Loss tab, opens the evacuation dialog and types 90. It then checks the summary text the editor
 * shows, the simulation's evacuation time once the editor is closed with OK, and the lines written
 * when the simulation is saved. The presses that open a dialog are queued with invokeLater, so the
 * test thread does not wait on them and can go on to fetch the dialog that shows.
 */
package hec2.fia.editors;

import static hec2.fia.model.SimulationStudy.dialog;
import static hec2.fia.model.SimulationStudy.idle;
import static hec2.fia.model.SimulationStudy.menu;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec2.fia.InventoryFixture;
import hec2.fia.StudyFixture;
import hec2.fia.model.Simulation;
import hec2.fia.model.SimulationStudy;
import hec2.fia.model.lifesim.Time;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The evacuation time of a simulation, set through Define... on the simulation editor's Life Loss tab. */
class SimEvacuationInfoEditorTest {

    @Test
    void definedEvacuationTimeReachesTheSimulationAndItsFile(@TempDir Path dir) throws Exception {
        SimulationStudy s = SimulationStudy.create(dir);
        Simulation sim = s.newGridSimulation("Flood");
        menu("EditSimulationAction");
        JDialog editor = dialog();
        SwingUtilities.invokeLater(() -> {
            InventoryFixture.press(editor, "Life Loss");
            InventoryFixture.press(editor, "Define...");
        });
        JDialog evacuation = dialog(editor);
        assertEquals("Evacuation Information Editor", evacuation.getTitle());
        StudyFixture.onEdt(() -> {
            // The first text field of the evacuation dialog takes the time, and 90 is read as
            // minutes, as the summary checked below shows.
            InventoryFixture.findAll(evacuation, JTextField.class).get(0).setText("90");
            InventoryFixture.press(evacuation, "OK");
        });
        // Called after each OK so the checks that follow see its effects.
        idle();
        StudyFixture.onEdt(() -> {
            assertTrue(InventoryFixture.findAll(editor, JTextField.class).stream().anyMatch(f -> f.getText().equals("Specified: 90 minutes")));
            InventoryFixture.press(editor, "OK");
        });
        idle();
        assertEquals(Time.COMPUTE_TIME_TYPE.SPECIFIED, sim.getEvacuationTime().getType());
        // getTime is given null here, and with a specified time it hands back the 90 typed.
        assertEquals(90.0, sim.getEvacuationTime().getTime(null), 1e-9);
        sim.saveData();
        // The saved file writes the time on the line after the Time#mTime key, prefixed with D, so
        // 90 appears as "D 90.0".
        assertTrue(Files.readString(sim.getFile().toPath()).contains("Time#mTime\nD 90.0"));
    }
}
