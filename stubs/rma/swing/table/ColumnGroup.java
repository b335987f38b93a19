/* Stand-in for the host framework's header column group: a title over a run of adjacent columns. */
package rma.swing.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableColumn;

public class ColumnGroup {
    final String title;
    final List<TableColumn> columns = new ArrayList<>();

    public ColumnGroup(String title) {
        this.title = title;
    }

    public void add(TableColumn column) {
        columns.add(column);
    }
}
