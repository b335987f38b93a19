/* Stand-in for the host framework's table model: rows of vectors with per-column editability. */
package rma.swing.table;

import java.util.Arrays;
import java.util.Vector;

@SuppressWarnings({"rawtypes", "unchecked"})
public class RmaTableModel extends AbstractRmaTableModel implements RmaTableModelInterface {
    protected Vector rows = new Vector();
    private boolean[] editable = new boolean[0];

    public RmaTableModel() {
    }

    public RmaTableModel(Vector columnNames, Vector rows, Vector editable) {
        m_columnNames = new String[columnNames.size()];
        for (int i = 0; i < m_columnNames.length; i++) {
            m_columnNames[i] = String.valueOf(columnNames.get(i));
        }
        this.rows = rows;
        this.editable = new boolean[editable.size()];
        for (int i = 0; i < this.editable.length; i++) {
            this.editable[i] = Boolean.TRUE.equals(editable.get(i));
        }
    }

    public RmaTableModel(String[] columnNames, Object[][] rows, boolean[] editable) {
        m_columnNames = columnNames.clone();
        for (Object[] row : rows) {
            this.rows.add(new Vector(Arrays.asList(row)));
        }
        this.editable = editable.clone();
    }

    @Override
    public Vector getDataVector() {
        return rows;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public Object getValueAt(int row, int column) {
        Vector values = (Vector) rows.get(row);
        return column < values.size() ? values.get(column) : null;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        Vector values = (Vector) rows.get(row);
        if (values.size() <= column) {
            values.setSize(column + 1);
        }
        values.set(column, value);
        fireTableCellUpdated(row, column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column < editable.length && editable[column];
    }

    public void addRow(Vector row) {
        rows.add(row);
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    /** Grows the table to at least the given rows and columns; new columns have blank names. */
    public void ensureSize(int rowCount, int columnCount) {
        if (columnCount > m_columnNames.length) {
            int old = m_columnNames.length;
            m_columnNames = Arrays.copyOf(m_columnNames, columnCount);
            Arrays.fill(m_columnNames, old, columnCount, "");
            fireTableStructureChanged();
        }
        while (rows.size() < rowCount) {
            addRow(new Vector());
        }
    }
}
