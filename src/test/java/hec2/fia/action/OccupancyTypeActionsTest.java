/*
 * Tests the occupancy type table, form and report actions and the popup of the occupancy types
 * node, each against a fresh study in a temporary folder. types builds the study and fills its
 * manager, reread and saved load a second manager from the same file so assertions see what was
 * written, and enter types rows into a damage function table's trailing blank row. Dialog answers
 * are registered through answerWhenShown and answerMessage before each action runs on the EDT, and
 * answerMessage hands back the text of the message it answered.
 */
package hec2.fia.action;

import static hec2.fia.InventoryFixture.answerMessage;
import static hec2.fia.InventoryFixture.answerWhenShown;
import static hec2.fia.InventoryFixture.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec2.fia.InventoryFixture;
import hec2.fia.StudyFixture;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.ui.occupancytype.ImportHazusOccupancyTypeDialog;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComboBox;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The study's occupancy types in the form, the table and the report of the Study menu, and imported from HAZUS or deleted from their node's popup. */
class OccupancyTypeActionsTest {

    /** A new study whose occupancy types (made when first asked for) are the named ones. */
    static OccupancyTypeManager types(Path folder, String... names) throws Exception {
        StudyFixture.newStudy(folder, "Types");
        // The manager is taken from the table action's static getter, the same one the actions
        // work on.
        OccupancyTypeManager types = OccupancyTypeTableAction.getOccupancyTypeManager();
        for (String name : names) {
            // Each type gets an empty description, which saved shows as a trailing colon, as in
            // RES1:.
            types.addNewObject(types.newDataObject(name, ""));
        }
        return types;
    }

    /** The types as saved, read again from the list's table. */
    static List<Object> reread(OccupancyTypeManager types) {
        // A separate manager on the same file reads back what was saved rather than what is held
        // in memory.
        OccupancyTypeManager read = new OccupancyTypeManager();
        read.setFile(types.getFile());
        read.readData();
        return List.of(read.getObjects());
    }

    /** The names and descriptions as saved, read again from the list's table. */
    static List<String> saved(OccupancyTypeManager types) {
        // Each entry is name, colon, description; RES1 with an empty description gives RES1:.
        List<String> names = new ArrayList<>();
        for (Object ot : reread(types)) {
            names.add(((OccupancyType) ot).getName() + ":" + ((OccupancyType) ot).getDescription());
        }
        return names;
    }

    @Test
    void tableRenamesAndDeletesTypesAndSavesThemOnlyWithUniqueNames(@TempDir Path folder) throws Exception {
        OccupancyTypeManager types = types(folder, "RES1", "COM1");
        assertTrue(StudyFixture.treeTexts().contains(OccupancyTypeManager.NAME));

        AtomicReference<String> error = answerMessage("OK");
        // Renaming row 0 to COM1 duplicates row 1, so OK is refused with a message and Cancel then
        // closes without saving.
        answerWhenShown(JTable.class, table -> {
            table.setValueAt("COM1", 0, 0);
            press(SwingUtilities.getWindowAncestor(table), "OK");
            press(SwingUtilities.getWindowAncestor(table), "Cancel");
        });
        StudyFixture.onEdt(() -> new OccupancyTypeTableAction().actionPerformed(null));
        assertEquals("There are two occupancy types named COM1.", error.get());
        // After the refused OK and the Cancel the file still holds the original two types.
        assertEquals(List.of("RES1:", "COM1:"), saved(types));

        answerWhenShown(JTable.class, table -> {
            // Row 0 is renamed, row 1 (COM1) is selected and deleted, and OK saves the one
            // remaining type.
            table.setValueAt("RES1-1SNB", 0, 0);
            table.setRowSelectionInterval(1, 1);
            press(SwingUtilities.getWindowAncestor(table), "Delete");
            press(SwingUtilities.getWindowAncestor(table), "OK");
        });
        StudyFixture.onEdt(() -> new OccupancyTypeTableAction().actionPerformed(null));
        assertEquals(List.of("RES1-1SNB:"), saved(types));
    }

