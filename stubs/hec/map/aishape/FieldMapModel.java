/* Stand-in for the host framework's field mapping: which shapefile field supplies each extra attribute of the imported objects. */
package hec.map.aishape;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class FieldMapModel extends AbstractTableModel {

    private final Vector<?> attributes;
    private final List<?> fieldDescriptors;
    private final Map<Object, Object> map;
    private final String typeName;

    public FieldMapModel(Vector<?> attributes, List<?> fieldDescriptors, Map<?, ?> map, String typeName) {
        this.attributes = attributes;
        this.fieldDescriptors = fieldDescriptors;
        this.map = new HashMap<>(map);
        this.typeName = typeName;
    }

    /** The field descriptor mapped to the attribute, or null. */
    public Object getFieldDescriptor(Object attribute) {
        return map.get(attribute);
    }

    public List<?> getFieldDescriptors() {
        return fieldDescriptors;
    }

    @Override
    public int getRowCount() {
        return attributes.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int col) {
        return col == 0 ? typeName + " Attribute" : "Shapefile Field";
    }

    @Override
    public Object getValueAt(int row, int col) {
        return col == 0 ? attributes.get(row) : map.get(attributes.get(row));
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return col == 1;
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        map.put(attributes.get(row), value);
        fireTableCellUpdated(row, col);
    }
}
