/*
 * Exercises the two creation entries of the Simulations folder's popup menu. Each test picks an
 * entry, fills the dialog that comes up and presses OK, then waits with idle. It then fetches the
 * new simulation from the study by name and checks its hydrology type, its inputs and its
 * alternatives. The grid test also presses Agriculture Damage and expects structure damage to be
 * on as well. The time series test first adds an impact area set of time series hydrographs, and
 * its alternative must be the only row offered.
 */
package hec2.fia.ui;

import static hec2.fia.model.SimulationStudy.dialog;
import static hec2.fia.model.SimulationStudy.fill;
import static hec2.fia.model.SimulationStudy.idle;
import static hec2.fia.model.SimulationStudy.popup;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec2.fia.InventoryFixture;
import hec2.fia.StudyFixture;
import hec2.fia.model.FiaAlternative;
import hec2.fia.model.Simulation;
import hec2.fia.model.SimulationStudy;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Simulations folder's popup entries that create grid-based and time series simulations. */
class SimulationsContainerNodeTest {

    @Test
    void gridBasedEntryMakesASimulationOfTheDepthGridWithItsComputes(@TempDir Path dir) throws Exception {
        SimulationStudy s = SimulationStudy.create(dir);
        popup(StudyFixture.frame().getProjectTree(), SimulationsContainerNode.class, "Create New Grid-Based Simulation");
        JDialog d = dialog();
        StudyFixture.onEdt(() -> {
            s.fillGridForm(d, "Flood");
            // Only Agriculture Damage is pressed; structure damage is expected on without a press.
            InventoryFixture.press(d, "Agriculture Damage");
            InventoryFixture.press(d, "OK");
        });
        idle();
        Simulation sim = (Simulation) s.project.getManager("Flood", Simulation.class);
        assertEquals("Inundated Grid", sim.getHydrologyType());
        assertEquals(s.depth, sim.getInundationMap());
        assertEquals(List.of(s.alternative), sim.getAlternatives());
        assertTrue(sim.getRunStructureDamageCompute() && sim.getRunAgDamageCompute());
        assertTrue(StudyFixture.treeTexts().contains("Flood"));
    }

    /** Only alternatives on time series impact area sets are offered. */
    @Test
    void timeSeriesEntryMakesASimulationOfATimeWindowAndTimeSeriesAlternatives(@TempDir Path dir) throws Exception {
        SimulationStudy s = SimulationStudy.create(dir);
        // Adds a time series impact area set named Basin; the alternative of that name is what the
        // simulation is expected to hold below.
        StudyFixture.onEdt(() -> s.newImpactAreaSet("Basin", "Time-Series HEC-DSS Hydrographs"));
        popup(StudyFixture.frame().getProjectTree(), SimulationsContainerNode.class, "Create New Time Series-Based Simulation");
        JDialog d = dialog();
        StudyFixture.onEdt(() -> {
            fill(d, "Hydrographs");
            InventoryFixture.findAll(d, JComboBox.class).get(0).setSelectedItem(s.timeWindow);
            JTable alternatives = InventoryFixture.findAll(d, JTable.class).get(0);
            // One row only: the study's own alternative is not offered here, only Basin's.
            assertEquals(1, alternatives.getRowCount());
            // Ticking the check box in column 0 of that row includes the alternative in the
            // simulation.
            alternatives.setValueAt(true, 0, 0);
            InventoryFixture.press(d, "OK");
        });
        idle();
        Simulation sim = (Simulation) s.project.getManager("Hydrographs", Simulation.class);
        assertEquals("Time Series", sim.getHydrologyType());
        assertEquals(s.timeWindow, sim.getTimeWindow());
        assertEquals(List.of(s.project.getManager("Basin", FiaAlternative.class)), sim.getAlternatives());
        // The simulation's file has been written by the time OK and idle have returned.
        assertTrue(sim.getFile().exists());
    }
}
