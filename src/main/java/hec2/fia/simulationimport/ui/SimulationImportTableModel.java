package hec2.fia.simulationimport.ui;

import com.rma.model.Project;

import hec2.fia.model.Simulation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

/**
 *
 * Model for the table which must track project name, a combo box of simulation names, and then simulation
 * progress.
 *
 *
 */
public class SimulationImportTableModel extends AbstractTableModel {

    //contains the data in slightly more easy access lookup form vs putting everything in an array.
    private List<Row> mRowList = new ArrayList<Row>();
    //Column names.
    String[] mColumns = null;

    public SimulationImportTableModel() {
        // The bundle keys are in column order: project, simulation, progress, which matches the
        // indexes used in getValueAt.
        mColumns = new String[]{ResourceBundle.getBundle("hec2/fia/simulationimport/ui/Bundle").getString("Table.Project.Column.label"),
                ResourceBundle.getBundle("hec2/fia/simulationimport/ui/Bundle").getString("Table.Simulation.Column.label"),
                ResourceBundle.getBundle("hec2/fia/simulationimport/ui/Bundle").getString("Table.Progress.Column.label")};
    }

    /**
     * Return the proper string for this column from a string bundle.
     * @param column - column of interest.
     * @return string label of this column
     */
    @Override
    public String getColumnName(int column) {
        return mColumns[column];
    }

    /**
     * Calculate if the passed column can be edited in the UI.  Only the simulation column may be
     * edited, row number does not matter.
     * @param rowIndex
     * @param columnIndex
     * @return
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case 0: return false;
            case 1: return true;
            case 2: return false;
            default: return false;
        }
    }

    /**
     * @return total rows in the table.
     */
    public int getRowCount() {
        return mRowList.size();
    }

    /**
     * @return total columns in the table.
     */
    public int getColumnCount() {
        // This must match the three labels in mColumns, which getColumnName indexes directly.
        return 3;
    }

    /**
     * Return the data at the given row,column.
     * @param rowIndex  row of interest
     * @param columnIndex column of interest
     * @return the data
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        Row r = mRowList.get(rowIndex);
        switch (columnIndex) {
            case 0: return r.p.getName();
            // Despite its name, this field holds the one selected Simulation object, not a list of
            // names.
            case 1: return r.simulationNames;
            case 2: return r.importProgress;
            default: return null;
        }
    }

    /**
     * Set the passed value into the table model.
     * @param aValue the value to insert.
     * @param rowIndex the row
     * @param columnIndex
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        Row r = mRowList.get(rowIndex);
        switch (columnIndex) {
            case 0: //this shouldn't be doable but does no harm.
                break;
            // The editor returns the selected combo item, which may be null; a null here means the
            // row is skipped on import.
            case 1: r.simulationNames = (Simulation)(aValue);
                break;
            case 2: //progress is not changed from the table.
                break;
        }
    }

    /**
     * Set the import progress of a single row and notify the table.
     *
     * @param row - row of the cell to update.
     * @param progress - the new progress value.
     */
    public void setImportProgress(int row, int  progress) {
        Row r = mRowList.get(row);
        r.importProgress = progress;
        // Only the progress cell is repainted.
        fireTableCellUpdated(row,2);
    }

    /**
     * Add a project to the table model, this will append a row off the bottom of the table and set
     * the project name to this projects name.
     * @param p the project to add.
     */
    public void addProject(Project p) {
        // A null project adds no row, so the caller's use of the last row index would then point
        // at an earlier row.
        if (p == null) return;
        Row r = new Row();
        r.p = p;
        mRowList.add(r);
        fireTableRowsInserted(mRowList.size() - 1, mRowList.size() - 1);
    }

    Project getProject(int row) {
        return mRowList.get(row).p;
    }
    Simulation getSimulation(int row) {
        return mRowList.get(row).simulationNames;
    }

    private class Row {

        Project p; //each row will have one and only one project.  Multiples will be represented on multiple rows.
        Simulation simulationNames = null; //selected simulation.
        int importProgress = 0; //import progress.
    }
}
