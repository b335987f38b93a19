/*
 * Drives grid simulation computes through the study pane's Compute button on the study
 * SimulationStudy builds, then reads the damage files each run writes under runs/Flood/Town to
 * check the numbers. Each test makes a fresh study in its temporary folder and changes a
 * structure, the inventory or the Monte Carlo settings before it calls compute. The compute helper
 * selects the simulation's node, presses Compute on the EDT and blocks on the listener until the
 * compute reports its end. Errors the compute reports land in the listener's list, so an empty
 * list means a compute with no reported errors.
 */
package hec2.fia.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rma.io.RmaFile;

import hec.io.DBFDataStorage;
import hec.map.aishape.AiShapeFieldDescriptor;

import hec2.fia.InventoryFixture;
import hec2.fia.StudyFixture;
import hec2.fia.client.FiaBrowserFrame;
import hec2.fia.io.PointPolygonInventoryGenerator;
import hec2.fia.model.structDamComp.StructDamageDataList;
import hec2.fia.model.structDamComp.StructureImpactAreaDamageResults;
import hec2.fia.model.structDamComp.StructureImpactAreaDamageResultsDataList;
import hec2.fia.model.structDamComp.output.StructureMonteCarloResults;
import hec2.fia.ui.ParcelMapImportDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Computing a grid simulation from the study pane; structures imported from a point shapefile computed. */
class SimulationComputeTest {

    /**
     * Both structures stand on ground 10 with no foundation; the depth grid's south-west cell
     * holds 14 and its centre cell 15, so structure 1 sees 4 ft of water and structure 2 sees 5
     * ft.
     */
    @Test
    void computeButtonWritesTheDamageOfEachWetStructureAndTheTotals(@TempDir Path dir) throws Exception {
        SimulationStudy s = SimulationStudy.create(dir);
        Simulation sim = s.newGridSimulation("Flood");
        SimulationStudy.Listener log = compute(sim);
        assertEquals(List.of(), log.errors);
        // A positive last run time shows the compute recorded a run, not only that it ended.
        assertTrue(sim.getLastRunTime() > 0);
        // The trailing separator lets the dbf file names be appended directly.
        String run = dir.resolve("runs/Flood/Town/").toString() + "/";
        StructDamageDataList damages = new StructDamageDataList();
        damages.setFile(new RmaFile(run + "structureCompute.dbf"));
        // depth 4: 40 % of 1000 and 20 % of 500; depth 5: 50 % of 1000 and 25 % of 500
        assertEquals(500f, damages.getStructureDamage(1).getTotalDamage(), 0.01f);
        assertEquals(625f, damages.getStructureDamage(2).getTotalDamage(), 0.01f);
        StructureImpactAreaDamageResultsDataList totals = new StructureImpactAreaDamageResultsDataList();
        totals.setFile(new RmaFile(run + "structureComputeTotals.dbf"));
        // Neither structure lies in a named impact area, so both fall in the Unassigned totals
        // row: structure damage 400 + 500 = 900 and content damage 100 + 125 = 225.
        StructureImpactAreaDamageResults unassigned = totals.getStructureDamage("Unassigned");
        assertEquals(2, unassigned.getNumberStructuresFlooded());
        assertEquals(900f, unassigned.getStructureDamage(), 0.01f);
        assertEquals(225f, unassigned.getContentDamage(), 0.01f);
    }

