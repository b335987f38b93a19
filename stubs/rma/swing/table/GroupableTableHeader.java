/* Stand-in for the host framework's groupable header: column groups drawn as a title band above their columns; tall enough for multi-line headers. */
package rma.swing.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class GroupableTableHeader extends JTableHeader {
    private final List<ColumnGroup> groups = new ArrayList<>();

    public GroupableTableHeader(TableColumnModel model) {
        super(model);
    }

    @Override
    public void updateUI() {
        super.updateUI();
        setUI(new GroupHeaderUI());
    }

    /** Adds a group; groups whose columns have all left the column model are dropped. */
    public void addColumnGroup(ColumnGroup group) {
        List<TableColumn> current = Collections.list(getColumnModel().getColumns());
        groups.removeIf(g -> Collections.disjoint(g.columns, current));
        groups.add(group);
        setReorderingAllowed(false);
        resizeAndRepaint();
    }

    private int bandHeight() {
        return groups.isEmpty() ? 0 : getFontMetrics(getFont()).getHeight() + 6;
    }

    /** Measures every column's header, not only the first one, so multi-line headers fit. */
    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
            TableColumn column = getColumnModel().getColumn(i);
            size.height = Math.max(size.height, rendererOf(column)
                    .getTableCellRendererComponent(getTable(), column.getHeaderValue(), false, false, -1, i).getPreferredSize().height);
        }
        size.height += bandHeight();
        return size;
    }

    private TableCellRenderer rendererOf(TableColumn column) {
        return column.getHeaderRenderer() != null ? column.getHeaderRenderer() : getDefaultRenderer();
    }

    private ColumnGroup groupOf(TableColumn column) {
        for (ColumnGroup group : groups) {
            if (group.columns.contains(column)) {
                return group;
            }
        }
        return null;
    }

    private class GroupHeaderUI extends BasicTableHeaderUI {
        @Override
        public void paint(Graphics g, JComponent c) {
            TableColumnModel model = getColumnModel();
            int band = bandHeight();
            List<ColumnGroup> painted = new ArrayList<>();
            for (int i = 0; i < model.getColumnCount(); i++) {
                TableColumn column = model.getColumn(i);
                Rectangle cell = getHeaderRect(i);
                ColumnGroup group = groupOf(column);
                if (group != null) {
                    if (!painted.contains(group)) {
                        painted.add(group);
                        Rectangle top = new Rectangle(cell.x, 0, 0, band);
                        for (int j = i; j < model.getColumnCount() && group.columns.contains(model.getColumn(j)); j++) {
                            top.width += model.getColumn(j).getWidth();
                        }
                        paintCell(g, getDefaultRenderer(), group.title, -1, top);
                    }
                    cell.y += band;
                    cell.height -= band;
                }
                paintCell(g, rendererOf(column), column.getHeaderValue(), i, cell);
            }
        }

        private void paintCell(Graphics g, TableCellRenderer renderer, Object value, int column, Rectangle bounds) {
            Component component = renderer.getTableCellRendererComponent(getTable(), value, false, false, -1, column);
            rendererPane.paintComponent(g, component, header, bounds.x, bounds.y, bounds.width, bounds.height, true);
        }
    }
}
