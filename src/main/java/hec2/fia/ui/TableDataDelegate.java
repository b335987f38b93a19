package hec2.fia.ui;

import hec.model.DataStruct;

/**
 * One row of a data list table: a working copy of a data object whose fields are read and set by
 * column. copyInto takes over the values of the given object, as DataStruct.copyInto does, so a
 * delegate that is itself a copy of the object's class needs only the column methods. An id of
 * Long.MIN_VALUE marks a row that was never stored in a data list.
 */
public interface TableDataDelegate
{
	/** Takes over the values of the data object. */
	void copyInto(DataStruct dataObject);

	Object getValueAt(int column);

	void setValueAt(int column, Object value);

	/** Parameter id (hec.data.Parameter) of the column, for its units and display scale; -1 for none. */
	int getColumnParameter(int column);

	/**
	 * Long.MIN_VALUE for a row never stored in a data list.
	 */
	long getId();

	/**
	 * StructureTableModel commits an added row only when this is non-blank.
	 */
	String getName();
}
