/*
 * Lets the user rename, describe and delete the occupancy types of the open study in a modal
 * table. It also supplies what the editor and report actions share: the lookup of the study's
 * occupancy type list and OccupancyTypeTableModel. The model keeps names, descriptions and
 * deletions in its own lists and edited value copies in a map, and nothing reaches the
 * OccupancyTypeManager until apply, which checks names first, then removes, updates and saves. OK
 * ends any open cell edit and calls apply; Cancel drops the model. Project open and close events
 * turn the action on and off.
 */
package hec2.fia.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;
import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;

import hec.model.DataListLoader;

import hec2.fia.model.OccupancyType;
import hec2.fia.model.OccupancyTypeManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Opens the study's occupancy types in a table: names and descriptions are edited in place,
 * types can be deleted, and OK saves the occupancy type list.
 */
public class OccupancyTypeTableAction extends BrowserAction implements ProjectListener {

    public OccupancyTypeTableAction() {
        this("OccupancyTypeTableAction", "Fia.OccupancyType.Table");
    }

    /**
     * An action of the study's occupancy types, named by the bundle text of the key; enabled while
     * a study is open.
     */
    protected OccupancyTypeTableAction(String methodName, String i18nKey) {
        super("", null, methodName);
        FiaActions.setTextAndIcon(this, i18nKey);
        setNeedsProject(true);
    }

