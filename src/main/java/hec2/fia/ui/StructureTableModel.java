package hec2.fia.ui;

import hec.model.AbstractDataListTableModel;
import hec.model.CommonDataList;
import hec.model.DataObject;
import hec.model.DataStruct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Editable table over some objects of a data list: each row is a TableDataDelegate (of the class
 * named at construction) holding a working copy of one object. Edits stay in the rows until they
 * are committed, which copies them into the list's objects and saves them; rows added in the table
 * become new objects of the list. Delegates that are DataStructs (copies of the list's class) can
 * be committed.
 */
public class StructureTableModel extends AbstractDataListTableModel
{
	protected Class m_delegateClass;
	protected long[] m_ids;
	private final Set<TableDataDelegate> _changed = new HashSet<TableDataDelegate>();

	public StructureTableModel(String delegateClass, String[] colNames, CommonDataList dataList, long[] ids)
	{
		m_dataList = dataList;
		m_columnNames = colNames;
		// A null id list gives an empty table.
		m_ids = ids != null ? ids : new long[0];
		try
		{
			m_delegateClass = Class.forName(delegateClass);
		}
		catch (ClassNotFoundException e)
		{
			throw new IllegalArgumentException("No table delegate class " + delegateClass, e);
		}
		loadRows();
	}

	/** Builds one row for each id still in the data list. */
	private void loadRows()
	{
		m_tempObjects = new Vector();
		_changed.clear();
		for (int i = 0; i < m_ids.length; i++)
		{
			DataObject obj = m_dataList.getObject(m_ids[i]);
			// Ids no longer in the list are skipped, so a row number need not equal the id's
			// position in m_ids.
			if (obj == null)
				continue;
			TableDataDelegate delegate = newDelegate();
			delegate.copyInto(obj);
			m_tempObjects.add(delegate);
		}
	}

	private TableDataDelegate newDelegate()
	{
		try
		{
			// The delegate class needs a no-argument constructor the model can call.
			return (TableDataDelegate) m_delegateClass.getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException("Cannot create table delegate " + m_delegateClass.getName(), e);
		}
	}

	protected TableDataDelegate getDelegate(int row)
	{
		if (row < 0 || row >= m_tempObjects.size())
			return null;
		return (TableDataDelegate) m_tempObjects.get(row);
	}

	public Object getValueAt(int row, int col)
	{
		TableDataDelegate delegate = getDelegate(row);
		return delegate == null ? null : delegate.getValueAt(col);
	}

	public boolean isCellEditable(int row, int col)
	{
		return true;
	}

	public void setValueAt(Object value, int row, int col)
	{
		TableDataDelegate delegate = getDelegate(row);
		if (delegate == null)
			return;
		delegate.setValueAt(col, value);
		_changed.add(delegate);
		fireTableCellUpdated(row, col);
	}

	public int getColumnParameter(int col)
	{
		// With no rows a fresh delegate answers, so column parameters are known for an empty
		// table.
		TableDataDelegate delegate = m_tempObjects.isEmpty() ? newDelegate() : getDelegate(0);
		return delegate.getColumnParameter(col);
	}

	/** Adds an empty row; it becomes a new object of the list when committed with a name. */
	public void addRow()
	{
		m_tempObjects.add(newDelegate());
		fireTableRowsInserted(m_tempObjects.size() - 1, m_tempObjects.size() - 1);
	}

	/** Drops all edits and added rows: the rows are read again from the data list. */
	public void resetModel()
	{
		loadRows();
		fireTableDataChanged();
	}

	/** The row of the object with the id, Integer.MIN_VALUE (undefined) when no row holds it. */
	public int getRow(long id)
	{
		for (int i = 0; i < m_tempObjects.size(); i++)
		{
			if (getDelegate(i).getId() == id)
				return i;
		}
		return Integer.MIN_VALUE;
	}

	/** True when the row was edited, or added and named, since it was last committed. */
	public boolean hasRecordChanged(int row)
	{
		TableDataDelegate delegate = getDelegate(row);
		if (delegate == null)
			return false;
		// Added rows are not tracked in _changed; they count as changed as soon as they have a
		// non-blank name.
		if (delegate.getId() == Long.MIN_VALUE)
			return delegate.getName() != null && delegate.getName().trim().length() > 0;
		return _changed.contains(delegate);
	}

	/**
	 * Copies the row into its object of the data list and saves it, or adds it to the list as a new
	 * object when it was added in the table. An added row without a name is left out.
	 */
	public boolean commitRecord(int row)
	{
		TableDataDelegate delegate = getDelegate(row);
		if (delegate == null || !hasRecordChanged(row))
			return true;
		// Only DataStruct delegates can be copied into a list object; any other changed row fails
		// to commit.
		if (!(delegate instanceof DataStruct))
			return false;
		boolean saved;
		if (delegate.getId() == Long.MIN_VALUE)
		{
			DataObject obj = m_dataList.newDataObject(delegate.getName(), ((DataStruct) delegate).getDescription());
			if (obj == null)
				return false;
			long id = obj.getId();
			// copyInto also takes over the delegate's id of Long.MIN_VALUE, so the id given by
			// newDataObject is put back.
			obj.copyInto((DataStruct) delegate);
			obj.setId(id);
			saved = m_dataList.addNewObject(obj);
			if (saved)
				delegate.copyInto(obj);
		}
		else
		{
			DataObject obj = m_dataList.getObject(delegate.getId());
			if (obj == null)
				return false;
			obj.copyInto((DataStruct) delegate);
			saved = m_dataList.saveObject(obj);
		}
		// A row that failed to save stays changed and is tried again on the next commit.
		if (saved)
			_changed.remove(delegate);
		return saved;
	}

	/** Commits every changed row; false when one of them could not be saved. */
	public boolean commitTable()
	{
		boolean result = true;
		for (int row = 0; row < m_tempObjects.size(); row++)
		{
			// A failed row does not stop the loop; every changed row is tried.
			if (hasRecordChanged(row) && !commitRecord(row))
				result = false;
		}
		return result;
	}

	/** Sorts the rows by the first column (the name), smallest first. */
	public void sortAscending()
	{
		sort(false);
	}

	/** Sorts the rows by the first column (the name), largest first. */
	public void sortDescending()
	{
		sort(true);
	}

	private void sort(boolean descending)
	{
		List<TableDataDelegate> rows = new ArrayList<TableDataDelegate>(m_tempObjects);
		Comparator<TableDataDelegate> byColumn = new Comparator<TableDataDelegate>()
		{
			public int compare(TableDataDelegate a, TableDataDelegate b)
			{
				return compareValues(a.getValueAt(0), b.getValueAt(0));
			}
		};
		// Collections.sort is stable, and the reversed comparator still returns 0 for equal names,
		// so rows with equal names keep their order either way.
		Collections.sort(rows, descending ? Collections.reverseOrder(byColumn) : byColumn);
		m_tempObjects = new Vector(rows);
		fireTableDataChanged();
	}

	private static int compareValues(Object a, Object b)
	{
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : -1) : 1;
		if (a instanceof Number && b instanceof Number)
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		return a.toString().compareToIgnoreCase(b.toString());
	}
}
