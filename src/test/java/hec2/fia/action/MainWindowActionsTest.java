package hec2.fia.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.rma.ui.MapContainerNode;

import hec.map.crs.CRS;
import hec.map.osm.OsmMapGlyph;
import hec.map.osm.OsmMapObject;

import hec2.fia.InventoryFixture;
import hec2.fia.StudyFixture;
import hec2.fia.UserActions;
import hec2.fia.model.DamageCategoryManager;
import hec2.fia.model.FiaProject;

import java.lang.reflect.Method;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Area A: the actions of the main window's menus and of the study tree's Maps folder. */
class MainWindowActionsTest {

    private static JMenuItem menuItem(String menu, String item) throws Exception {
        return StudyFixture.onEdt(() -> Arrays.stream(StudyFixture.frame().getJMenuBar().getSubElements())
            .map(m -> (JMenu) m).filter(m -> menu.equals(m.getText()))
            .flatMap(m -> Arrays.stream(m.getMenuComponents())).filter(c -> c instanceof JMenuItem && item.equals(((JMenuItem) c).getText()))
            .map(c -> (JMenuItem) c).findFirst().orElseThrow(() -> new AssertionError(menu + " > " + item)));
    }

    private static JMenuItem internetMapItem() throws Exception {
        TreeNode root = (TreeNode) StudyFixture.frame().getProjectTree().getModel().getRoot();
        MapContainerNode maps = (MapContainerNode) root.getChildAt(0);
        Method popup = MapContainerNode.class.getDeclaredMethod("createPopupMenu");
        popup.setAccessible(true);
        JPopupMenu menu = StudyFixture.onEdt(() -> (JPopupMenu) popup.invoke(maps));
        return (JMenuItem) Arrays.stream(menu.getComponents()).filter(c -> "Add Internet Map".equals(((JMenuItem) c).getText()))
            .findFirst().orElseThrow();
    }

    @Test
    void internetMapNeedsACoordinateSystemAndAsksThisMachineForTiles(@TempDir Path folder) throws Exception {
        FiaProject study = StudyFixture.newStudy(folder, "Creek");
        assertFalse(internetMapItem().isEnabled());

        study.setCoordinateReferenceSystem(CRS.getDefault().parseWkt("GEOGCS[\"WGS 84\",DATUM[\"WGS_1984\","
            + "SPHEROID[\"WGS 84\",6378137,298.257223563]],PRIMEM[\"Greenwich\",0],UNIT[\"degree\",0.0174532925199433]]"));
        JMenuItem item = internetMapItem();
        assertTrue(item.isEnabled());
        StudyFixture.onEdt(() -> item.doClick());
        assertTrue(Files.isRegularFile(folder.resolve("maps/streetmaps.osm")));
        assertEquals("[streetmaps.osm]", study.getMaps().toString());
        OsmMapGlyph glyph = (OsmMapGlyph) StudyFixture.frame().getMapPanel().findGlyphOfClass(OsmMapGlyph.class.getName());
        String host = URI.create(((OsmMapObject) glyph.getMap()).getTileUrl().replaceAll("[{}]", "")).getHost();
        assertTrue(host.equals("localhost") || host.equals("127.0.0.1"), host);
    }

    @Test
    void globalDataEditorRenamesAndDeletesDamageCategories(@TempDir Path folder) throws Exception {
        FiaProject study = StudyFixture.newStudy(folder, "Creek");
        DamageCategoryManager categories = (DamageCategoryManager) study.getManager(DamageCategoryManager.NAME, DamageCategoryManager.class);
        categories.addNewObject(categories.newDataObject("Residential", ""));
        categories.addNewObject(categories.newDataObject("Commercial", ""));
        AtomicReference<String> shown = new AtomicReference<>();
        AtomicReference<String> error = new AtomicReference<>();
        UserActions.whenShown("Error", d -> {
            error.set(UserActions.texts(d));
            InventoryFixture.press(d, "OK");
        });
        UserActions.whenShown("Global Data...", editor -> {
            JList<?> list = InventoryFixture.findAll(editor, JList.class).get(0);
            shown.set(list.getModel().getSize() + " " + list.getModel().getElementAt(0));
            list.setSelectedIndex(0); // Commercial
            for (String name : new String[] {"Residential", "Industrial"}) { // the first is taken
                UserActions.whenShown(d -> !InventoryFixture.findAll(d, JOptionPane.class).isEmpty(), input -> {
                    InventoryFixture.findAll(input, JTextField.class).get(0).setText(name);
                    InventoryFixture.press(input, "OK");
                });
                InventoryFixture.press(editor, "Rename...");
            }
            list.setSelectedValue("Residential", false);
            UserActions.whenShown("Warning", d -> InventoryFixture.press(d, "Yes"));
            InventoryFixture.press(editor, "Delete");
            InventoryFixture.press(editor, "Close");
        });
        JMenuItem globalData = menuItem("Study", "Global Data...");
        StudyFixture.onEdt(() -> globalData.doClick());

        assertEquals("2 Commercial", shown.get());
        assertTrue(error.get().contains("already a damage category named Residential"), error.get());
        DamageCategoryManager reread = new DamageCategoryManager();
        reread.setFile(categories.getFile());
        reread.readData();
        assertEquals("[Industrial]", Arrays.toString(Arrays.stream(reread.getObjects()).map(o -> o.getName()).toArray()));
    }

    @Test
    void helpMenuShowsTheTermsAndLeavesTheAbsentManualDisabled() throws Exception {
        assumeFalse(Files.exists(Path.of(System.getProperty("user.dir"), "docs")));
        StudyFixture.frame();
        assertFalse(menuItem("Help", "User's Manual").isEnabled());
        AtomicReference<String> terms = new AtomicReference<>();
        UserActions.whenShown("Terms and Conditions", d -> {
            terms.set(UserActions.texts(d));
            InventoryFixture.press(d, "OK");
        });
        JMenuItem termsItem = menuItem("Help", "Terms and Conditions");
        StudyFixture.onEdt(() -> termsItem.doClick());
        assertTrue(terms.get().contains("Terms and Conditions of Use"), terms.get());
    }
}
