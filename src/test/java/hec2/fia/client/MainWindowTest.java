/*
 * Drives the shared main frame through Swing to check actions on an open study: Save As, adding
 * map layers whose .prj can set the study's coordinate system, switching the display projection,
 * and the project pane's buttons. Each test makes a fresh study in a JUnit temporary folder
 * through StudyFixture and reaches the frame through StudyFixture.frame(). Answers to dialogs are
 * registered with UserActions or StudyFixture before the action that raises them, and the actions
 * themselves run on the event dispatch thread. grid supplies raster layers and display reads the
 * system the map is currently drawn in.
 */
package hec2.fia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rma.client.BrowserAction;
import com.rma.map.SelectedMapsList;
import com.rma.model.Project;
import com.rma.ui.ManagerNode;
import com.rma.ui.ProjectPaneAction;
import com.vividsolutions.jts.geom.Coordinate;

import hec.data.Units;
import hec.map.DisplayCoordinateReferenceSystem;
import hec.map.crs.CRS;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.ImpactAreaTestSupport;
import hec2.fia.InventoryFixture;
import hec2.fia.StudyFixture;
import hec2.fia.UserActions;
import hec2.fia.map.StructureManagerGlyph;
import hec2.fia.model.FiaProject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The main window's actions on an open study (save as, map layers, display projection, project pane). */
class MainWindowTest {

    /**
     * Taken from StudyFixture so the .prj files written here and the study's own system parse from
     * the same text.
     */
    static final String UTM = StudyFixture.UTM;

    /** A 3 by 3 grid with its .prj beside it. */
    private static File grid(Path folder, String name, String prj) throws Exception {
        // The .prj shares the grid's base name so it sits beside the .asc; its text is written as
        // given, so a test can pass one that is not a coordinate system.
        Files.writeString(folder.resolve(name + ".prj"), prj);
        // The grid's lower-left corner is 500000, 4000000 with 10-unit cells, so its 3 by 3 cells
        // cover 500000 to 500030 east and 4000000 to 4000030 north; writeString returns the path,
        // turned into the File that addMaps takes.
        return Files.writeString(folder.resolve(name + ".asc"), "ncols 3\nnrows 3\nxllcorner 500000\nyllcorner 4000000\n"
            + "cellsize 10\nNODATA_value -9999\n1 2 3\n4 5 6\n7 8 9\n").toFile();
    }

    /**
     * The projection actions change this value, so tests read it after each switch rather than
     * keeping it.
     */
    private static CoordinateReferenceSystem display() {
        return DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem();
    }

    /**
     * Save As with an empty name raises an error and leaves the dialog open; once named, the copy
     * is written in its own folder with SI units, its global boundary file and its inventory, and
     * becomes the current study.
     */
    @Test
    void saveStudyAsRefusesABlankNameThenContinuesInTheCopy(@TempDir Path folder) throws Exception {
        StudyFixture.newStudy(folder, "Creek");
        FiaBrowserFrame frame = StudyFixture.frame();
        Path copyFolder = folder.resolve("copy");
        // Set inside the dialog handler and read by the test thread afterwards, hence the
        // AtomicReference.
        AtomicReference<String> error = new AtomicReference<>();
        UserActions.whenShown("Error", d -> {
            error.set(UserActions.texts(d));
            InventoryFixture.press(d, "OK");
        });
        // Declines the Close Study prompt that comes up while the copy replaces the open study.
        UserActions.whenShown("Close Study", d -> InventoryFixture.press(d, "No"));
        UserActions.whenShown("Save Study As...", d -> {
            List<JTextField> fields = InventoryFixture.findAll(d, JTextField.class); // name, description, folder, .prj
            // By the field order noted above, index 2 is the folder; a subfolder keeps the copy's
            // files apart from the original study's.
            fields.get(2).setText(copyFolder.toString());
            InventoryFixture.press(d, "OK"); // no name yet: refused, the dialog stays
            fields.get(0).setText("Copy");
            // Chooses SI, which getUnitSystem must report on the copy.
            InventoryFixture.press(d, "SI");
            InventoryFixture.press(d, "OK");
        });
        // Queued without waiting, because the action does not return while its dialog is open; the
        // test thread polls for the outcome instead.
        SwingUtilities.invokeLater(frame::saveProjectAsAction);
        UserActions.until(() -> frame.getCurrentProject() != null && "Copy".equals(frame.getCurrentProject().getName()), "the copy is open");
        // Also waits for the dialog to leave the screen, so no Save Study As window is still
        // showing when the assertions run.
        UserActions.until(() -> java.util.Arrays.stream(java.awt.Window.getWindows())
            .noneMatch(w -> w.isShowing() && w instanceof java.awt.Dialog && "Save Study As...".equals(((java.awt.Dialog) w).getTitle())), "the dialog closes");

        // Only the first OK, pressed before any name was entered, could have produced this
        // message.
        assertTrue(error.get().contains("name cannot be blank"), error.get());
        Project copy = frame.getCurrentProject();
        // The project file is the name field plus the project extension inside the chosen folder;
        // getAbsoluteFile keeps the comparison from depending on how the path was stored.
        assertEquals(copyFolder.resolve("Copy." + FiaProject.PROJECT_EXTENSION).toFile(), copy.getProjectFile().getAbsoluteFile());
        assertEquals(Units.SI_UNITS, copy.getUnitSystem());
        // The copy's folder holds its own global boundary file.
        assertTrue(Files.exists(copyFolder.resolve("geographic data/boundaries/global.fgd")));
        assertTrue(StudyFixture.treeTexts().contains("StructureManager"));
    }

