/*
 * Read-only Swing table model over a shared data list. Each row is shown through a delegate
 * object, made from a class given by name and built only when the row is first read. The
 * constructor records each data object's id in m_objectIds and fills m_tempObjects with nulls.
 * getValueAt then builds and caches a row's delegate by copying in the data object with that id.
 * insertRow and deleteRow keep the two index-aligned, and changing the delegate class clears the
 * cache so rows are rebuilt.
 */
package hec2.fia.ui.reports;

import hec.model.AbstractDataListTableModel;
import hec.model.DataListLoader;
import hec.model.DataObject;

import hec2.fia.ui.TableDataDelegate;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

import rma.util.RMAIO;

public class ReportsTableModel extends AbstractDataListTableModel {
	/**
	 * Class instantiated for each row's delegate. It stays null if the name cannot be found;
	 * newDelegateInstance then catches the failure and returns null.
	 */
	protected Class m_delegateClass = null;
	/**
	 * Column index to Class overrides, which getColumnClass checks before looking at row 0.
	 */
	protected Hashtable m_clsTable = null;
	/**
	 * Data-list id of the object behind each row, in the same order as m_tempObjects;
	 * Long.MIN_VALUE marks a row added by insertRow.
	 */
	protected long[] m_objectIds;

	/** Creates a new instance of ReportsTableModel */
	public ReportsTableModel(String dataClass, String delegateClass, String[] colNames) {
		m_dataList = DataListLoader.getDataListLoader().getCommonDataList(dataClass);
		DataObject[] dObjects = (DataObject[])m_dataList.getObjectArray();
		int size = (dObjects != null) ? dObjects.length : 0;
		m_tempObjects = new Vector(size);
		m_objectIds = new long[size];
		// Every row starts with no delegate; getValueAt creates it on first read.
		for(int i=0; i<size; i++) {
			m_tempObjects.add(null);
		}
		int index = 0;
		for(int j=0; j<size; j++) {
			m_objectIds[j] = dObjects[j].getId();
		}
		m_columnNames = colNames;
		m_clsTable = new Hashtable();

		try {
			m_delegateClass = Class.forName(delegateClass);
		} catch (ClassNotFoundException e) {
			System.out.println("ERROR <ReportsTableModel.init()> : Error finding class for Delegate");
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}

	public void setTableDataDelegate(String className) {
		try {
			m_delegateClass = Class.forName(className);
			// Cached delegates were built from the old class, so all are dropped and the redraw
			// rebuilds them on demand.
			for(int i=0; i<m_tempObjects.size(); i++) {
				m_tempObjects.set(i, null);
			}
			fireTableDataChanged();
		} catch (ClassNotFoundException e) {
			System.out.println("ERROR <ReportsTableModel.init()> : Error finding class for Delegate");
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if(rowIndex >= 0 && rowIndex < m_tempObjects.size()) {
			TableDataDelegate delegate = (TableDataDelegate)m_tempObjects.get(rowIndex);
			if(delegate == null) {
				return;
			}
			delegate.setValueAt(columnIndex, aValue);
		}
	}

	public Object getValueAt(int row, int col) {
		TableDataDelegate delegate = null;
		if((delegate = (TableDataDelegate)m_tempObjects.get(row)) == null) {
			// If either the factory or the id lookup gives null, null is returned and nothing is
			// cached, so the next read tries again.
			delegate = newDelegateInstance();
			if(delegate == null) {
				return null;
			}
			DataObject struct = m_dataList.getObject(m_objectIds[row]);
			if(struct == null) {
				return null;
			}
			delegate.copyInto(struct);
			m_tempObjects.set(row, delegate);
		}

		return delegate.getValueAt(col);
	}

	protected TableDataDelegate newDelegateInstance() {
		try {
			return (TableDataDelegate)m_delegateClass.newInstance();
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			return null;
		}
	}

	public void setColumnClass(int col, Class cls) {
		m_clsTable.put(new Integer(col), cls);
	}

	public Class getColumnClass(int col) {
		Class cls = (Class)m_clsTable.get(new Integer(col));
		if(cls != null) {
			return cls;
		}
		// This reads row 0 and so builds its delegate as a side effect; with zero rows Object is
		// used.
		if(m_tempObjects.size() > 0 && getValueAt(0, col) != null) {
			return getValueAt(0, col).getClass();
		} else {
			return new Object().getClass();
		}
	}

	public int getColumnParameter(int col) {
		TableDataDelegate delegate = null;
		// If row 0 has no delegate yet, or there are no rows so get(0) throws, a fresh delegate
		// with no data copied in answers instead.
		try {
			delegate = (TableDataDelegate)m_tempObjects.get(0);
		} catch (Exception e) {
			delegate = null;
		}
		if(delegate == null) {
			delegate = newDelegateInstance();
		}
		return delegate.getColumnParameter(col);
	}

	public boolean commitTable() {
		return true;
	}

	public void addRow() {
	    m_tempObjects.add(newDelegateInstance());
	    this.fireTableDataChanged();
	}

	public void addRow(Vector data) {
	    m_tempObjects.add(newDelegateInstance());
	    this.fireTableDataChanged();
	}

	public void insertRow(int row, Vector data) {
		// Only an existing index 0..size-1 is accepted, so this cannot append: with 3 rows, row 3
		// is ignored. The new delegate and a Long.MIN_VALUE id both go in at row, shifting later
		// rows down.
		if(row < 0 || row >= m_tempObjects.size()) {
			// out of bounds
			return;
		}
		m_tempObjects.add(row, newDelegateInstance());
		insertId(row);
	    fireTableRowsInserted(row, row);
	}

	public void deleteRow(int row) {
		if(row < 0 || row >= m_tempObjects.size()) {
			// out of bounds
			return;
		}
		TableDataDelegate delegate = (TableDataDelegate)m_tempObjects.get(row);
		// A Long.MIN_VALUE id is removed from the table alone, with no prompt and no data-list
		// call.
		if(delegate.getId() == Long.MIN_VALUE) {
			m_tempObjects.remove(row);
			removeId(row);
			fireTableRowsDeleted(row, row);
			return;
		}
		int result = RMAIO.postYesNoWarning(m_parentComponent,
				"Are you sure you want to delete record - " + delegate.getName());
		if(result != JOptionPane.YES_OPTION) {
			return;
		}
		// The row leaves the table only after the data list confirms removal, so a failed delete
		// keeps the table and list in step.
		if(!m_dataList.removeObject(delegate.getId())) {
			RMAIO.postError(m_parentComponent,
					"An Error Occurred while trying to delete the record - " + delegate.getName());
			return;
		}
		m_tempObjects.remove(row);
		removeId(row);
	    fireTableRowsDeleted(row, row);
	} // deleteRow

	private void insertId(int row) {
		if(row > m_objectIds.length) {
			return;
		}
		// Copies the ids around a new slot: [a,b,c] with row 1 becomes [a,MIN_VALUE,b,c].
		long[] ids = new long[m_objectIds.length + 1];
		System.arraycopy(m_objectIds, 0, ids, 0, row);
		ids[row] = Long.MIN_VALUE;
		System.arraycopy(m_objectIds, row, ids, row + 1, m_objectIds.length - row);
		m_objectIds = ids;
	}

	private void removeId(int row) {
		if(row >= m_objectIds.length) {
			return;
		}
		// Closes the gap: [a,b,c] with row 1 becomes [a,c].
		long[] ids = new long[m_objectIds.length - 1];
		System.arraycopy(m_objectIds, 0, ids, 0, row);
		System.arraycopy(m_objectIds, row + 1, ids, row, m_objectIds.length - row - 1);
		m_objectIds = ids;
	}

	public long getRecordId(int row) {
		return 1L;
	}

}
