/* Stand-in for the host framework's table model base: column names, a parameter id per column for units headers, and a unit system; empty until a subclass supplies rows. */
package rma.swing.table;

import javax.swing.table.AbstractTableModel;

import rma.swing.UnitsText;

public abstract class AbstractRmaTableModel extends AbstractTableModel {
    protected String[] m_columnNames = new String[0];
    private int unitSystem = UnitsText.unitSystem();

    @Override
    public int getRowCount() {
        return 0;
    }

    @Override
    public Object getValueAt(int row, int column) {
        return null;
    }

    @Override
    public int getColumnCount() {
        return m_columnNames.length;
    }

    @Override
    public String getColumnName(int column) {
        return m_columnNames[column];
    }

    /** Parameter id of the column's values, whose units fill "%S" in its header; -1 for none. */
    public int getColumnParameter(int column) {
        return -1;
    }

    public int getUnitSystem() {
        return unitSystem;
    }

    public void setUnitSystem(int unitSystem) {
        this.unitSystem = unitSystem;
    }
}
