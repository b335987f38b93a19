/*
 * Finds an inventory's node in the study tree, builds its popup menu by calling ManagerNode's
 * buildPopupMenu through reflection, and clicks Save As... or Rename..., answering the name dialog
 * through UserActions. The test copies a two-structure inventory, renames the copy and checks that
 * its table file moves, then tries to rename the original to a name whose table already exists and
 * expects the original unchanged.
 */
package hec2.fia.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rma.ui.ManagerNode;

import hec.map.WorldPt;

import hec2.fia.InventoryFixture;
import hec2.fia.StudyFixture;
import hec2.fia.UserActions;
import hec2.fia.model.FiaProject;
import hec2.fia.model.StructureManager;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Enumeration;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Save As and Rename of a structure inventory from its node in the study tree. */
class StructureInventorySaveAsRenameTest {

    /** Chooses the item of the inventory node's popup and answers the name dialog that follows with the name. */
    private static void popupItem(StructureManager inventory, String item, String dialog, String name) throws Exception {
        ManagerNode node = null;
        // Walks the whole tree; the last manager node whose manager is this very inventory,
        // compared by identity, is kept, and node stays null if none matches.
        for (Enumeration<?> e = ((DefaultMutableTreeNode) StudyFixture.frame().getProjectTree().getModel().getRoot()).depthFirstEnumeration(); e.hasMoreElements();) {
            Object n = e.nextElement();
            node = n instanceof ManagerNode && ((ManagerNode) n).getManager() == inventory ? (ManagerNode) n : node;
        }
        // getDeclaredMethod finds only a method declared on ManagerNode itself; setAccessible lets
        // the test call it whatever its access.
        Method build = ManagerNode.class.getDeclaredMethod("buildPopupMenu");
        build.setAccessible(true);
        // A copy that never changes, so the lambda below can use it; node itself is reassigned in
        // the loop.
        ManagerNode target = node;
        UserActions.whenShown(dialog, d -> {
            // Field 0 of the dialog takes the new name.
            InventoryFixture.findAll(d, JTextField.class).get(0).setText(name);
            InventoryFixture.press(d, "OK");
        });
        JPopupMenu popup = StudyFixture.onEdt(() -> (JPopupMenu) build.invoke(target));
        StudyFixture.onEdt(() -> Arrays.stream(popup.getComponents())
            .filter(c -> c instanceof JMenuItem && item.equals(((JMenuItem) c).getText())).forEach(c -> ((JMenuItem) c).doClick()));
    }

    @Test
    void saveAsCopiesTheStructuresAndRenameMovesTheTable(@TempDir Path folder) throws Exception {
        FiaProject study = StudyFixture.newStudy(folder, "Creek");
        StructureManager original = (StructureManager) study.getManager("StructureManager", StructureManager.class);
        // Two structures, the second at easting 300, which the copy must keep at index 1.
        original.createNewStructure(new WorldPt(100, 200));
        original.createNewStructure(new WorldPt(300, 400));
        // The folder of the inventory's table, where the renamed .dbf is looked for.
        Path tables = original.getFile().getAbsoluteFile().getParentFile().toPath();

        popupItem(original, "Save As...", "Save StructureManager As", "Houses Copy");
        StructureManager copy = (StructureManager) study.getManager("Houses Copy", StructureManager.class);
        assertEquals(2, copy.getListSize());
        assertEquals(300, copy.getStructEastingAt(1));

        popupItem(copy, "Rename...", "Rename Houses Copy", "Houses");
        assertEquals("Houses", copy.getName());
        // The table file follows the name: Houses.dbf exists and Houses Copy.dbf is gone.
        assertTrue(Files.exists(tables.resolve("Houses.dbf")));
        assertFalse(Files.exists(tables.resolve("Houses Copy.dbf")));
        assertEquals(2, copy.getListSize());

        // A table of that name is there already: the rename is refused.
        popupItem(original, "Rename...", "Rename StructureManager", "Houses");
        // The original keeps its name and both of its structures.
        assertEquals("StructureManager", original.getName());
        assertEquals(2, original.getListSize());
    }
}
