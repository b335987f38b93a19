/* Stand-in for the host framework's multi-line header renderer: "\n" in a header starts a new line, "%S" shows the column's units. */
package rma.swing.table;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

import rma.swing.RmaJTable;

public class MleHeadRenderer extends JLabel implements TableCellRenderer {
    public MleHeadRenderer() {
        setHorizontalAlignment(CENTER);
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column) {
        String text = value == null ? "" : value.toString();
        if (table instanceof RmaJTable && column >= 0) {
            text = ((RmaJTable) table).fillUnits(text, column);
        }
        setText(text.contains("\n")
                ? "<html><center>" + text.replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>") + "</center></html>"
                : text);
        if (table != null) {
            setFont(table.getTableHeader().getFont());
            setForeground(table.getTableHeader().getForeground());
            setBackground(table.getTableHeader().getBackground());
        }
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        return this;
    }
}
