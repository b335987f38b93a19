/*
 * Read-only table model that lists FiaAlternative objects by name in column 0 and description in
 * column 1, under localized headers. setAlternatives supplies the whole list and keeps a reference
 * to it, and each call fires a full data-changed event so attached tables redraw. Rows match list
 * indices one to one, and getAlternative turns a selected row back into its alternative.
 */
package hec2.fia.wizard;

import hec2.fia.model.FiaAlternative;
import hec2.fia.util.FiaI18n;

import java.util.List;

import rma.swing.table.AbstractRmaTableModel;

public class ImportAlternativeTableModel extends AbstractRmaTableModel
{
	private List _alternativeList = null; 
   
   /**
   Constructor.
   */
   public ImportAlternativeTableModel() 
   {
		m_columnNames = new String[2];
		
		m_columnNames[0] = FiaI18n.getI18n("Fia.Alterantive.Import.TableColumn.1.Title").getText();
		m_columnNames[1] = FiaI18n.getI18n("Fia.Alterantive.Import.TableColumn.2.Title").getText();
   }

   /**
    * Returns the alternative shown in the given row.
    * 
    * @param row
    * @return the alternative, or null if the row is out of range
    */
   public FiaAlternative getAlternative(int row)
   {
   		// setAlternatives must have supplied a list before this is called, because the size check
   		// reads the list directly.
   		if((row >= 0) && (row < _alternativeList.size()))
   		{
   			return (FiaAlternative)_alternativeList.get(row);
   		}
   		return null;
   }
   
   public boolean isCellEditable(int row, int col) 
   {
   		return false;
   }

   public void setValueAt(Object value, int row, int col) 
   {
   		if (col != 0)
   		{
   			return;
   		}
   		if ((row < 0) || (row >= getRowCount()))
   		{
   			return;
   		}
   }

   public Object getValueAt(int row, int col) 
   {
   		// Any out-of-range row returns null, including every row while no list is set, because
   		// getRowCount reports 0 then.
   		if ((row < 0) || (row >= getRowCount()))
   		{
   			return null;
   		}
   
   		Object retval = null;
   		FiaAlternative alternative = (FiaAlternative)_alternativeList.get(row);

   		if(alternative == null)
   		{
   			return null;
   		}
   		
   		alternative.getImpactAreaSetPath();
   		alternative.getDataSetPath();
   		
   		// Any column past 1 shows an empty string rather than null.
   		switch (col) 
   		{
			case 0: retval = alternative.getName();
			break;
   		
			case 1: retval = alternative.getDescription();
	   		break;

			default: retval = "";
			break;
   		}
   		return retval;
   }
   
   public Class getColumnClass(int col) 
   {
		return String.class;
	}

	public int getRowCount()
	{
		return (_alternativeList != null ? _alternativeList.size() : 0);
	}

   /**
    * Fills the internal List with the incoming list of Alternatives
    * 
    * @param alternatives A List of hec2.fia.model.FiaAlternative.java
    */
   public void setAlternatives(List alternatives) 
   {
   		_alternativeList = alternatives;
   		int s = (_alternativeList != null ? _alternativeList.size() : 0);

   		fireTableDataChanged();
   }
}
