/*
 * Tests the simulation node's shapefile export of structure results, both plain and reprojected.
 * Each test computes a grid simulation and queues the answers for the export dialog before it
 * clicks the popup item on the event thread. It then polls for the export's dBase table and reads
 * the damage columns from its records.
 */
package hec2.fia.ui.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.linuxense.javadbf.DBFReader;

import hec2.fia.ComputedStudy;
import hec2.fia.InventoryFixture;
import hec2.fia.StudyFixture;
import hec2.fia.UserActions;
import hec2.fia.model.Simulation;

import java.awt.Component;
import java.awt.Container;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The simulation node's "Export Structure Results to Shapefile" writes each structure's damages. */
class ExportInventoryResultsToShapefileActionTest {

    @Test
    void writesTheComputedDamagesOfEachStructure(@TempDir Path dir) throws Exception {
        Simulation sim = ComputedStudy.gridSimulation(dir, false);
        JMenuItem export = ComputedStudy.popupItem(ComputedStudy.simulationNode(sim), "Export Structure Results to Shapefile");
        // Before a compute there are no results, so the export only reports that the results file
        // is missing.
        assertTrue(ComputedStudy.open(export).contains("Results file does not exist."));

        assertTrue(sim.compute());
        Path shp = dir.resolve("results.shp");
        // This handler is registered before the click. The first dialog shown gets the shapefile
        // path in its first text field, and OK is pressed.
        UserActions.whenShown(200, d -> d instanceof JDialog, d -> {
            textField(d).setText(shp.toString());
            StudyFixture.pressWhenShown("OK");
        });
        StudyFixture.onEdt(() -> export.doClick());
        // The dBase part of the export takes the shapefile's path with a .dbf ending.
        DBFReader reader = exportedRecords(dir.resolve("results.dbf"));
        assertEquals("DMG_STRUCT", reader.getField(2).getName());
        // Field 2 is DMG_STRUCT, holding 400 for the first structure and 600 for the second. Field
        // 3 of the second record holds 150.
        assertEquals(400.0, ((Number) reader.nextRecord()[2]).doubleValue());
        Object[] second = reader.nextRecord();
        assertEquals(600.0, ((Number) second[2]).doubleValue());
        assertEquals(150.0, ((Number) second[3]).doubleValue());
    }

    @Test
    void reprojectedExportWritesTheDamagesToo(@TempDir Path dir) throws Exception {
        Simulation sim = ComputedStudy.gridSimulation(dir, false);
        assertTrue(sim.compute());
        Path prj = Files.writeString(dir.resolve("utm.prj"), StudyFixture.UTM);
        Path shp = dir.resolve("results.shp");
        UserActions.whenShown(200, d -> d instanceof JDialog, d -> {
            textField(d).setText(shp.toString());
            // Ticking the check box turns on reprojection. The second text field then takes the
            // .prj file that holds the UTM definition.
            InventoryFixture.find(d, JCheckBox.class).setSelected(true);
            InventoryFixture.findAll(d, JTextField.class).get(1).setText(prj.toString());
            StudyFixture.pressWhenShown("OK");
        });
        JMenuItem export = ComputedStudy.popupItem(ComputedStudy.simulationNode(sim), "Export Structure Results to Shapefile");
        StudyFixture.onEdt(() -> export.doClick());
        DBFReader reader = exportedRecords(dir.resolve("results.dbf"));
        assertEquals("DMG_STRUCT", reader.getField(2).getName());
        assertEquals(400.0, ((Number) reader.nextRecord()[2]).doubleValue());
    }

    /** The export's table, read once its two records are written. */
    private static DBFReader exportedRecords(Path dbf) throws Exception {
        // Polls every 25 ms for at most 200 tries, about 5 seconds, until the table exists and
        // holds two records. On time-out it still returns a reader, and the test's asserts report
        // the failure.
        for (int i = 0; i < 200 && !(Files.exists(dbf) && new DBFReader(new FileInputStream(dbf.toFile())).getRecordCount() == 2); i++) {
            Thread.sleep(25);
        }
        return new DBFReader(new FileInputStream(dbf.toFile()));
    }

    private static JTextField textField(Container c) {
        for (Component x : c.getComponents()) {
            // Searches depth-first in component order and returns the first text field found, or
            // null when the container holds none.
            JTextField found = x instanceof JTextField ? (JTextField) x : x instanceof Container ? textField((Container) x) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
