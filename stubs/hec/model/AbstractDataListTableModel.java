/* Stand-in for the host framework's table model over a data list: rows held in m_tempObjects, column names in m_columnNames. */
package hec.model;

import java.awt.Component;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public abstract class AbstractDataListTableModel extends AbstractTableModel {

    protected CommonDataList m_dataList;
    protected Vector m_objects = new Vector();
    protected Vector m_tempObjects = new Vector();
    protected String[] m_columnNames = new String[0];
    protected Component m_parentComponent;

    @Override
    public int getRowCount() {
        return m_tempObjects == null ? 0 : m_tempObjects.size();
    }

    @Override
    public int getColumnCount() {
        return m_columnNames.length;
    }

    @Override
    public String getColumnName(int column) {
        return m_columnNames[column];
    }
}
