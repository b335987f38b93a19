/* Stand-in for the host framework's cell editor: a DefaultCellEditor whose text is checked and converted when editing stops. */
package rma.swing.table;

import java.awt.Color;
import java.awt.Component;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

public class RmaCellEditor extends DefaultCellEditor {
    private final Function<String, Object> parser;
    private final Function<Object, String> shown;
    private Object value;

    public RmaCellEditor(JComboBox<?> comboBox) {
        super(comboBox);
        parser = null;
        shown = null;
    }

    /**
     * A text editor: parser turns the text into the cell value and throws IllegalArgumentException
     * when the text is not valid; shown gives the text to start editing from.
     */
    public RmaCellEditor(Function<String, Object> parser, Function<Object, String> shown) {
        super(new JTextField());
        this.parser = parser;
        this.shown = shown;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean selected, int row, int column) {
        Component component = super.getTableCellEditorComponent(table, value, selected, row, column);
        if (parser != null) {
            JTextField field = (JTextField) component;
            field.setBorder(BorderFactory.createLineBorder(Color.BLACK));
            field.setText(value == null ? "" : shown.apply(value));
        }
        return component;
    }

    @Override
    public boolean stopCellEditing() {
        if (parser != null) {
            try {
                String text = ((JTextField) getComponent()).getText().trim();
                value = text.isEmpty() ? null : parser.apply(text);
            } catch (IllegalArgumentException e) {
                ((JTextField) getComponent()).setBorder(BorderFactory.createLineBorder(Color.RED));
                return false;
            }
        }
        return super.stopCellEditing();
    }

    @Override
    public Object getCellEditorValue() {
        return parser == null ? super.getCellEditorValue() : value;
    }
}