    /** A structure imported from a point shapefile with its first floor elevation (10, where the water stands at 12) computes its damage. */
    @Test
    void pointShapefileStructureComputesItsDamageFromItsFirstFloorElevation(@TempDir Path dir) throws Exception {
        SimulationStudy s = SimulationStudy.create(dir);
        StructureManager inventory = (StructureManager) s.project.getCommonDataList(Structure.class.getName());
        // The one row puts H1 at (2.5, 0.5), in the grid's south-east cell where the water stands
        // at 12, with RES1, value 1000 and first floor elevation 10; the field list order fixes
        // the descriptor indexes 1 to 3 used in the dialog below.
        InventoryFixture.shapefile(dir.resolve("houses.shp"), 1, List.of(InventoryFixture.text("ID"), InventoryFixture.text("OCCTYPE"),
                InventoryFixture.number("VALUE"), InventoryFixture.number("FFE")), new Object[] {2.5, 0.5, "H1", "RES1", 1000, 10});
        // The handler is registered before the popup press so the import dialog is answered as
        // soon as it shows: column 1 of the occupancy type, structure value and first floor
        // elevation rows gets the OCCTYPE, VALUE and FFE fields.
        InventoryFixture.answerWhenShown(ParcelMapImportDialog.class, dialog -> {
            List<AiShapeFieldDescriptor> fields = dialog.getSelectedParcelShapeFile().getFieldDescriptors();
            JTable table = InventoryFixture.find(dialog, JTable.class);
            table.setValueAt(fields.get(1), PointPolygonInventoryGenerator.OCCUPANCY_TYPE, 1);
            table.setValueAt(fields.get(2), PointPolygonInventoryGenerator.STRUCTURE_VALUE, 1);
            table.setValueAt(fields.get(3), PointPolygonInventoryGenerator.FIRST_FLOOR_ELEVATION, 1);
            InventoryFixture.press(dialog, "OK");
        });
        JPopupMenu popup = InventoryFixture.popup(inventory);
        StudyFixture.onEdt(() -> InventoryFixture.press(popup, "Point Shapefile..."));
        // The import goes on after the press, so the loop polls up to 200 × 50 ms, about 10 s, for
        // H1 to appear, and waitForBackgroundWork lets the rest of the import finish before the
        // compute starts.
        for (int i = 0; i < 200 && inventory.getObject("H1") == null; i++) {
            Thread.sleep(50);
        }
        InventoryFixture.waitForBackgroundWork();
        SimulationStudy.Listener log = compute(s.newGridSimulation("Flood"));
        assertEquals(List.of(), log.errors);
        StructDamageDataList damages = new StructDamageDataList();
        // H1's damage row is found by its own id rather than a fixed number, as the inventory
        // already holds the study's two structures.
        damages.setFile(new RmaFile(dir.resolve("runs/Flood/Town/structureCompute.dbf").toString()));
        // depth 2: 20 % of 1000
        assertEquals(200f, damages.getStructureDamage(inventory.getObject("H1").getId()).getStructDamage(), 0.01f);
    }

    /** Monte Carlo runs to the iteration cap and keeps no totals; a missing depth grid stops the compute with its message. */
    @Test
    void monteCarloStopsAtItsIterationCapAndAMissingDepthGridIsReported(@TempDir Path dir) throws Exception {
        SimulationStudy s = SimulationStudy.create(dir);
        Simulation sim = s.newGridSimulation("Flood");
        sim.setMonteCarloCompute(true);
        // With convergence by maximum iterations on, the cap of 3 ends the Monte Carlo run, and
        // the iteration number then equals it.
        sim.setMCConvMaxIter(true);
        sim.setMCMaxIter(3);
        assertEquals(List.of(), compute(sim).errors);
        assertEquals(3, sim.getIterationNumber());
        // The Monte Carlo compute writes no totals file, unlike the plain compute of the first
        // test.
        assertFalse(Files.exists(dir.resolve("runs/Flood/Town/structureComputeTotals.dbf")));

        // The same simulation is reused for a plain compute; pointing it at a file that was never
        // written leaves the depth grid missing, and the only reported error names that path.
        sim.setMonteCarloCompute(false);
        sim.setInundationMapPath(dir.resolve("gone.asc").toString());
        SimulationStudy.Listener log = compute(sim);
        assertEquals(List.of("The depth grid " + dir.resolve("gone.asc") + " is missing."), log.errors);
    }

