package hec2.fia.simulationimport.ui;

import hec2.fia.model.Simulation;

import java.awt.Component;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import rma.swing.list.RmaListModel;

/**
 *
 * A custom cell editor to allow combo boxes to be displayed within cells of tables.
 *
 *
 */
public class SimulationComboboxTableCellEditor extends AbstractCellEditor implements TableCellEditor {

    //A map of available values which may exist within an editor combobox.
    Map<Integer, List<Simulation>> editorValueMap = new HashMap<>();
    //The combo box which will be presented within a table cell for selecting a simulation.
    JComboBox jComboBox = new JComboBox();

    /**
     *
     * @return the selected object
     */
    @Override
    public Object getCellEditorValue() {
        return jComboBox.getSelectedItem();
    }

    /**
     * Fill the combo box with the simulations specific to the cell.  Here we are relying on the
     * row of the cell to identify the project and all simulations contained within the project.
     * @param table
     * @param value
     * @param isSelected
     * @param row
     * @param column
     * @return the cell editor in the form of a component
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // Rows with no registered list get a null list; the combo box then shows no choices.
        jComboBox.setModel(new RmaListModel(true, editorValueMap.get(row)));
        // The current cell value is selected again, so opening the editor keeps the simulation
        // already chosen.
        jComboBox.setSelectedItem(value);
        return jComboBox;
    }

    /**
     * Adds a list of objects to the available options in this combo box within the table cell.
     * @param row - row that this combo box lives on.
     * @param simList the list of simulations.
     */
    public void addSimulationList(int row, List<Simulation> simList) {
        editorValueMap.put(row, simList);
    }
}
