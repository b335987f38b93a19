/* Stand-in for the host framework's decimal renderer: right-aligned numbers with a fixed number of decimals or a given format. */
package rma.swing.table;

import java.awt.Component;
import java.awt.Font;
import java.text.DecimalFormat;

import javax.swing.JTable;

public class DecimalCellRenderer extends RmaCellRenderer {
    private DecimalFormat format;
    private boolean allowDefaultFont;

    public DecimalCellRenderer(int decimals) {
        format = new DecimalFormat(decimals > 0 ? "#,##0." + "0".repeat(decimals) : "#,##0");
        setHorizontalAlignment(RIGHT);
    }

    public void setDecimalFormat(DecimalFormat format) {
        this.format = format;
    }

    /** True keeps the table's font; false (the default) shows numbers in a fixed-width font so digits line up. */
    public void setAllowDefaultFont(boolean allowDefaultFont) {
        this.allowDefaultFont = allowDefaultFont;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column) {
        Component component = super.getTableCellRendererComponent(table, value, selected, focus, row, column);
        if (!allowDefaultFont) {
            component.setFont(new Font(Font.MONOSPACED, Font.PLAIN, table.getFont().getSize()));
        }
        return component;
    }

    @Override
    protected String format(double number, JTable table) {
        return format.format(number);
    }
}
