package hec2.fia.editors;

import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;

import java.util.List;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * This is the table model used to fill the table in the FloodWarningEditor
 * window.
 */

public class FloodWarningTableModel extends NonStructuralMeasureTableModel
{
	/**
	 * Starts at 100, so before any set call the new content value column shows 0.
	 */
	double _contentValueReduction = 100;

	/**
	 * Constructor for the FloodWarningTableModel. Initializes the column names
	 * for this model.
	 */
	public FloodWarningTableModel()
	{

		super();
		m_columnNames = new String[4];
		m_columnNames[0] = "Structure ID";
		m_columnNames[1] = "Structure Name";
		m_columnNames[2] = "Current Content\nValue";
		m_columnNames[3] = "New Content\nValue";
	}

	/**
	 * No cell in this table is enabled.
	 * 
	 * @return <code>false</code>
	 */
	public boolean isCellEnabled(int row, int col)
	{
		return false;
	}

	/**
	 * Returns the data at the given row and column values in this table.
	 */
	public Object getValueAt(int row, int column)
	{
		if (row < 0 || row >= getRowCount())
			return null;
		if (column < 0 || column >= getColumnCount())
			return null;

		// Column 2 and 3 return null while no structure manager is available.
		StructureManager sm = getStructureManager();
		List names = getStructureNames();

		switch (column)
		{
		case 0:
			return String.valueOf(_structureIds[row]);
		case 1:
			return names.get(row);
		case 2:
		{
			if (sm == null)
				return null;
			Structure s = (Structure) sm.getObject(_structureIds[row]);
			return RMAIO.toTable(s.getValue(Structure.CONTENT_VALUE));
		}
		case 3:
		{
			if (sm == null)
				return null;
			Structure s = (Structure) sm.getObject(_structureIds[row]);
			double contentValue = s.getValue(Structure.CONTENT_VALUE);
			if (!RMAConst.isValidValue(_contentValueReduction))
				return null;
			if (!RMAConst.isValidValue(contentValue))
				return null;
			// Reduction is a percentage: 25 gives a factor of 0.75, so a content value of 200,000
			// becomes 150,000.
			double pct = 1.0 - _contentValueReduction / 100.;
			return RMAIO.toTable(contentValue * pct);
		}
		}
		return null;
	}

	/**
	 * Sets the reduction required in content value of the structures.
	 * 
	 * @param reduction
	 *            reduction value of the content
	 */
	public void setContentValueReduction(double reduction)
	{
		_contentValueReduction = reduction;
		fireTableDataChanged();
	}
}
