package hec2.fia.ui.inventory;

import hec.appInterface.AppDaddy;
import hec.event.DataListEvent;
import hec.event.DataListListener;
import hec.map.appInterface.MapApplicationFrame;
import hec.model.DataListLoader;

import hec2.fia.editors.StructureEditorManager;
import hec2.fia.map.StructureManagerGlyph;
import hec2.fia.model.DamageCategory;
import hec2.fia.model.IStructure;
import hec2.fia.model.StructureManager;
import hec2.fia.ui.StructureTableModel;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;
import rma.swing.table.AccessTable;
import rma.swing.table.ComboBoxRenderer;
import rma.swing.table.RmaCellEditor;
import rma.util.RMAConst;

/**
 *
 * A <code>StructureEditor</code> that presents the structures of the
 * inventory in a table.
 *
 * An AccessTable is used for presentation of the data.
 */
public class StructureTableEditor extends StructureEditor implements DataListListener
{

    /**
     * Created in buildControls and given a fresh model on every fillForm; all navigation and save
     * methods assume it is non-null.
     */
    AccessTable structureTable;

    public StructureTableEditor(Frame parent, boolean modal, StructureManagerGlyph glyph) {
        super(parent, modal, glyph);
        // Records are reached through table row selection, so the inherited selector is hidden in
        // every constructor.
        selectorPanel.setVisible(false);
    }

    public StructureTableEditor(Frame parent, boolean modal, StructureManager inventory) {
        super(parent, modal, inventory);
        selectorPanel.setVisible(false);
    }

    public StructureTableEditor(Dialog parent, boolean modal, StructureManager inventory) {
       super(parent, modal, inventory);
       selectorPanel.setVisible(false);
    }

    public StructureTableEditor(Dialog parent, StructureManagerGlyph glyph) {
        super(parent, glyph);
        selectorPanel.setVisible(false);
    }