    /**
     * @return the occupancy type list of the open study
     */
    static OccupancyTypeManager getOccupancyTypeManager() {
        // The list is the common data list stored under OccupancyType's class name; callers treat
        // a null result as no list and do nothing.
        return (OccupancyTypeManager) DataListLoader.getDataListLoader().getCommonDataList(OccupancyType.class.getName());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final BrowserFrame frame = Browser.getBrowserFrame();
        final OccupancyTypeManager ocm = getOccupancyTypeManager();
        if (frame.getCurrentProject() == null || ocm == null) {
            return;
        }
        final OccupancyTypeTableModel model = new OccupancyTypeTableModel(ocm, true);
        final JTable table = new JTable(model);
        // Sorting changes only the view order, so row indices passed to the model must be
        // converted.
        table.setAutoCreateRowSorter(true);
        // Modal, so this method returns only after OK or Cancel hides it.
        final JDialog dialog = new JDialog(frame, (String) getValue(Action.NAME), true);
        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        JScrollPane scroll = new JScrollPane(table);
        scroll.setPreferredSize(new Dimension(800, 400));
        content.add(scroll, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton delete = new JButton("Delete");
        delete.addActionListener(evt -> {
            int row = table.getSelectedRow();
            if (row >= 0) {
                // The sorter may have reordered rows, so the selected view row is converted to its
                // model row; with no selection, row is -1 and nothing happens.
                model.removeRow(table.convertRowIndexToModel(row));
            }
        });
        JButton ok = new JButton("OK");
        ok.addActionListener(evt -> {
            // Commits a name or description still being typed, so apply checks it too.
            if (table.isEditing()) {
                table.getCellEditor().stopCellEditing();
            }
            // A rejected apply leaves the dialog open with its edits.
            if (model.apply()) {
                dialog.setVisible(false);
            }
        });
        JButton cancel = new JButton("Cancel");
        // Cancel hides without apply, so deletions and renames are dropped with the model.
        cancel.addActionListener(evt -> dialog.setVisible(false));
        buttons.add(delete);
        buttons.add(ok);
        buttons.add(cancel);
        content.add(buttons, BorderLayout.SOUTH);
        dialog.setContentPane(content);
        dialog.pack();
        dialog.setLocationRelativeTo(frame);
        dialog.setVisible(true);
    }

    @Override
    public void projectOpened(ProjectEvent evt) {
        // Enabled only while a study is open; the other project events leave it as it is.
        setEnabled(true);
    }

    @Override
    public void projectClosed(ProjectEvent evt) {
        setEnabled(false);
    }

    @Override
    public void projectLoaded(ProjectEvent evt) {
        // not needed
    }

    @Override
    public void projectSaved(ProjectEvent evt) {
        // not needed
    }

    @Override
    public void childProjectOpened(ProjectEvent evt) {
        // not needed
    }

    @Override
    public void childProjectClosed(ProjectEvent evt) {
        // not needed
    }

    /**
     * The occupancy types of a list, one a row: name, description and the values the computes
     * read. When editable, names and descriptions change in the table and reach the types (and
     * deleted rows leave the list) only on apply, as do the values edited in a type's copy.
     */
    static class OccupancyTypeTableModel extends AbstractTableModel {

        /**
         * Columns 0 and 1 are editable text; columns 2 to 6 are read-only numbers taken from the
         * type.
         */
        static final String[] COLUMNS = {"Name", "Description", "Foundation Height", "Structure Value",
            "Stories", "Cars", "Car Carry Capacity"};

        private final OccupancyTypeManager mManager;
        private final boolean mEditable;
        /**
         * mTypes, mNames and mDescriptions are parallel by row, so every removal must touch all
         * three.
         */
        private final List<OccupancyType> mTypes = new ArrayList<OccupancyType>();
        private final List<String> mNames = new ArrayList<String>();
        private final List<String> mDescriptions = new ArrayList<String>();
        /**
         * Removed types wait here until apply removes them from the list by id.
         */
        private final List<OccupancyType> mDeleted = new ArrayList<OccupancyType>();
        /**
         * Maps each original type to its working copy, made on the first edit of its row.
         */
        private final Map<OccupancyType, OccupancyType> mEdits = new HashMap<OccupancyType, OccupancyType>();

        OccupancyTypeTableModel(OccupancyTypeManager manager, boolean editable) {
            mManager = manager;
            mEditable = editable;
            for (Object object : manager.getObjects()) {
                OccupancyType ot = (OccupancyType) object;
                mTypes.add(ot);
                mNames.add(ot.getName());
                // A null description shows as empty text.
                mDescriptions.add(ot.getDescription() == null ? "" : ot.getDescription());
            }
        }

        @Override
        public int getRowCount() {
            return mTypes.size();
        }

        @Override
        public int getColumnCount() {
            return COLUMNS.length;
        }

        @Override
        public String getColumnName(int column) {
            return COLUMNS[column];
        }

        @Override
        public Class<?> getColumnClass(int column) {
            // Double for the numeric columns lets a row sorter compare numbers, not text.
            return column < 2 ? String.class : Double.class;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return mEditable && column < 2;
        }

        @Override
        public Object getValueAt(int row, int column) {
            OccupancyType ot = mTypes.get(row);
            double value;
            switch (column) {
                case 0:
                    return mNames.get(row);
                case 1:
                    return mDescriptions.get(row);
                case 2:
                    value = ot.getFoundationHeight();
                    break;
                case 3:
                    value = ot.getStructureValue();
                    break;
                case 4:
                    value = ot.getNumberOfStories();
                    break;
                case 5:
                    value = ot.getNumCars();
                    break;
                default:
                    value = ot.getCarCarryCap();
            }
            // an undefined value is shown blank
            return RMAConst.isValidValue(value) ? (Object) value : null;
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            // Only name and description are stored, trimmed, so a blank entry becomes an empty
            // name that apply rejects; an edit in any other column changes nothing, though it
            // still reports the cell updated.
            String text = value == null ? "" : value.toString().trim();
            if (column == 0) {
                mNames.set(row, text);
            } else if (column == 1) {
                mDescriptions.set(row, text);
            }
            fireTableCellUpdated(row, column);
        }

        void removeRow(int row) {
            // The type moves to mDeleted, and the name and description at the same index go too,
            // keeping the lists parallel.
            mDeleted.add(mTypes.remove(row));
            mNames.remove(row);
            mDescriptions.remove(row);
            fireTableRowsDeleted(row, row);
        }

        /**
         * @return the copy of the row's type whose values are edited; they reach the type on apply
         */
        OccupancyType edit(int row) {
            // computeIfAbsent copies a type once, so later calls for the same row return the same
            // copy with its edits; apply reads copies only for rows still in mTypes.
            return mEdits.computeIfAbsent(mTypes.get(row), ot -> {
                OccupancyType copy = new OccupancyType();
                copy.copyInto(ot);
                return copy;
            });
        }

        /**
         * Writes the edits into the list and saves it; false, with a message, when the names are
         * empty or not unique.
         */
        boolean apply() {
            // All names are checked before anything changes, so a rejected apply leaves the list
            // as it was; for example, names A, B, A stop at the second A.
            List<String> seen = new ArrayList<String>();
            for (String name : mNames) {
                if (name.isEmpty() || seen.contains(name)) {
                    RMAIO.postError(Browser.getBrowserFrame(), name.isEmpty() ? "An occupancy type needs a name."
                            : "There are two occupancy types named " + name + ".");
                    return false;
                }
                seen.add(name);
            }
            for (OccupancyType ot : mDeleted) {
                mManager.removeObject(ot.getId());
            }
            for (int i = 0; i < mTypes.size(); i++) {
                OccupancyType ot = mTypes.get(i);
                if (mEdits.containsKey(ot)) {
                    // The copy's values go into the real type; name and description are set
                    // afterwards, so the table's text wins over whatever the copy carries.
                    ot.copyInto(mEdits.get(ot));
                }
                ot.setName(mNames.get(i));
                ot.setDescription(mDescriptions.get(i));
                mManager.saveObject(ot);
            }
            // Cleared so that a later apply on this model does not remove them again.
            mDeleted.clear();
            // The list is marked modified before saveData writes it.
            mManager.setModified(true);
            mManager.saveData();
            return true;
        }
    }
}
