/*
 * Tests renaming the open study's watershed impact areas through the Edit menu's form and its
 * table editor, and checks that the table follows a switch to another study. Each action is
 * started on the event thread by its browser action name. In a second event-thread call the shown
 * editor window is found among all windows, edited and confirmed. The study's impact area list
 * itself is then checked.
 */
package hec2.fia.ui.action;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.rma.client.BrowserAction;

import hec.map.WorldPt;
import hec.model.CommonDataList;
import hec.watershed.client.ImpactAreaEditor;
import hec.watershed.client.ImpactAreaLocationsEditor;
import hec.watershed.model.ImpactArea;

import hec2.fia.InventoryFixture;
import hec2.fia.StudyFixture;
import hec2.fia.model.FiaProject;

import java.awt.Window;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The study's watershed impact areas edited in the form and in the table of the Edit menu. */
class EditWatershedImpactAreasTest {

    /**
     * Adds one impact area per name to the study's impact area list, each with a region of a
     * single point at the origin. It returns that list, so later renames can be read back from the
     * same object.
     */
    private static CommonDataList areas(FiaProject study, String... names) {
        CommonDataList areas = study.getCommonDataList(ImpactArea.class.getName());
        for (String name : names) {
            ImpactArea area = (ImpactArea) areas.newDataObject(name, "");
            area.getRegion().pts.add(new WorldPt(0, 0));
            areas.addNewObject(area);
        }
        return areas;
    }

    /** The table editor's rows (its first column), read from the shown editor, which is then closed. */
    private static List<Object> tableRows(String rename) throws Exception {
        // The action opens the editor in one event-thread call, and the window lookup runs in a
        // later call, once the editor is showing.
        StudyFixture.onEdt(() -> BrowserAction.findAction("", "EditWatershedImpactAreasTableAction").actionPerformed(null));
        return StudyFixture.onEdt(() -> {
            List<Object> rows = new ArrayList<>();
            for (Window w : Window.getWindows()) {
                if (w instanceof ImpactAreaLocationsEditor && w.isShowing()) {
                    JTable table = InventoryFixture.find(w, JTable.class);
                    for (int r = 0; r < table.getRowCount(); r++) {
                        rows.add(table.getValueAt(r, 0));
                    }
                    // The rows are read before the first one is renamed, so the returned list
                    // holds the names as the table opened them. OK then commits the rename to the
                    // list. If no editor is showing, the list comes back empty.
                    table.setValueAt(rename, 0, 0);
                    InventoryFixture.button(w, "OK").doClick();
                }
            }
            return rows;
        });
    }

    @Test
    void impactAreasAreRenamedInTheFormAndInTheTableOfTheOpenStudy(@TempDir Path folder) throws Exception {
        CommonDataList areas = areas(StudyFixture.newStudy(folder.resolve("a"), "Creek"), "Upper", "Lower");
        StudyFixture.onEdt(() -> BrowserAction.findAction("", "EditWatershedImpactAreasForm").actionPerformed(null));
        StudyFixture.onEdt(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof ImpactAreaEditor && w.isShowing()) {
                    InventoryFixture.find(w, JTextField.class).setText("Upland");
                    InventoryFixture.button(w, "Apply").doClick();
                    w.setVisible(false);
                }
            }
        });
        assertEquals("Upland", areas.getObjectArray()[0].getName());
        assertEquals(List.of("Upland", "Lower"), tableRows("Highland"));
        assertEquals("Highland", areas.getObjectArray()[0].getName());

        // another study's table shows its own impact areas
        areas(StudyFixture.newStudy(folder.resolve("b"), "Brook"), "Delta");
        // Renaming Delta to Delta keeps the second study's name and still closes its editor with
        // OK.
        assertEquals(List.of("Delta"), tableRows("Delta"));
    }
}
