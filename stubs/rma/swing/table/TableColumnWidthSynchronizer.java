/* Stand-in for the host framework's column width synchronizer: a column resized in one table gets the same width in the other. */
package rma.swing.table;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TableColumnWidthSynchronizer implements PropertyChangeListener {
    private final JTable first;
    private final JTable second;
    private boolean updating;

    public TableColumnWidthSynchronizer(JTable first, JTable second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        if (updating || !"width".equals(e.getPropertyName())) {
            return;
        }
        TableColumn column = (TableColumn) e.getSource();
        int index = indexOf(first.getColumnModel(), column);
        TableColumnModel other = second.getColumnModel();
        if (index < 0) {
            index = indexOf(other, column);
            other = first.getColumnModel();
        }
        if (index < 0 || index >= other.getColumnCount()) {
            return;
        }
        updating = true;
        other.getColumn(index).setPreferredWidth(column.getWidth());
        other.getColumn(index).setWidth(column.getWidth());
        updating = false;
    }

    private static int indexOf(TableColumnModel model, TableColumn column) {
        for (int i = 0; i < model.getColumnCount(); i++) {
            if (model.getColumn(i) == column) {
                return i;
            }
        }
        return -1;
    }
}
