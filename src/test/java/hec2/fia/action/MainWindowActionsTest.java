/*
 * Clicks menu items of the main window and of the study tree's Maps folder in a temporary study
 * and checks what they do. menuItem and internetMapItem find items by their text, the second by
 * calling the node's createPopupMenu through reflection; each test clicks on the EDT after
 * registering its dialog answers. The internet map test serves solid-colour PNG tiles from a local
 * HTTP server, points the fia.osm.tileUrl property at it, and checks the added map, the drawn
 * colours and which tile was asked for. The other tests rename and delete damage categories in the
 * Global Data editor and open the Help menu.
 */
package hec2.fia.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.rma.map.SelectedMapsList;
import com.rma.ui.MapContainerNode;
import com.sun.net.httpserver.HttpServer;
import com.vividsolutions.jts.geom.Coordinate;

import hec.map.crs.CRS;

import hec2.fia.ImpactAreaTestSupport;
import hec2.fia.InventoryFixture;
import hec2.fia.StudyFixture;
import hec2.fia.UserActions;
import hec2.fia.model.DamageCategoryManager;
import hec2.fia.model.FiaProject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The actions of the main window's menus and of the study tree's Maps folder. */
class MainWindowActionsTest {

    /**
     * Searches each top-level menu whose text equals menu for a component that is a JMenuItem with
     * text item, and returns the first match; with no match it throws an AssertionError naming the
     * menu path.
     */
    private static JMenuItem menuItem(String menu, String item) throws Exception {
        return StudyFixture.onEdt(() -> Arrays.stream(StudyFixture.frame().getJMenuBar().getSubElements())
            .map(m -> (JMenu) m).filter(m -> menu.equals(m.getText()))
            .flatMap(m -> Arrays.stream(m.getMenuComponents())).filter(c -> c instanceof JMenuItem && item.equals(((JMenuItem) c).getText()))
            .map(c -> (JMenuItem) c).findFirst().orElseThrow(() -> new AssertionError(menu + " > " + item)));
    }

    private static JMenuItem internetMapItem() throws Exception {
        // The first child of the tree's root is taken to be the Maps container; any other node
        // would fail the cast.
        TreeNode root = (TreeNode) StudyFixture.frame().getProjectTree().getModel().getRoot();
        MapContainerNode maps = (MapContainerNode) root.getChildAt(0);
        Method popup = MapContainerNode.class.getDeclaredMethod("createPopupMenu");
        // setAccessible lets the test call the declared method whatever its access level.
        popup.setAccessible(true);
        JPopupMenu menu = StudyFixture.onEdt(() -> (JPopupMenu) popup.invoke(maps));
        // Every popup component is cast to JMenuItem before its text is compared.
        return (JMenuItem) Arrays.stream(menu.getComponents()).filter(c -> "Add Internet Map".equals(((JMenuItem) c).getText()))
            .findFirst().orElseThrow();
    }