    /** A name still being typed in its cell when OK is pressed is saved. */
    @Test
    void tableSavesTheNameInTheCellBeingEditedOnOk(@TempDir Path folder) throws Exception {
        OccupancyTypeManager types = types(folder, "RES1");
        answerWhenShown(JTable.class, table -> {
            // The editor is started and its text changed without stopping the edit, so OK itself
            // must commit the cell.
            table.editCellAt(0, 0);
            ((JTextField) table.getEditorComponent()).setText("RES2");
            press(SwingUtilities.getWindowAncestor(table), "OK");
        });
        StudyFixture.onEdt(() -> new OccupancyTypeTableAction().actionPerformed(null));
        assertEquals(List.of("RES2:"), saved(types));
    }

    @Test
    void formSavesTheDescriptionFunctionsAndValuesOfTheTypePicked(@TempDir Path folder) throws Exception {
        OccupancyTypeManager types = types(folder, "RES1", "COM1");
        answerWhenShown(JTextField.class, name -> {
            java.awt.Window form = SwingUtilities.getWindowAncestor(name);
            // Index 1 picks COM1, the second type made by types.
            InventoryFixture.find(form, javax.swing.JList.class).setSelectedIndex(1);
            // The second text field takes the description, saved below as COM1:Retail.
            InventoryFixture.findAll(form, JTextField.class).get(1).setText("Retail");
            List<JTable> tables = InventoryFixture.findAll(form, JTable.class);
            // The structure rows are depth, damage and two error columns; row 1 gives the 25 read
            // back by getError2(1).
            enter(tables.get(0), "0 0 0 0", "2 20 15 25", "4 40 30 50");
            // Switching the combo to Content makes the same table take the content function's
            // rows.
            InventoryFixture.find(form, JComboBox.class).setSelectedItem("Content");
            enter(tables.get(0), "0 0", "4 20");
            tables.get(1).setValueAt("Normal", 0, 1);
            tables.get(1).setValueAt("0.5", 0, 3);
            // Row 1 of the third table becomes the number of stories and row 13 the compromised
            // zone height above 65, as the assertion reads them.
            tables.get(2).setValueAt("2", 1, 1);
            tables.get(2).setValueAt("3", 13, 1);
            press(form, "OK");
        });
        StudyFixture.onEdt(() -> new OccupancyTypeEditorAction().actionPerformed(null));
        assertEquals(List.of("RES1:", "COM1:Retail"), saved(types));
        OccupancyType com = (OccupancyType) reread(types).get(1);
        // getDamage takes a depth: content damage at depth 2 is 10, halfway along the line from
        // 0,0 to 4,20, and structure damage at depth 3 is 30, halfway between 20 at depth 2 and 40
        // at depth 4.
        assertEquals(List.of(30f, 10f, 25.0, 0.5, 2.0, 3.0), List.of(com.getStructureDamageFunction().getDamage(3),
            com.getContentDamageFunction().getDamage(2), com.getStructureDamageFunction().getError2(1),
            com.getFoundationHeightDistribution().getStandardDev(), com.getNumberOfStories(),
            com.getCompromisedZoneHeightGreaterThan65()));
    }

    /** A cell that is no number is refused with a message; Cancel keeps none of the edits. */
    @Test
    void formRefusesACellThatIsNoNumber(@TempDir Path folder) throws Exception {
        OccupancyTypeManager types = types(folder, "RES1");
        AtomicReference<String> error = answerMessage("OK");
        List<Object> rows = new ArrayList<>();
        answerWhenShown(JTable.class, table -> {
            // The refused 2x adds no row, so the count kept is 1, the blank row alone.
            table.setValueAt("2x", 0, 0);
            rows.add(table.getRowCount());
            table.setValueAt("2", 0, 0);
            press(SwingUtilities.getWindowAncestor(table), "Cancel");
        });
        StudyFixture.onEdt(() -> new OccupancyTypeEditorAction().actionPerformed(null));
        assertEquals("\"2x\" is not a number.", error.get());
        // The 2 typed afterwards was accepted by the table, yet after Cancel the type in memory
        // still has no ordinates.
        assertEquals(List.of(1, 0), List.of(rows.get(0),
            ((OccupancyType) types.getObjects()[0]).getStructureDamageFunction().getNumberOfOrdinates()));
    }

