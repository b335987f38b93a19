/* Stand-in for the host framework's shape import table: one row per distinct value of the name field, with an import check box. */
package hec.map.aishape;

import hec.map.importer.ShapeSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import rma.swing.RmaJTable;

public abstract class ShapeImportTableModel extends AbstractTableModel {

    protected final RmaJTable _table;
    protected ShapeSource _shapeSource;
    private int nameField = -1;
    private final List<String> names = new ArrayList<>();
    private final Map<String, ShapeImport> imports = new HashMap<>();
    private final Set<Integer> disabledColumns = new HashSet<>();

    protected ShapeImportTableModel(RmaJTable table) {
        _table = table;
    }

    public abstract ShapeImport buildShapeImport(String shapeName);

    /** Called for each new row, so a subclass can check it against what already exists. */
    public abstract void checkExistance(ShapeImport shapeImport);

    /** Shows the shapes of the source grouped by the field at the index (none when it is negative). */
    public void setShapeSource(ShapeSource source, int nameFieldIndex) {
        _shapeSource = source;
        nameField = nameFieldIndex;
        fillModel();
    }

    public void fillModel() {
        names.clear();
        imports.clear();
        if (_shapeSource != null && nameField >= 0) {
            for (AiShapeObject shape : _shapeSource.getShapes()) {
                String name = shape.getAttribute().getField(nameField).toString();
                ShapeImport shapeImport = imports.get(name);
                if (shapeImport == null) {
                    shapeImport = buildShapeImport(name);
                    checkExistance(shapeImport);
                    imports.put(name, shapeImport);
                    names.add(name);
                }
                shapeImport.addShape(shape);
            }
        }
        fireTableDataChanged();
    }

    public List<String> getShapeImportNames() {
        return new ArrayList<>(names);
    }

    public ShapeImport getShapeImport(String name) {
        return imports.get(name);
    }

    public void clearHighlights(boolean repaint) {
        SwingUtilities.invokeLater(() -> {
            _table.clearSelection();
            if (repaint) {
                _table.repaint();
            }
        });
    }

    public void setColEnabled(boolean enabled, int col) {
        if (enabled) {
            disabledColumns.remove(col);
        } else {
            disabledColumns.add(col);
        }
    }

    @Override
    public int getRowCount() {
        return names.size();
    }

    @Override
    public String getColumnName(int col) {
        return col == 0 ? "Name" : "Import";
    }

    @Override
    public Object getValueAt(int row, int col) {
        return col == 0 ? names.get(row) : imports.get(names.get(row)).getImportShapes();
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return col == 1 && !disabledColumns.contains(col);
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        imports.get(names.get(row)).setImportShapes(Boolean.TRUE.equals(value));
        fireTableCellUpdated(row, col);
    }
}
