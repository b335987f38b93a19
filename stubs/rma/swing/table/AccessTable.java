/* Stand-in for the host framework's record table: an RmaJTable with column widths, row navigation and a modified flag. */
package rma.swing.table;

import java.awt.Component;

import rma.swing.RmaJTable;

public class AccessTable extends RmaJTable {
    private boolean modified;

    public AccessTable(Component owner) {
        super(owner);
    }

    /** A value entered in a cell marks the table modified. */
    @Override
    public void setValueAt(Object value, int row, int column) {
        super.setValueAt(value, row, column);
        modified = true;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public void setColumnWidths(int[] widths) {
        for (int i = 0; i < widths.length && i < getColumnCount(); i++) {
            getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
        }
    }

    /** Gives every column the table's default renderer for its class. */
    public void setCellRenderer() {
        for (int i = 0; i < getColumnCount(); i++) {
            getColumnModel().getColumn(i).setCellRenderer(getDefaultRenderer(getColumnClass(i)));
        }
    }

    /** Selects the rows and, when asked, scrolls them into view. */
    public void setRowSelectionInterval(int first, int last, boolean scroll) {
        setRowSelectionInterval(first, last);
        if (scroll) {
            scrollRectToVisible(getCellRect(first, 0, true));
        }
    }
}