    /** G: an uncertainty compute over a type without uncertainty keeps the structure's own 1 ft foundation. */
    @Test
    void uncertaintyComputeOverATypeWithoutUncertaintyGivesThePlainDepth(@TempDir Path dir) throws Exception {
        SimulationStudy s = SimulationStudy.create(dir);
        StructureManager inventory = (StructureManager) s.project.getCommonDataList(Structure.class.getName());
        Structure first = (Structure) inventory.getObjects()[0];
        // Only structure 1 gets the foundation, and one iteration is enough because the occupancy
        // type carries no uncertainty, so the sampled damage should equal the plain one.
        first.setFoundationHeight(1);
        inventory.saveObject(first);
        Simulation sim = s.newGridSimulation("Flood");
        sim.setMonteCarloCompute(true);
        sim.setMCConvMaxIter(true);
        sim.setMCMaxIter(1);
        assertEquals(List.of(), compute(sim).errors);
        DBFDataStorage storage = new DBFDataStorage(dir.resolve("runs/Flood/Town/structureMonteCarlo.dbf").toString(),
            StructureMonteCarloResults.class.getName(), "");
        // The filter picks structure 1's row, the one with the 1 ft foundation.
        StructureMonteCarloResults result = storage.loadObjects("ID_STRUCT = 1", StructureMonteCarloResults.class).next();
        storage.workspaceClosing();
        // depth 14 - 10 - 1 = 3: 30 % of 1000, as the plain compute
        assertEquals(300, result.getStructureDamage(), 0.01);
    }

    /** Monte Carlo over a structure without an occupancy type reports it and computes the other structure. */
    @Test
    void monteCarloOverAStructureWithoutOccupancyTypeReportsItAndComputesTheOther(@TempDir Path dir) throws Exception {
        SimulationStudy s = SimulationStudy.create(dir);
        StructureManager inventory = (StructureManager) s.project.getCommonDataList(Structure.class.getName());
        Structure second = (Structure) inventory.getObjects()[1];
        // Only structure 2 loses its occupancy type; the expected error is built from its name,
        // and structure 1 is still computed.
        second.setOccupancyType(null);
        inventory.saveObject(second);
        Simulation sim = s.newGridSimulation("Flood");
        sim.setMonteCarloCompute(true);
        sim.setMCConvMaxIter(true);
        sim.setMCMaxIter(1);
        assertEquals(List.of(second.getName() + " - Undefined occupancy type, no damage computed."), compute(sim).errors);
        DBFDataStorage storage = new DBFDataStorage(dir.resolve("runs/Flood/Town/structureMonteCarlo.dbf").toString(),
            StructureMonteCarloResults.class.getName(), "");
        StructureMonteCarloResults result = storage.loadObjects("ID_STRUCT = 1", StructureMonteCarloResults.class).next();
        storage.workspaceClosing();
        // depth 14 - 10 = 4: 40 % of 1000
        assertEquals(400, result.getStructureDamage(), 0.01);
    }

    /** Presses Compute in the study pane with the simulation's node selected and waits for the end. */
    private static SimulationStudy.Listener compute(Simulation sim) throws Exception {
        SimulationStudy.Listener log = new SimulationStudy.Listener();
        sim.addComputeListener(log);
        FiaBrowserFrame frame = StudyFixture.frame();
        StudyFixture.onEdt(() -> {
            // Selection and press run together on the EDT because Compute acts on the selected
            // node; the listener was added first so no end or error is missed, await fails after
            // 60 s, and removing the listener afterwards keeps a second compute of the same
            // simulation reporting only to its own listener.
            frame.getProjectTree().setSelectedNode(frame.getProjectTree().getNodeForManager(sim));
            InventoryFixture.press(frame.getContentPane(), "Compute");
        });
        log.await();
        sim.removeComputeProgressListener(log);
        return log;
    }
}
