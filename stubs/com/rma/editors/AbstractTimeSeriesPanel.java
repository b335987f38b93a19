/* Stand-in for the host framework's time series editor panel: a table of time series (name, parameter, DSS file, input position, pathname parts). */
package com.rma.editors;

import hec.gui.AbstractEditorPanel;

import java.awt.BorderLayout;
import java.util.List;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** Columns: name, parameter, DSS file, input position (when shown), then the A, B, C, E and F parts of the pathname. */
public abstract class AbstractTimeSeriesPanel extends AbstractEditorPanel {
    /** A table of string cells that rows are appended to. */
    protected static class TimeSeriesTable extends JTable {
        TimeSeriesTable(Vector<String> columns) {
            super(new DefaultTableModel(columns, 0));
        }

        private DefaultTableModel model() {
            return (DefaultTableModel) getModel();
        }

        /** Ends a cell edit, keeping (or dropping) the value typed. */
        public void commitEdit(boolean keep) {
            if (isEditing() && !(keep && getCellEditor().stopCellEditing())) {
                getCellEditor().cancelCellEditing();
            }
        }

        public int getNumRows() {
            return getRowCount();
        }

        public void setNumRows(int rows) {
            model().setRowCount(rows);
        }

        /** Empties every cell. */
        public void deleteCells() {
            for (int row = 0; row < getRowCount(); row++) {
                for (int col = 0; col < getColumnCount(); col++) {
                    setValueAt("", row, col);
                }
            }
        }

        /** Appends the values, with empty cells for missing ones. */
        public void appendRow(Vector<?> values) {
            Vector<Object> row = new Vector<>();
            for (int col = 0; col < getColumnCount(); col++) {
                Object value = col < values.size() ? values.get(col) : null;
                row.add(value == null ? "" : value);
            }
            model().addRow(row);
        }
    }

    protected TimeSeriesTable timeSeriesTable;
    protected Vector _reqTSProxyVec;
    private final boolean _inputColVisible;
    private boolean _ignoreModifiedEvents;

    protected AbstractTimeSeriesPanel(boolean inputColVisible) {
        setLayout(new BorderLayout());
        _inputColVisible = inputColVisible;
        Vector<String> columns = new Vector<>(List.of("Name", "Parameter", "DSS File"));
        if (inputColVisible) {
            columns.add("Input");
        }
        columns.addAll(List.of("A Part", "B Part", "C Part", "E Part", "F Part"));
        timeSeriesTable = new TimeSeriesTable(columns);
        timeSeriesTable.getModel().addTableModelListener(e -> {
            if (!_ignoreModifiedEvents) {
                setModified(true);
            }
        });
        add(new JScrollPane(timeSeriesTable), BorderLayout.CENTER);
    }

    @Override
    public String getTabname() {
        return "Time Series";
    }

    public boolean isInputColVisible() {
        return _inputColVisible;
    }

    public void setIgnoreModifiedEvents(boolean ignore) {
        _ignoreModifiedEvents = ignore;
    }

    public int getDssFileCol() {
        return 2;
    }

    public int getInputCol() {
        return 3;
    }

    public int getAPartCol() {
        return _inputColVisible ? 4 : 3;
    }

    public int getBPartCol() {
        return getAPartCol() + 1;
    }

    public int getCPartCol() {
        return getAPartCol() + 2;
    }

    public int getEPartCol() {
        return getAPartCol() + 3;
    }

    public int getFPartCol() {
        return getAPartCol() + 4;
    }

    /** The input position written in a cell of the input column (0 when blank). */
    public int getInputPos(String text) {
        return text.isBlank() ? 0 : Integer.parseInt(text.trim());
    }

    public void setInputPos(int pos, int row) {
        if (_inputColVisible) {
            timeSeriesTable.setValueAt(Integer.toString(pos), row, getInputCol());
        }
    }
}