    /** Types the rows (numbers split by blanks) into the blank row of a damage function table. */
    static void enter(JTable table, String... rows) {
        for (String row : rows) {
            String[] cells = row.split(" ");
            // Each row goes into whatever is the last row at that moment, so the table must add a
            // new blank row once one is filled, or later rows would overwrite earlier ones.
            int r = table.getRowCount() - 1;
            for (int c = 0; c < cells.length; c++) {
                table.setValueAt(cells[c], r, c);
            }
        }
    }

    @Test
    void reportListsEveryTypeWithBlankUndefinedValues(@TempDir Path folder) throws Exception {
        types(folder, "RES1", "COM1");
        StudyFixture.onEdt(() -> new OccupancyTypeReportAction().actionPerformed(null));
        // The report opens in its own dialog, found by scanning the showing dialogs for a JTable;
        // with none found the result is null and the row count below fails.
        JTable table = StudyFixture.onEdt(() -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                JTable t = w instanceof java.awt.Dialog && w.isShowing() ? InventoryFixture.find(w, JTable.class) : null;
                if (t != null) {
                    return t;
                }
            }
            return null;
        });
        assertEquals(2, table.getRowCount());
        // COM1 is the second row, and its value in column 3 is null because the type has no such
        // value defined.
        assertEquals(java.util.Arrays.asList("COM1", null), java.util.Arrays.asList(table.getValueAt(1, 0), table.getValueAt(1, 3)));
        // The report dialog is closed so it does not stay open into the next test.
        StudyFixture.onEdt(() -> press(SwingUtilities.getWindowAncestor(table), "Close"));
    }

    /** The HAZUS import from the node's popup: after a Yes the HAZUS types go straight into an empty list, and into one that has types through the choice dialog, which leaves a type of the same name unchecked. */
    @Test
    void nodePopupImportsTheHazusTypesOnceConfirmed(@TempDir Path folder) throws Exception {
        OccupancyTypeManager types = types(folder);
        // Answering No leaves the empty list unchanged.
        answerMessage("No");
        popupItem(types, HAZUS);
        assertEquals(List.of(), saved(types));
        answerMessage("Yes");
        popupItem(types, HAZUS);
        // With the list empty, the Yes alone imports every HAZUS type, 40 in all.
        assertEquals(40, saved(types).size());
        assertTrue(saved(types).contains("RES2:HAZUS RES2: Manufactured Housing"), saved(types).toString());

        types.removeAll();
        types.addNewObject(types.newDataObject("COM1", "Mine"));
        answerMessage("Yes");
        // Now that COM1 exists the choice dialog appears; OK keeps the HAZUS COM1 unchecked, so
        // the count is 39 HAZUS types plus the user's COM1, still 40.
        answerWhenShown(ImportHazusOccupancyTypeDialog.class, dialog -> press(dialog, "OK"));
        popupItem(types, HAZUS);
        assertEquals(40, saved(types).size());
        assertTrue(saved(types).containsAll(List.of("COM1:Mine", "RES2:HAZUS RES2: Manufactured Housing")), saved(types).toString());
    }

    /** Delete All from the node's popup: every type goes, and only after a Yes. */
    @Test
    void nodePopupDeletesAllTypesOnceConfirmed(@TempDir Path folder) throws Exception {
        OccupancyTypeManager types = types(folder, "RES1", "COM1");
        answerMessage("No");
        popupItem(types, "Delete All Occupancy Types");
        assertEquals(List.of("RES1:", "COM1:"), saved(types));
        answerMessage("Yes");
        popupItem(types, "Delete All Occupancy Types");
        assertEquals(List.of(), saved(types));
    }

    /**
     * The popup item text for the HAZUS import, shared by both popup tests.
     */
    static final String HAZUS = "Import Occupancy Types from HAZUS...";

    /**
     * Takes the popup of the manager's node in the study tree and presses the named item on the
     * EDT.
     */
    static void popupItem(OccupancyTypeManager types, String item) throws Exception {
        JPopupMenu popup = InventoryFixture.popup(types);
        StudyFixture.onEdt(() -> press(popup, item));
    }
}
