/*
 * Exercises the study's structure inventory on the map by sending mouse events to the map viewport
 * and pressing items of the popup menus they raise. shown builds a study with two structures and
 * displays its inventory, which most tests start from; click, drag and showing act on the map and
 * find the window that results, while saved and names read back what was written. Positions are
 * given in world coordinates and turned into viewport pixels through the panel's scale, so they do
 * not depend on the map's zoom. saved rereads the inventory's file into a new manager, so
 * assertions check what was persisted rather than the live objects.
 */
package hec2.fia.client;

import static hec2.fia.InventoryFixture.answerMessage;
import static hec2.fia.InventoryFixture.find;
import static hec2.fia.InventoryFixture.findAll;
import static hec2.fia.InventoryFixture.press;
import static hec2.fia.InventoryFixture.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.map.MapPanel;
import hec.map.WorldPt;

import hec2.fia.InventoryFixture;
import hec2.fia.StudyFixture;
import hec2.fia.map.StructureManagerGlyph;
import hec2.fia.model.FiaProject;
import hec2.fia.model.Simulation;
import hec2.fia.model.SimulationStudy;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;
import hec2.fia.ui.reports.ReportsDialog;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The study's inventory shown on the map, and its structures edited, copied and reported from their popup menu. */
class StructureMapTest {

    /** A study whose inventory (Structure 1 at 100, 100 and Structure 2 at 200, 150) is displayed over a 300 by 300 block. */
    static StructureManager shown(Path folder) throws Exception {
        FiaProject study = StudyFixture.newStudy(folder, "Map");
        // A new study already holds an inventory named StructureManager.
        StructureManager inventory = (StructureManager) study.getManager("StructureManager", StructureManager.class);
        // The two structures are made on the event thread, at the points the tests later click.
        StudyFixture.onEdt(() -> {
            inventory.createNewStructure(new WorldPt(100, 100));
            inventory.createNewStructure(new WorldPt(200, 150));
        });
        InventoryFixture.shapefile(folder.resolve("block.shp"), 5, List.of(text("NAME")), new Object[] {0, 0, "Block"});
        JPopupMenu popup = InventoryFixture.popup(inventory);
        // Display In Map from the inventory node's popup adds its glyph to the map panel.
        StudyFixture.onEdt(() -> press(popup, "Display In Map"));
        return inventory;
    }

    /** A click on the map at the world point with the button, then the item of the popup menu it showed. */
    static void click(double e, double n, int button, String item) throws Exception {
        FiaBrowserFrame frame = StudyFixture.frame();
        MapPanel panel = frame.getMapPanel();
        StudyFixture.onEdt(() -> {
            // Only a release event is sent, with a click count of 1 and no popup trigger; BUTTON1
            // gets the left-button mask and any other button the right-button mask, and e2x and
            // n2y turn easting and northing into viewport x and y.
            panel.viewport().dispatchEvent(new MouseEvent(panel.viewport(), MouseEvent.MOUSE_RELEASED, 0,
                    button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK, panel.scale().e2x(e), panel.scale().n2y(n), 1, false, button));
            // With a null item only the click is sent.
            if (item != null) {
                // Runs in the same event-thread task as the click, so the popup it raised is
                // already up; the item is pressed in every popup under the root pane that is
                // showing.
                for (JPopupMenu menu : findAll(frame.getRootPane(), JPopupMenu.class)) {
                    if (menu.isShowing()) {
                        press(menu, item);
                    }
                }
            }
        });
    }

    /**
     * Returns the first showing window of the type in Window.getWindows order, or null when none
     * is; with JDialog that is whichever showing dialog comes first.
     */
    static <T extends Window> T showing(Class<T> type) throws Exception {
        return StudyFixture.onEdt(() -> {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
            return null;
        });
    }

    /**
     * A fresh manager reads the inventory's file, so the structure returned is the saved one
     * rather than the object being edited.
     */
    static Structure saved(StructureManager inventory, String name) {
        StructureManager read = new StructureManager();
        read.setFile(inventory.getFile());
        read.readData();
        return (Structure) read.getObject(name);
    }

