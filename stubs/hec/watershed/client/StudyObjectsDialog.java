/* Stand-in for the host framework's study table editors: a dialog with one editable table row per study object; OK writes the rows back. */
package hec.watershed.client;

import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.CommonDataList;
import hec.model.DataListLoader;
import hec.watershed.model.StudyRegion;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public abstract class StudyObjectsDialog extends JDialog {

    protected final List<StudyRegion> _rows = new ArrayList<>();
    protected final JPanel _buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    protected final JTable _table = new JTable();
    protected StreamAlignmentIfc _alignment;
    private final String[] _columns;
    private final List<Integer> _editableColumns;
    private boolean _editable = true;

    protected StudyObjectsDialog(Frame parent, boolean modal, String title, String[] columns, Integer... editableColumns) {
        super(parent, title, modal);
        _columns = columns;
        _editableColumns = Arrays.asList(editableColumns);
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            if (_table.isEditing()) {
                _table.getCellEditor().stopCellEditing();
            }
            if (_editable) {
                for (int i = 0; i < _rows.size(); i++) {
                    Vector row = ((DefaultTableModel) _table.getModel()).getDataVector().get(i);
                    apply(_rows.get(i), row.toArray());
                }
            }
            setVisible(false);
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> setVisible(false));
        _buttons.add(ok);
        _buttons.add(cancel);
        getContentPane().add(new JScrollPane(_table), BorderLayout.CENTER);
        getContentPane().add(_buttons, BorderLayout.SOUTH);
        setSize(650, 400);
        setLocationRelativeTo(parent);
    }

    public void setAlignment(StreamAlignmentIfc alignment) {
        _alignment = alignment;
    }

    public void setEditable(boolean editable) {
        _editable = editable;
    }

    /** Fills the table with the objects the subclass lists. */
    public void fillForm() {
        _rows.clear();
        _rows.addAll(listObjects());
        DefaultTableModel model = new DefaultTableModel(_columns, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return _editable && _editableColumns.contains(column);
            }
        };
        for (StudyRegion r : _rows) {
            model.addRow(toRow(r));
        }
        _table.setModel(model);
    }

    protected abstract List<StudyRegion> listObjects();

    protected abstract Object[] toRow(StudyRegion obj);

    /** Writes an edited row back to its object and marks the object's list modified. */
    protected abstract void apply(StudyRegion obj, Object[] row);

    protected static List<StudyRegion> objectsOf(String className) {
        List<StudyRegion> l = new ArrayList<>();
        CommonDataList cdl = DataListLoader.getDataListLoader().getCommonDataList(className);
        for (Object o : cdl != null ? cdl.getObjectArray() : new Object[0]) {
            l.add((StudyRegion) o);
        }
        return l;
    }

    protected String streamName(StudyRegion obj) {
        return _alignment != null && obj.getStreamId() >= 0 ? String.valueOf(_alignment.findReach(obj.getStreamId())) : "";
    }

    protected static double parse(Object value, double dflt) {
        try {
            return Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