    /**
     * A map whose .prj cannot be read raises an error but is still added, and the study stays
     * without a system; a readable .prj, accepted with Yes, becomes both the study's system and
     * the display system.
     */
    @Test
    void addedMapOffersItsPrjToAStudyWithoutCoordinateSystem(@TempDir Path folder) throws Exception {
        FiaProject study = StudyFixture.newStudy(folder, "Creek");
        FiaBrowserFrame frame = StudyFixture.frame();
        // Both grids hold the same cells; only their .prj differs.
        File unreadable = grid(folder, "bad", "not a coordinate system");
        // The WKT is split onto a new line after each comma, and the study's system must still
        // come out with the expected name.
        File dem = grid(folder, "dem", UTM.replace(",", ",\n"));

        // Answers are queued before addMaps: Yes for the prompt about the map's coordinate system
        // and OK for the error the unreadable .prj raises.
        StudyFixture.pressWhenShown("Yes");
        StudyFixture.pressWhenShown("OK"); // the error on the unreadable .prj
        // addMaps still returns true even though the map's .prj could not be read.
        assertTrue(StudyFixture.onEdt(() -> frame.addMaps(new SelectedMapsList(new File[] {unreadable}))));
        assertNull(study.getCoordinateReferenceSystem());

        StudyFixture.pressWhenShown("Yes");
        // With the readable .prj and Yes, the study takes the map's system.
        StudyFixture.onEdt(() -> frame.addMaps(new SelectedMapsList(new File[] {dem})));
        assertEquals("NAD83 / UTM zone 15N", study.getCoordinateReferenceSystem().getName());
        assertEquals(study.getCoordinateReferenceSystem(), display());
        // Both maps are kept in the order added, including the one whose .prj was unreadable.
        assertEquals("[bad.asc, dem.asc]", study.getMaps().toString());
    }

    /**
     * A switch to web Mercator is remembered for this study across close and reopen and shown as
     * the selected menu item; the watershed action brings the display back to the study's system.
     */
    @Test
    void displayProjectionChoiceIsKeptPerStudy(@TempDir Path folder) throws Exception {
        FiaProject study = StudyFixture.newStudy(folder, "Projection Study"); // the choice is kept by study name
        FiaBrowserFrame frame = StudyFixture.frame();
        try {
            // Set directly so the parcels and the display start in the study's system.
            study.setCoordinateReferenceSystem(CRS.getDefault().parseWkt(UTM));
            // A shapefile of polygons P1 and P2 built from the point 447600, 4601000, with a .prj
            // in the same system written beside it.
            File parcels = ImpactAreaTestSupport.polygons(folder.resolve("parcels.shp").toFile(), new Coordinate(447600, 4601000), "P1", "P2");
            Files.writeString(folder.resolve("parcels.prj"), UTM);
            StudyFixture.onEdt(() -> frame.addMaps(new SelectedMapsList(new File[] {parcels})));
            // A red channel below 180 at this point is taken as the drawn edge rather than the map
            // background.
            assertTrue(StudyFixture.mapColour(447605, 4601000).getRed() < 180, "the parcel's south edge in the study's system");
            // The same action object is matched against the menu items after reopening.
            BrowserAction web = BrowserAction.findAction("", "webProjectionAction");
            StudyFixture.onEdt(() -> web.actionPerformed(null));
            assertEquals("WGS 84 / Pseudo-Mercator", display().getName());
            // The edge's point converted to web Mercator coordinates must now be the one drawn.
            assertTrue(StudyFixture.mapColour(-10422658.4, 5095140.3).getRed() < 180, "the same edge in web Mercator");

            StudyFixture.onEdt(frame::saveProjectAction);
            // Answers No to the prompt that follows the save, so the close below proceeds.
            StudyFixture.pressWhenShown("No");
            StudyFixture.onEdt(() -> frame.closeProjectAction());
            // With no study open the projection action is disabled.
            assertFalse(web.isEnabled());
            // Reopening restores the choice kept in the preferences under the study's name.
            StudyFixture.onEdt(() -> frame.projectOpen(study.getProjectFile().getAbsolutePath()));
            assertEquals("WGS 84 / Pseudo-Mercator", display().getName());
            // Looks through every top-level menu, each cast to JMenu, for an item bound to the web
            // action and requires it to be selected.
            assertTrue(java.util.Arrays.stream(frame.getJMenuBar().getSubElements())
                .flatMap(menu -> java.util.Arrays.stream(((JMenu) menu).getMenuComponents()))
                .anyMatch(item -> item instanceof AbstractButton && ((AbstractButton) item).getAction() == web && ((AbstractButton) item).isSelected()));

            StudyFixture.onEdt(() -> BrowserAction.findAction("", "watershedProjectionAction").actionPerformed(null));
            assertEquals("NAD83 / UTM zone 15N", display().getName());
            assertTrue(StudyFixture.mapColour(447605, 4601000).getRed() < 180, "the edge back in the study's system");
        } finally {
            // Removes the preference node kept under the study's name, even when an assertion
            // fails, so the stored choice does not carry into later runs.
            frame.getPreferences().getNode("Projection Study").removeNode();
        }
    }