    /**
     * The displayed glyph makes the pixel at a structure (100, 100) differ from the pixel at empty
     * ground (250, 250).
     */
    @Test
    void displayInMapDrawsTheInventorysStructures(@TempDir Path folder) throws Exception {
        shown(folder);
        MapPanel panel = StudyFixture.frame().getMapPanel();
        assertTrue(panel.findGlyphOfClass(StructureManagerGlyph.class.getName()) != null);
        BufferedImage image = StudyFixture.onEdt(() -> {
            // The map is painted, then the viewport is drawn into an off-screen RGB image of its
            // size, so the colours are read without capturing the screen.
            panel.paintMap();
            BufferedImage shot = new BufferedImage(panel.viewport().getWidth(), panel.viewport().getHeight(), BufferedImage.TYPE_INT_RGB);
            panel.viewport().paint(shot.createGraphics());
            return shot;
        });
        assertNotEquals(image.getRGB(panel.scale().e2x(250), panel.scale().n2y(250)), image.getRGB(panel.scale().e2x(100), panel.scale().n2y(100)));
    }

    /**
     * A right-click on Structure 2 at (200, 150) followed by Information opens a report whose
     * first row gives its name.
     */
    @Test
    void informationReportsTheRightClickedStructure(@TempDir Path folder) throws Exception {
        shown(folder);
        click(200, 150, MouseEvent.BUTTON3, "Information");
        ReportsDialog report = showing(ReportsDialog.class);
        JTable table = find(report, JTable.class);
        assertEquals(List.of("Name", "Structure 2"), List.of(table.getValueAt(0, 0), table.getValueAt(0, 1)));
        StudyFixture.onEdt(() -> report.dispose());
    }

    /**
     * An empty name is refused with a warning; the form saves name, description and value; the
     * table renames the second structure; the global editor changes only the structures in the
     * dragged selection.
     */
    @Test
    void formAndTableSaveTheStructuresEditsAndTheFormNeedsAName(@TempDir Path folder) throws Exception {
        StructureManager inventory = shown(folder);
        click(100, 100, MouseEvent.BUTTON3, "Structure Form...");
        JDialog form = showing(JDialog.class);
        List<JTextField> fields = findAll(form, JTextField.class);
        // Set up before OK so the warning is answered and its text captured.
        AtomicReference<String> warning = answerMessage("OK");
        StudyFixture.onEdt(() -> {
            // Field 0 is the name; clearing it and pressing OK raises the warning.
            fields.get(0).setText("");
            press(form, "OK");
        });
        assertEquals("Please enter a name for the structure.", warning.get());
        StudyFixture.onEdt(() -> {
            fields.get(0).setText("Mill");
            fields.get(1).setText("old mill");
            // Field 7 is read back as Structure.STRUCTURE_VALUE, giving 75000.0.
            fields.get(7).setText("75000");
            press(form, "OK");
        });
        Structure mill = saved(inventory, "Mill");
        assertEquals(List.of("old mill", 75000.0), List.of(mill.getDescription(), mill.getValue(Structure.STRUCTURE_VALUE)));

        click(200, 150, MouseEvent.BUTTON3, "Visible Structures Table...");
        JDialog tableEditor = showing(hec2.fia.ui.inventory.StructureTableEditor.class);
        StudyFixture.onEdt(() -> {
            JTable table = find(tableEditor, JTable.class);
            // Row 1, column 0 is the second structure's name, so Structure 2 becomes Barn.
            table.setValueAt("Barn", 1, 0);
            press(tableEditor, "OK");
        });
        assertEquals("Barn", saved(inventory, "Barn").getName());
        // The renames keep the inventory's order: Mill first, Barn second.
        assertEquals(List.of("Mill", "Barn"), names(inventory));

        // The third structure at (280, 280) lies outside the rectangle dragged next.
        Structure shed = StudyFixture.onEdt(() -> (Structure) inventory.createNewStructure(new WorldPt(280, 280)));
        // The rectangle from (50, 50) to (250, 200) encloses Mill at (100, 100) and Barn at (200,
        // 150) only.
        drag(50, 50, 250, 200);
        click(100, 100, MouseEvent.BUTTON3, "Structures Globally...");
        JDialog global = showing(JDialog.class);
        // Field 0 reports how many structures the edit covers: the two selected ones.
        assertEquals("2 structures", findAll(global, JTextField.class).get(0).getText());
        StudyFixture.onEdt(() -> {
            // Field 3 sets the number of stories, read back below with getNumStories.
            findAll(global, JTextField.class).get(3).setText("2");
            press(global, "OK");
        });
        assertEquals(List.of(2.0, 2.0), List.of(saved(inventory, "Mill").getNumStories(), saved(inventory, "Barn").getNumStories()));
        // The structure outside the selection keeps its own number of stories.
        assertNotEquals(2.0, saved(inventory, shed.getName()).getNumStories());
    }

