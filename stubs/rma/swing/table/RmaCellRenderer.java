/* Stand-in for the host framework's cell renderer: numbers shown right-aligned with the table's display scale and precision, undefined numbers blank. */
package rma.swing.table;

import hec.data.ParamDouble;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import rma.swing.RmaJTable;
import rma.util.RMAConst;

public class RmaCellRenderer extends DefaultTableCellRenderer {
    private boolean autoAlign = true;

    /** An alignment set here replaces the default one (numbers right, text leading). */
    @Override
    public void setHorizontalAlignment(int alignment) {
        autoAlign = false;
        super.setHorizontalAlignment(alignment);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column) {
        Object shown = value;
        boolean numeric = value instanceof Number || value instanceof ParamDouble;
        if (autoAlign) {
            super.setHorizontalAlignment(numeric ? RIGHT : LEADING);
        }
        if (numeric) {
            double number = value instanceof Number ? ((Number) value).doubleValue() : ((ParamDouble) value).getValue();
            if (!RMAConst.isValidValue(number)) {
                shown = "";
            } else {
                if (table instanceof RmaJTable) {
                    number *= ((RmaJTable) table).getDisplayScale(column);
                }
                shown = format(number, table);
            }
        }
        return super.getTableCellRendererComponent(table, shown, selected, focus, row, column);
    }

    /** Text of a defined number: the table's precision when it has one, else the number as it is. */
    protected String format(double number, JTable table) {
        int precision = table instanceof RmaJTable ? ((RmaJTable) table).getPrecision() : -1;
        return precision < 0 ? RmaJTable.plainText(number) : String.format("%,." + precision + "f", number);
    }
}
