/*
 * Drives ImportSimulationAction through its dialogs: a source study with a grid simulation "Flood"
 * is saved, a new target study "Valley" is made, the source project is picked in the file chooser,
 * the listed row is given the first combo choice and imported. The target must then hold the
 * simulation with its own copies of the time window, inundation map, alternative and structures,
 * and the simulation must compute without errors.
 */
package hec2.fia.simulationimport.action;

import static hec2.fia.model.SimulationStudy.dialog;
import static hec2.fia.model.SimulationStudy.idle;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec2.fia.InventoryFixture;
import hec2.fia.StudyFixture;
import hec2.fia.model.FiaAlternative;
import hec2.fia.model.FiaProject;
import hec2.fia.model.InnundationManager;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.Simulation;
import hec2.fia.model.SimulationStudy;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;
import hec2.fia.model.TimeWindow;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Importing a simulation, with what it runs on, from another study into a new one. */
class ImportSimulationActionTest {

    @Test
    void importedSimulationBringsItsWindowGridAndAlternativeAndComputes(@TempDir Path from, @TempDir Path to) throws Exception {
        SimulationStudy source = SimulationStudy.create(from);
        source.newGridSimulation("Flood");
        source.project.saveProject();
        FiaProject target = StudyFixture.newStudy(to, "Valley");

        // Started later on the event dispatch thread so that this thread can wait for the importer
        // with dialog().
        SwingUtilities.invokeLater(() -> new ImportSimulationAction().actionPerformed(null));
        JDialog importer = dialog();
        SwingUtilities.invokeLater(() -> InventoryFixture.press(importer, "Select Project"));
        JDialog chooser = dialog(importer);
        StudyFixture.onEdt(() -> {
            JFileChooser files = InventoryFixture.findAll(chooser, JFileChooser.class).get(0);
            files.setSelectedFile(source.project.getProjectFile());
            files.approveSelection();
        });
        // Called before reading the importer's table, which is filled from the chosen project.
        idle();
        StudyFixture.onEdt(() -> {
            JTable table = InventoryFixture.findAll(importer, JTable.class).get(0);
            assertEquals("Creek", table.getValueAt(0, 0));
            // Column 1 is edited with a combo box; its first choice is taken for the "Creek" row.
            table.editCellAt(0, 1);
            ((JComboBox) table.getEditorComponent()).setSelectedIndex(0);
            InventoryFixture.press(importer, "Import");
        });
        // The import ends with a message dialog over the importer, closed with OK before the
        // importer is closed.
        JDialog finished = dialog(importer);
        StudyFixture.onEdt(() -> InventoryFixture.press(finished, "OK"));
        StudyFixture.onEdt(() -> InventoryFixture.press(importer, "Close"));

        Simulation sim = (Simulation) target.getManager("Flood", Simulation.class);
        // The managers the simulation refers to must be the ones found by name in the target
        // study.
        assertEquals(target.getManager("Jan 2000", TimeWindow.class), sim.getTimeWindow());
        assertEquals(target.getManager("Depth", InnundationManager.class), sim.getInundationMap());
        FiaAlternative town = (FiaAlternative) target.getManager("Town", FiaAlternative.class);
        assertEquals(List.of(town), sim.getAlternatives());
        // The alternative's file lies under the target directory, so it is a copy and not the
        // source's file.
        assertTrue(town.getFile().getPath().startsWith(to.toString()));
        // the source's two structures come into the study's inventory, on its own copy of their occupancy type
        StructureManager inventory = (StructureManager) target.getCommonDataList(Structure.class.getName());
        assertEquals(2, inventory.getObjectCount());
        assertEquals(target.getCommonDataList(OccupancyType.class.getName()).getObject("RES1"),
            ((Structure) inventory.getObject(inventory.getStructIdAt(0))).getOccupancyType());
        SimulationStudy.Listener log = new SimulationStudy.Listener();
        sim.addComputeListener(log);
        // The compute must succeed with nothing sent to the listener's error list.
        assertTrue(sim.compute());
        assertEquals(List.of(), log.errors);
    }
}