    /** With a second inventory displayed over the first, a right-click on a structure of the first opens its popup. */
    @Test
    void structureOfTheLowerOfTwoInventoriesOpensItsPopup(@TempDir Path folder) throws Exception {
        StructureManager inventory = shown(folder);
        // A second inventory with a table file of its own, added to the current project and given
        // one structure at (250, 250).
        StructureManager upper = new StructureManager("Upper");
        upper.setFile(new RmaFile(folder.resolve("upper.dbf").toString()));
        StudyFixture.onEdt(() -> {
            Project.getCurrentProject().addManager(upper);
            upper.createNewStructure(new WorldPt(250, 250));
        });
        JPopupMenu popup = InventoryFixture.popup(upper);
        StudyFixture.onEdt(() -> press(popup, "Display In Map"));
        // Structure 2 belongs to the first inventory, yet the click must reach it with the second
        // one displayed over it.
        click(200, 150, MouseEvent.BUTTON3, "Information");
        ReportsDialog report = showing(ReportsDialog.class);
        assertNotNull(report, "no popup opened");
        assertEquals("Structure 2", find(report, JTable.class).getValueAt(0, 1));
        StudyFixture.onEdt(() -> report.dispose());
    }

    /** A rectangle dragged on the map with the left button, between the world points. */
    static void drag(double e1, double n1, double e2, double n2) throws Exception {
        // A press at the first point and a release at the second, both with the left button, in
        // one event-thread task; no drag events are sent between them.
        MapPanel panel = StudyFixture.frame().getMapPanel();
        StudyFixture.onEdt(() -> {
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                boolean end = id == MouseEvent.MOUSE_RELEASED;
                panel.viewport().dispatchEvent(new MouseEvent(panel.viewport(), id, 0, InputEvent.BUTTON1_DOWN_MASK,
                        panel.scale().e2x(end ? e2 : e1), panel.scale().n2y(end ? n2 : n1), 1, false, MouseEvent.BUTTON1));
            }
        });
    }

    /**
     * Names in getObjects order, which the tests compare as ordered lists.
     */
    static List<String> names(StructureManager inventory) {
        List<String> names = new ArrayList<>();
        for (Object s : inventory.getObjects()) {
            names.add(((Structure) s).getName());
        }
        return names;
    }

    /** After a 5-iteration uncertainty compute, the selected structures' popup shows each one's 5 iterations. */
    @Test
    void monteCarloDamagesListEachSelectedStructuresIterations(@TempDir Path folder) throws Exception {
        SimulationStudy s = SimulationStudy.create(folder);
        Simulation sim = s.newGridSimulation("Flood");
        sim.setMonteCarloCompute(true);
        // Together these settings ask for a run of 5 iterations, which the ten rows checked below
        // reflect.
        sim.setMCConvMaxIter(true);
        sim.setMCMaxIter(5);
        assertTrue(sim.compute());
        FiaBrowserFrame frame = StudyFixture.frame();
        // The inventory is reached through the project's common data list for Structure, and its
        // node popup displays it.
        JPopupMenu inventory = InventoryFixture.popup(s.project.getCommonDataList(Structure.class.getName()));
        StudyFixture.onEdt(() -> press(inventory, "Display In Map"));
        // Selecting the simulation's node, then pressing the pane's Display In Map, adds the
        // simulation to the map.
        StudyFixture.onEdt(() -> frame.getProjectTree().setSelectedNode(frame.getProjectTree().getNodeForManager(sim)));
        StudyFixture.onEdt(() -> press(frame.getContentPane(), "Display In Map"));
        // The rectangle from (0, 0) to (2, 2) selects both structures of this study.
        drag(0, 0, 2, 2);
        // Any error message is answered with OK and its text captured; none may appear.
        AtomicReference<String> error = answerMessage("OK");
        click(0.5, 0.5, MouseEvent.BUTTON3, "View Monte Carlo Damages");
        assertNull(error.get());
        JDialog report = showing(JDialog.class);
        List<String> rows = StudyFixture.onEdt(() -> {
            JTable table = find(report, JTable.class);
            List<String> texts = new ArrayList<>();
            for (int r = 0; r < table.getRowCount(); r++) {
                // Columns 1, 2 and 4 are taken as structure, iteration and damage, matching the
                // rows expected below.
                texts.add(table.getValueAt(r, 1) + " " + table.getValueAt(r, 2) + " " + table.getValueAt(r, 4));
            }
            // The dialog is closed in the same task that reads its table.
            report.dispose();
            return texts;
        });
        assertEquals("Monte Carlo Damages - Town", report.getTitle());
        // depth 4 and 5: 40 % and 50 % of 1000 in each iteration
        assertEquals(List.of("Structure 1 1 400.0", "Structure 2 1 500.0", "Structure 1 2 400.0", "Structure 2 2 500.0",
            "Structure 1 3 400.0", "Structure 2 3 500.0", "Structure 1 4 400.0", "Structure 2 4 500.0",
            "Structure 1 5 400.0", "Structure 2 5 500.0"), rows);
    }

    /**
     * The copy lands where the map is right-clicked; Delete answered No keeps all three
     * structures, and answered Yes removes Structure 1 at (100, 100).
     */
    @Test
    void copiedStructureIsPastedWhereTheMapIsRightClickedAndDeletedOnYes(@TempDir Path folder) throws Exception {
        StructureManager inventory = shown(folder);
        Structure pasted = copiedAndPasted(inventory, 250, 250);

        // Each answer is registered before the click whose confirmation it answers.
        answerMessage("No");
        click(100, 100, MouseEvent.BUTTON3, "Delete Structure");
        assertEquals(3, inventory.getObjectCount());
        answerMessage("Yes");
        click(100, 100, MouseEvent.BUTTON3, "Delete Structure");
        assertEquals(List.of("Structure 2", pasted.getName()), names(inventory));
    }

    /**
     * The paste goes to the clicked point even when Structure 2 already stands there.
     */
    @Test
    void copiedStructureIsPastedWhereAnotherStructureIsRightClicked(@TempDir Path folder) throws Exception {
        copiedAndPasted(shown(folder), 200, 150);
    }

    /** Copies the structure at (100, 100), pastes it where the map is right-clicked and checks it landed there. */
    static Structure copiedAndPasted(StructureManager inventory, double e, double n) throws Exception {
        // Structure 1 at (100, 100) is copied; after the paste, the new structure is at index 2,
        // behind the two originals.
        click(100, 100, MouseEvent.BUTTON3, "Copy Structure");
        click(e, n, MouseEvent.BUTTON3, "Paste Structure");
        assertEquals(3, inventory.getObjectCount());
        Structure pasted = (Structure) inventory.getObjects()[2];
        // A tolerance of 2 world units allows for click and e2x, n2y rounding the point to whole
        // pixels.
        assertEquals(e, pasted.getEasting(), 2);
        assertEquals(n, pasted.getNorthing(), 2);
        return pasted;
    }
}