    /**
     * The pane's buttons act on the tree selection: Display In Map adds the inventory's glyph,
     * Delete answered No keeps it, Edit opens its editor; a node that cannot be deleted disables
     * Delete, and Delete answered Yes removes the inventory and its table files.
     */
    @Test
    void projectPaneButtonsActOnTheSelectedManager(@TempDir Path folder) throws Exception {
        FiaProject study = StudyFixture.newStudy(folder, "Creek");
        FiaBrowserFrame frame = StudyFixture.frame();
        Map<String, JButton> buttons = new HashMap<>();
        // Only buttons bound to a ProjectPaneAction are kept, keyed by their label.
        for (JButton b : InventoryFixture.findAll(frame.getContentPane(), JButton.class)) {
            if (b.getAction() instanceof ProjectPaneAction) {
                buttons.put(b.getText(), b);
            }
        }
        // A TreeSet sorts the labels so the check does not depend on the order the buttons are
        // laid out.
        assertEquals("[Compute, Delete, Display In Map, Edit]", new java.util.TreeSet<>(buttons.keySet()).toString());
        JTree tree = frame.getProjectTree();
        // The buttons act on whatever node is selected, so the inventory's node is selected first.
        StudyFixture.onEdt(() -> tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) find(tree, "StructureManager")).getPath())));

        StudyFixture.onEdt(() -> buttons.get("Display In Map").doClick());
        assertNotNull(frame.getMapPanel().findGlyphOfClass(StructureManagerGlyph.class.getName()));
        UserActions.whenShown("Delete", d -> InventoryFixture.press(d, "No"));
        StudyFixture.onEdt(() -> buttons.get("Delete").doClick());
        assertNotNull(study.getManager("StructureManager", hec2.fia.model.StructureManager.class));
        AtomicReference<String> editor = new AtomicReference<>();
        // The handler records the title and disposes of the window so the test can go on.
        UserActions.whenShown("Structures - StructureManager", d -> {
            editor.set(d.getTitle());
            d.dispose();
        });
        StudyFixture.onEdt(() -> buttons.get("Edit").doClick());
        // The title arrives from the handler, so the test polls until it is set.
        UserActions.until(() -> editor.get() != null, "the inventory's editor opens");

        // A node that cannot be deleted offers no Delete; deleting the inventory takes its tables too.
        StudyFixture.onEdt(() -> tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) find(tree, "Damage Category")).getPath())));
        // Damage Category cannot be deleted but can still be edited.
        assertFalse(buttons.get("Delete").isEnabled());
        assertTrue(buttons.get("Edit").isEnabled());
        StudyFixture.onEdt(() -> tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) find(tree, "StructureManager")).getPath())));
        UserActions.whenShown("Delete", d -> InventoryFixture.press(d, "Yes"));
        StudyFixture.onEdt(() -> buttons.get("Delete").doClick());
        assertFalse(StudyFixture.treeTexts().contains("StructureManager"));
        // The inventory's .dbf and .mdx are removed along with its node.
        assertFalse(Files.exists(folder.resolve("inventory/structure inventories/inventory.dbf")));
        assertFalse(Files.exists(folder.resolve("inventory/structure inventories/inventory.mdx")));
    }

    /**
     * Walks the whole tree depth first and returns the first manager node whose text equals the
     * name; when none matches it fails the test with the name as its message.
     */
    private static ManagerNode find(JTree tree, String name) {
        for (java.util.Enumeration<?> e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration(); e.hasMoreElements();) {
            Object node = e.nextElement();
            if (node instanceof ManagerNode && name.equals(node.toString())) {
                return (ManagerNode) node;
            }
        }
        throw new AssertionError(name);
    }
}
