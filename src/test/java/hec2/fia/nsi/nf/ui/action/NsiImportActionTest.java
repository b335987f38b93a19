/*
 * Imports National Structure Inventory shapefiles into a new study's structure inventory by
 * pressing the entry in the inventory node's popup, with the dialogs answered by handlers
 * registered beforehand. importFromPopup only starts the import, so importTwoStructures and the
 * failure test poll and wait for background work before reading the inventory. The first test
 * checks that a missing study area is refused with a message, then that a real import brings in
 * structures with their types and categories. The second checks that a failed import leaves the
 * saved inventory as it was.
 */
package hec2.fia.nsi.nf.ui.action;

import static hec2.fia.InventoryFixture.answerMessage;
import static hec2.fia.InventoryFixture.answerWhenShown;
import static hec2.fia.InventoryFixture.number;
import static hec2.fia.InventoryFixture.press;
import static hec2.fia.InventoryFixture.shapefile;
import static hec2.fia.InventoryFixture.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.nsi.ui.NsiImportPanel;

import hec2.fia.InventoryFixture;
import hec2.fia.StudyFixture;
import hec2.fia.model.DamageCategoryManager;
import hec2.fia.model.FiaProject;
import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The National Structure Inventory imported into the study's inventory from its node's popup. */
class NsiImportActionTest {

    @Test
    void importAddsTheStudyAreasStructuresWithTheirTypesAndCategoriesAndNeedsAStudyArea(@TempDir Path folder) throws Exception {
        FiaProject study = StudyFixture.newStudy(folder, "Nsi");
        StructureManager inventory = (StructureManager) study.getManager("StructureManager", StructureManager.class);
        // Three NSI rows, coordinates first and then fd_id, occtype, val_struct and st_damcat; no
        // study area shapefile exists yet.
        shapefile(folder.resolve("nsi.shp"), 1, List.of(text("fd_id"), text("occtype"), number("val_struct"), text("st_damcat")),
                new Object[] {100, 100, "N1", "RES1-1SNB", 100000, "RES"}, new Object[] {200, 150, "N2", "COM1", 250000, "COM"},
                new Object[] {900, 900, "N3", "COM1", 1, "COM"});

        // The message handler answers the error box with OK and keeps its text; the panel handler
        // presses OK, which fails without a study area, then Cancel, so the panel should close
        // with nothing imported.
        AtomicReference<String> error = answerMessage("OK");
        answerWhenShown(NsiImportPanel.class, panel -> {
            press(SwingUtilities.getWindowAncestor(panel), "OK");
            press(SwingUtilities.getWindowAncestor(panel), "Cancel");
        });
        importFromPopup(inventory);
        assertEquals("Choose an existing study area shapefile.", error.get());
        assertTrue(Arrays.stream(Window.getWindows()).noneMatch(w -> w.isShowing() && InventoryFixture.find(w, NsiImportPanel.class) != null));

        // Once area.shp exists the same import proceeds; the count of 2 means one of the three
        // rows is expected to be left out.
        shapefile(folder.resolve("area.shp"), 5, List.of(text("NAME")), new Object[] {0, 0, "Town"});
        importTwoStructures(inventory);
        assertEquals(2, inventory.getObjectCount());
        Structure n2 = (Structure) inventory.getObject("N2");
        OccupancyTypeManager types = (OccupancyTypeManager) study.getManager(OccupancyTypeManager.NAME, OccupancyTypeManager.class);
        DamageCategoryManager categories = (DamageCategoryManager) study.getManager(DamageCategoryManager.NAME, DamageCategoryManager.class);
        // N2's easting, northing and structure value come straight from its row; its occtype COM1
        // becomes an occupancy type of that name, and its st_damcat COM becomes the category named
        // Commercial.
        assertEquals(List.of(200.0, 150.0, 250000.0), List.of(n2.getEasting(), n2.getNorthing(), n2.getValue(Structure.STRUCTURE_VALUE)));
        assertEquals(List.of("COM1", "Commercial"),
                List.of(types.getObject(n2.getOccupancyTypeID()).getName(), categories.getObject(n2.getDamageCategoryID()).getName()));
    }

    @Test
    void aFailedImportIntoTheInventoryKeepsTheStructuresItHad(@TempDir Path folder) throws Exception {
        FiaProject study = StudyFixture.newStudy(folder, "Nsi");
        StructureManager inventory = (StructureManager) study.getManager("StructureManager", StructureManager.class);
        shapefile(folder.resolve("nsi.shp"), 1, List.of(text("fd_id"), text("occtype"), number("val_struct"), text("st_damcat")),
                new Object[] {100, 100, "N1", "RES1-1SNB", 100000, "RES"}, new Object[] {200, 150, "N2", "COM1", 250000, "COM"});
        shapefile(folder.resolve("area.shp"), 5, List.of(text("NAME")), new Object[] {0, 0, "Town"});
        importTwoStructures(inventory);
        assertEquals(2, inventory.getObjectCount());

        // the study area is in UTM, the structures' file names no coordinate system the importer can read
        Files.writeString(folder.resolve("area.prj"), StudyFixture.UTM);
        Files.writeString(folder.resolve("nsi.prj"), "");
        AtomicReference<String> error = answerMessage("OK");
        answerWhenShown(NsiImportPanel.class, panel -> press(SwingUtilities.getWindowAncestor(panel), "OK"));
        importFromPopup(inventory);
        // Only OK is pressed here, and the failure arrives later as a message box, so the loop
        // polls up to 10 s for its text.
        for (int i = 0; i < 200 && error.get() == null; i++) {
            Thread.sleep(50);
        }
        InventoryFixture.waitForBackgroundWork();
        assertTrue(error.get().startsWith("The structure inventory import failed"), error.get());
        // readData reloads the inventory from its saved data on the EDT, so the count of 2 checks
        // the stored structures, not just the list in memory.
        StudyFixture.onEdt(() -> inventory.readData());
        assertEquals(2, inventory.getObjectCount());
    }

    /** Imports from the popup with the panel's OK, and waits for the two structures to be in. */
    static void importTwoStructures(StructureManager inventory) throws Exception {
        // The handler is registered before the popup press so the panel is answered when it shows;
        // the count polling stops after about 10 s, and waitForBackgroundWork lets the import end
        // before callers assert.
        answerWhenShown(NsiImportPanel.class, panel -> press(SwingUtilities.getWindowAncestor(panel), "OK"));
        importFromPopup(inventory);
        for (int i = 0; i < 200 && inventory.getObjectCount() < 2; i++) {
            Thread.sleep(50);
        }
        InventoryFixture.waitForBackgroundWork();
    }

    /**
     * Only starts the import: the press runs on the EDT and returns while the import goes on, so
     * callers must register dialog handlers first and wait afterwards.
     */
    static void importFromPopup(StructureManager inventory) throws Exception {
        JPopupMenu popup = InventoryFixture.popup(inventory);
        StudyFixture.onEdt(() -> press(popup, "National Structure Inventory..."));
    }
}