    @Test
    void internetMapNeedsACoordinateSystemAndShowsTheStudyAreasTilesUnderTheParcels(@TempDir Path folder) throws Exception {
        FiaProject study = StudyFixture.newStudy(folder, "Creek");
        // Without a coordinate system the study cannot place tiles, and the item stays disabled.
        assertFalse(internetMapItem().isEnabled());

        study.setCoordinateReferenceSystem(CRS.getDefault().parseWkt(StudyFixture.UTM));
        // The parcels are laid out from the UTM coordinate 447600, 4601000, matching the
        // projection set on the study.
        File parcels = ImpactAreaTestSupport.polygons(folder.resolve("parcels.shp").toFile(), new Coordinate(447600, 4601000), "P1", "P2");
        // The .prj beside the shapefile gives the parcels the same projection as the study.
        Files.writeString(folder.resolve("parcels.prj"), StudyFixture.UTM);
        StudyFixture.onEdt(() -> StudyFixture.frame().addMaps(new SelectedMapsList(new File[] {parcels})));
        Color tile = new Color(200, 240, 200);
        // A copy-on-write list because the server's handler adds from its own threads while the
        // test thread reads.
        List<String> asked = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, read back below when building the tile URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Every request is recorded by path and answered with a 256 by 256 PNG filled with the
        // tile colour.
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            BufferedImage png = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
            Graphics g = png.getGraphics();
            g.setColor(tile);
            g.fillRect(0, 0, 256, 256);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(png, "png", bytes);
            // The length header must equal the number of PNG bytes written after it.
            exchange.sendResponseHeaders(200, bytes.size());
            exchange.getResponseBody().write(bytes.toByteArray());
            exchange.close();
        });
        server.start();
        // The URL template keeps the {z}/{x}/{y} placeholders for the map to fill in per tile.
        System.setProperty("fia.osm.tileUrl", "http://localhost:" + server.getAddress().getPort() + "/{z}/{x}/{y}.png");
        // The finally block clears the property and stops the server so no later test fetches from
        // it.
        try {
            JMenuItem item = internetMapItem();
            assertTrue(item.isEnabled());
            StudyFixture.onEdt(() -> item.doClick());
            // The internet map is saved as a file in the study's maps folder.
            assertTrue(Files.isRegularFile(folder.resolve("maps/streetmaps.osm")));
            // The internet map is listed after the parcels, which is what puts the parcels on top.
            assertEquals("[parcels.shp, streetmaps.osm]", study.getMaps().toString());
            // Tiles arrive asynchronously, so the test polls until a point 5 m inside the parcel's
            // corner shows the tile colour.
            UserActions.until(() -> tile.equals(StudyFixture.mapColour(447605, 4601005)), "the tiles show inside the first parcel");
            // That point lies on the parcel's lower edge; a red value under the tile's 200 means
            // the outline is drawn over the tiles.
            assertTrue(StudyFixture.mapColour(447605, 4601000).getRed() < 180, "its edge is drawn over them");
            // the first parcel's middle lies at 41.5590 N, 93.62833 W
            int z = Integer.parseInt(asked.get(0).split("/")[1]);
            double lat = Math.toRadians(41.5590);
            // This is the usual Web Mercator tile index: x is floor((longitude + 180) / 360 times
            // 2 to the z), written as 180 minus 93.62833 for the west longitude; at z 10 that
            // gives floor(0.23992 times 1024), which is 245. The y index comes from the latitude
            // through the log of tan plus sec.
            assertTrue(asked.contains("/" + z + "/" + (int) Math.floor((180 - 93.62833) / 360 * (1 << z)) + "/"
                + (int) Math.floor((1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * (1 << z)) + ".png"), asked.toString());
        } finally {
            System.clearProperty("fia.osm.tileUrl");
            server.stop(0);
        }
    }

    @Test
    void globalDataEditorRenamesAndDeletesDamageCategories(@TempDir Path folder) throws Exception {
        FiaProject study = StudyFixture.newStudy(folder, "Creek");
        DamageCategoryManager categories = (DamageCategoryManager) study.getManager(DamageCategoryManager.NAME, DamageCategoryManager.class);
        categories.addNewObject(categories.newDataObject("Residential", ""));
        categories.addNewObject(categories.newDataObject("Commercial", ""));
        // Atomic references carry values out of the dialog handlers, which run inside the EDT
        // call, back to the test thread.
        AtomicReference<String> shown = new AtomicReference<>();
        AtomicReference<String> error = new AtomicReference<>();
        // Any Error dialog has its text kept for the assertion and is dismissed with OK.
        UserActions.whenShown("Error", d -> {
            error.set(UserActions.texts(d));
            InventoryFixture.press(d, "OK");
        });
        UserActions.whenShown("Global Data...", editor -> {
            JList<?> list = InventoryFixture.findAll(editor, JList.class).get(0);
            // The list shows Commercial first although Residential was added first, so index 0
            // below selects Commercial.
            shown.set(list.getModel().getSize() + " " + list.getModel().getElementAt(0));
            list.setSelectedIndex(0); // Commercial
            for (String name : new String[] {"Residential", "Industrial"}) { // the first is taken
                // A handler for the next window holding an option pane is registered before each
                // Rename press, since that press opens the name prompt.
                UserActions.whenShown(d -> !InventoryFixture.findAll(d, JOptionPane.class).isEmpty(), input -> {
                    InventoryFixture.findAll(input, JTextField.class).get(0).setText(name);
                    InventoryFixture.press(input, "OK");
                });
                InventoryFixture.press(editor, "Rename...");
            }
            // Residential still holds its old name after the refused rename and is the one
            // deleted; the Warning asking to confirm is answered Yes.
            list.setSelectedValue("Residential", false);
            UserActions.whenShown("Warning", d -> InventoryFixture.press(d, "Yes"));
            InventoryFixture.press(editor, "Delete");
            InventoryFixture.press(editor, "Close");
        });
        JMenuItem globalData = menuItem("Study", "Global Data...");
        StudyFixture.onEdt(() -> globalData.doClick());

        assertEquals("2 Commercial", shown.get());
        assertTrue(error.get().contains("already a damage category named Residential"), error.get());
        // A second manager reads the same file, so the check covers what was saved to disk, not
        // just the editor's list.
        DamageCategoryManager reread = new DamageCategoryManager();
        reread.setFile(categories.getFile());
        reread.readData();
        // Commercial became Industrial and Residential was deleted, leaving one category.
        assertEquals("[Industrial]", Arrays.toString(Arrays.stream(reread.getObjects()).map(o -> o.getName()).toArray()));
    }

    @Test
    void helpMenuShowsTheTermsAndLeavesTheAbsentManualDisabled() throws Exception {
        // The test runs only when the working directory has no docs folder, because it expects the
        // User's Manual item disabled.
        assumeFalse(Files.exists(Path.of(System.getProperty("user.dir"), "docs")));
        // Creates the main window so its menu bar can be searched.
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