    /**
     * Closes the current StructureEditor.  If data has changed, the user is
     * prompted to save the changes.
     */
    public void closeStructureEditor() {
        if (isModified()) {
            // Choice 0 is YES_OPTION; NO or closing the prompt discards edits, and the form closes
            // either way.
            int choice = JOptionPane.showConfirmDialog(this, "Data has changed. Save changes", "Confirm Changes", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
         if (choice == 0) //yes
             saveForm();
        }
        closeForm();
    }


    /**
     * Forces the current table model to sort the current table data
     * in ascending order by the column currently sorted upon.  Calls the
     * table model to sort() the data.
     */
    public void sortAscending() {
        // Commits any in-progress cell edit first so the typed value is sorted with the rest of
        // the data.
        structureTable.commitEdit(true);
        StructureTableModel model = (StructureTableModel)structureTable.getModel();
        model.sortAscending();
        // Sorting reorders rows but changes no values, so the table is not left marked as
        // modified.
        structureTable.setModified(false);
    }

    /**
     * Forces the current table model to sort the current table data
     * in descending order by the column currently sorted upon.  Calls the
     * table model to sort() the data.
     */
    public void sortDescending() {
        structureTable.commitEdit(true);
        StructureTableModel model = (StructureTableModel)structureTable.getModel();
        model.sortDescending();
        structureTable.setModified(false);
    }

    /**
     * Sets the current table selected row to the first record.
     */
    public void firstRecord() {
        // With an empty table row 0 does not exist; callers must not invoke this without rows.
        structureTable.setRowSelectionInterval(0, 0, true);

    }

    /**
     * Sets the current table selected row to the last record in the table.
     */
    public void lastRecord() {
        int last = structureTable.getRowCount() - 1;
        // On an empty table last is -1, so this selection call receives a negative index.
        structureTable.setRowSelectionInterval(last, last, true);
    }

    /**
     * Sets the current table selected row index to the next record in the table, if
     * one exists.
     */
    public void nextRecord() {
        int last = structureTable.getRowCount() - 1;
        int current = structureTable.getSelectedRow();
        // With no selection current is -1, so this moves to row 0; at the last row nothing
        // happens.
        if (current < last)
            structureTable.setRowSelectionInterval(++current, current, true);
    }

    /**
     * Sets the current table selected row index to the previous record in the table, if
     * one exists.
     */
    public void previousRecord() {
        int current = structureTable.getSelectedRow();
        // Nothing happens at row 0 or with no selection, so there is no wrap to the end.
        if (current > 0)
            structureTable.setRowSelectionInterval(--current, current, true);
    }


    /**
     * Selects the first record within the dataset starting from the current selected row,
     * that matches the given search criteria.
     * @param match The string to search for.
     * @param wrap Flag to indicate searching from starting row to the end of the dataset,
     * then continuing search from the beginning of the dataset to selected row.
     * @param wholeWord Flag to indicate search criteria as whole word only.
     * @param caseSensitive Flag to indicate case sensitivity.
     * @return true if a record was found; false if the record was not found.
     */
    public boolean selectFirstRecord(String match, boolean wrap, boolean wholeWord, boolean caseSensitive) {
        StructureTableEditorTableModel model = (StructureTableEditorTableModel)structureTable.getModel();

        int idx = structureTable.getSelectedRow();
        //if no current selection, set "start" to begining of the Table
        if (idx < 0) {
            idx = 0;
        }
        //if current selection refers to last record, keep it as "start"
        else if (idx == structureTable.getRowCount() - 1) {
        }
        //else (current selection is within Table), set "start" to next record from selected record
        else {
            idx++;
        }

        // A returned -1 means no match; any other value is a row index in the model's current
        // order.
        idx = model.firstIndexOf(match, idx, wrap, wholeWord, caseSensitive); // first candidate will be "start" row
        if (idx == -1)
            return false;
        else {
            IStructure structure = model.getStructure(idx);
            setSelectedStructure(structure);
            return true;
        }
    }

    /**
     * Selects the last record found within the dataset starting from the current selected row,
     * that matches the given search criteria.
     * @param match The string to search for.
     * @param wholeWord Option to indicate search criteria as whole word only.
     * @param caseSensitive Option to indicate case sensitivity.
     * @return true if a record was found; false if the record was not found.
     */
    public boolean selectLastRecord(String match, boolean wholeWord, boolean caseSensitive) {
        StructureTableEditorTableModel model = (StructureTableEditorTableModel)structureTable.getModel();

        int idx = structureTable.getSelectedRow();

        //if no current selection, or selection is the first record, then start from the first record
         if (idx < 1)
          idx =0;
        //unless the current selection refers to the last record, start from the previous record
        else if (idx != model.getRowCount() - 1)
            idx--;

        idx = model.lastIndexOf(match, idx, wholeWord, caseSensitive);
        if (idx == -1)
            return false;
        else {
            IStructure structure = model.getStructure(idx);
            setSelectedStructure(structure);
            return true;
        }
    }

    /**
     * Field values are set based on the view's current data.  This method is
     * typically called when a view is open, but the underlying data has
     * changed from a different application component.  This method places
     * current model data on the editor.
     */
    public void fillForm() {

        long[] ids = super.getEditableIds();
        String[] colNames = {" \nStructure\nName", "Damage\nCategory\nName", "Structure\nOccupancy Type\nName"};
        StructureTableModel model =
            new StructureTableEditorTableModel(StructureEditorTableDelegate.class.getName(),
                                   colNames, _structureDataList, ids);
        // Adds an extra row to the model before it is shown, in addition to one row per editable
        // id.
        model.addRow();
        structureTable.setModel(model);

        _damageCategoryDataList =
            DataListLoader.getDataListLoader().getCommonDataList(DamageCategory.class.getName());
        Object[] dcList = (Object[])(_damageCategoryDataList.getObjectArray());

        // Column 1 gets a combo editor filled with damage categories; fillDamageCategoryCombo
        // later refills this same editor in place.
        RmaJComboBox cBoxEditor = (RmaJComboBox)structureTable.setComboBoxEditor(1, dcList);
        cBoxEditor.setModifiable(true);

        // Column 2 uses its own editor so each row is offered only non-unique occupancy types plus
        // its own unique one.
        structureTable.getColumnModel().getColumn(2).setCellEditor(new UniqueOccupancyTypeCellEditor());
        structureTable.getColumnModel().getColumn(2).setCellRenderer(new ComboBoxRenderer());
        fillDamageCategoryCombo();

        structureTable.setPreferredScrollableViewportSize(new Dimension(700, 250));
        // Five widths are given although the model is built with three column names.
        structureTable.setColumnWidths(new int[] {120, 120, 120, 120, 220});

    }

    /**
     * Reuses the existing column 1 editor, so fillForm must have installed it before this runs.
     */
    private void fillDamageCategoryCombo() {
        Object[] dcList = (Object[])(_damageCategoryDataList.getObjectArray());
        RmaJComboBox cBoxEditor =
            (RmaJComboBox) ((RmaCellEditor)structureTable.getColumnModel().getColumn(1).getCellEditor()).getComponent();
        ((RmaListModel)cBoxEditor.getModel()).setAll(dcList);
    }


    /**
     * Removes all editing changes made by user, and calls for the table model
     * to resetModel(), restoring the editor to the same state as when the user
     * launched the editor.
     */
    public void undoAllEdits() {
        // Pending cell edit is dropped, not committed, so the reset does not keep a half-typed
        // value.
        StructureTableModel model = (StructureTableModel)structureTable.getModel();
        structureTable.commitEdit(false);
        model.resetModel();
        setModified(false);
    }


    /**
     * When table is SortedModel, row index of selected model and row index of
     * underlying model could be different. The table may be sorted by another
     * field, so we locate the structure in the table model. If the structure
     * is not found in the table model, nothing is selected.
     *
     * @param structure The structure to select within the table
     *
     */
    protected void setSelectedStructure(IStructure structure) {
        if (structure == null) {
            structureTable.clearSelection();
            structureTable.repaint();
            return;
        }

        long recordId = structure.getId();
        int row = ((StructureTableModel)structureTable.getModel()).getRow(recordId);

        // The structure is not in the table model; the previous selection is left unchanged.
        if (RMAConst.isUndefinedValue(row))
            return;

        // Selects column 0 as well so the row highlight and keyboard focus start at the name cell.
        structureTable.getColumnModel().getSelectionModel().setSelectionInterval(0, 0);
        structureTable.setRowSelectionInterval(row, row, true);
        structureTable.repaint();

    }

    /**
     * Returns current selected (highlighted) row's structure object.
     *
     * @return The current selected structure object.
     *
     */
    protected IStructure getSelectedStructure() {
        int row = structureTable.getSelectedRow();
        // With no selection this passes -1 to the model.
        return ((StructureTableEditorTableModel)structureTable.getModel()).getStructure(row);
    }

    protected void occupancyTypeDataListUpdated(DataListEvent e) {
        // not necessary in Table Editor
    }

    protected void damageCategoryDataListUpdated(DataListEvent e) {
        // Refills the column 1 combo in place, so damage category changes appear without
        // rebuilding the table.
        fillDamageCategoryCombo();
        structureTable.repaint();
    }

    public void structureDataListUpdated(DataListEvent e) {
        // not necessary in Table Editor
    }


    /**
     * All user edits to the <code>AccessTable</code> displayed are saved.
     * @return true if the changes were saved successfully; false if some or all
     * of the saving could not occur.
     */
    public boolean saveForm() {
         structureTable.commitEdit(true);
        // setModified(false) and the map redraw happen only when the model reports every change
        // committed.
        boolean result = ((StructureTableModel)structureTable.getModel()).commitTable();
        if (result) {
            setModified(false);
                      //      redraw the map to show any changes
            MapApplicationFrame frame = (MapApplicationFrame)AppDaddy.getFrame();
                         // The frame cast runs before this check, so the map is repainted only
                         // when both app and frame exist.
                         if (AppDaddy.getApp() != null && AppDaddy.getFrame() != null)
                             frame.getMapPanel().paintMap();
        }
        return result;
    }

    /**
     * Constructs controls for user-manipulation of the <code>AccessTable</code>
     * within this<code>StructureTableEditor</code>.
     * Includes:<br>
     * <OL>
     *  <LI> an <B>AccessTable</B>, which displays the Structure Name, Damage
     *  Category and Occupancy Type data.
     *  <LI> a <B>Cancel</B> button, which closes the entire editor
     *  <LI> a <B>Save</B> button, which saves the changes
     *  <LI> a <B>Save & Close</B> button, which saves the changes and closes the entire editor
     * </OL>
     */
    protected void buildControls() {

        getContentPane().setLayout(new GridBagLayout());

        structureTable = new AccessTable(this);
        structureTable.setMlHeaderRenderer();
        structureTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        structureTable.setCellRenderer();

        /*
         * Create the PopupMenuItem and add to Table menu
         */
        JMenuItem editStructureMenuItem = new JMenuItem("Edit Structure");
        structureTable.getPopupMenu().insert(editStructureMenuItem, 0);
        editStructureMenuItem.addActionListener(new ActionListener() {
             public void actionPerformed(ActionEvent e) {
                 int row = -1;
                 // Commits the open cell edit so the record written and the name read below
                 // include it.
                 structureTable.commitEdit(true);
                 if ((row = structureTable.getSelectedRow()) < 0)
                     return;
                 StructureTableModel smodel = (StructureTableModel)structureTable.getModel();
                 if (smodel.hasRecordChanged(row)) {
                     // Saves just this row before opening the form editor, so that editor reads
                     // the edited values.
                     smodel.commitRecord(row);
                 }
                 // The structure is passed to the form editor by the name in column 0 of the
                 // selected row.
                 String name = (String)structureTable.getCell(row, 0);
                 StructureEditorManager.openStructureFormEditor(_parent, name);
             }
        });

        getContentPane().add(structureTable.getScrollPane(), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                              GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, RmaInsets.insets(5,5,0,5), 0, 0));
        getContentPane().add(cmdPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.insets(5,5,5,5), 0, 0));
        cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
            public void buttonCmdActionPerformed(ActionEvent e) {
                // IDs 8, 2 and 4 are save-and-close, save and close; on a failed save the form
                // stays open.
                if (e.getID() == 8) { // save and close
                    if (saveForm())
                        closeForm();
                }
                else if (e.getID() == 2) { // save
                    saveForm();
                }
                else if (e.getID() == 4) { // close
                    closeForm();
                }
            }
        });

        pack();
    }

    private void closeForm() {
        // Hidden and disposed without a modified check; only closeStructureEditor prompts to save.
        setVisible(false);
        dispose();
    }
}
