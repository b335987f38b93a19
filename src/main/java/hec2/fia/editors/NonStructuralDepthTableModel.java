/*
 * A table model with one row per structure id, showing the id, the name, the current elevation and
 * a pending raised elevation. Edits to the last column go only into a per-row pending list that
 * setData creates. commitData later writes each non-null entry into the manager's
 * NonStructuralMeasure for that structure, creating the measure when the value is valid, and sets
 * its elevation type to the current mode. Cells are editable only in SET_ELEVATION mode.
 */
package hec2.fia.editors;

import hec.data.ParamDouble;
import hec.data.Parameter;

import hec2.fia.model.FiaProject;
import hec2.fia.model.NonStructuralManager;
import hec2.fia.model.NonStructuralMeasure;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;

import java.util.ArrayList;
import java.util.List;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Table model for editing the raised first floor elevations of structures
 * for nonstructural measures
 */
@SuppressWarnings({ "rawtypes", "unused"})
public class NonStructuralDepthTableModel extends NonStructuralMeasureTableModel
{
	// These values are stored on measures by commitData. The dialog maps a stored 0 back to
	// RAISE_ELEVATION.
	public static final int RAISE_ELEVATION = 0;
	public static final int SET_ELEVATION = 1;
	
	boolean _assignHeightsIndividually = false;
	NonStructuralManager _nonStructuralManager = null;
	int _elevationType = RAISE_ELEVATION;

	// Holds one slot per row, and null means the row was not edited. Its order follows
	// _structureIds.
	List m_nonStructuralData = null;
	
	public NonStructuralDepthTableModel()
	{
		super();
		m_columnNames = new String[4];
		m_columnNames[0] = "Structure ID";
		m_columnNames[1] = "Structure Name";
	   m_columnNames[2]="Current First Floor\nElevation (%S)";
	   m_columnNames[3]="Raised First Floor\nElevation (%S)";
	}
	
	public void setNonStructuralManager(NonStructuralManager mgr)
	{
		_nonStructuralManager = mgr;
		fireTableDataChanged();
	}

	/**Copies the data into the nonstructural measure it's based on
	 * 
	 */
	public boolean commitData()
	{
		// Each non-null entry is parsed, with NEGATIVE_INFINITY when it cannot be parsed. An
		// invalid value with no existing measure is skipped. A valid value with no measure creates
		// one. Otherwise the existing measure's elevation is overwritten with the parsed value.
		int rowCount = getRowCount();
		StructureManager sm = getStructureManager();
		
		for(int i = 0; i < rowCount; i++)
		{
			Object value = m_nonStructuralData.get(i);
			if (value != null)
			{
				double dvalue = RMAIO.parseDouble(value,Double.NEGATIVE_INFINITY);
				long sid = _structureIds[i];
				NonStructuralMeasure nsm = _nonStructuralManager.getNonStructuralMeasure(sid);
				
				if(!RMAConst.isValidValue(dvalue) && nsm == null)
					continue;
				
				//create a new nonstructural measure if one doesn't exist
				if(RMAConst.isValidValue(dvalue) && nsm == null)
				{
					nsm = _nonStructuralManager.createNonStructuralMeasure(sid);
				
					//If it is a new measure fill in the name at least
					Structure s = (Structure) sm.getObject(sid);
					// If the structure is not found, the new measure gets an empty name.
					nsm.setName(s != null ? s.getName() : "");
					nsm.setElevation(dvalue);
				}
				else
				{
					//copy data to the measure
					nsm.setElevation(dvalue);
				}
				
				if (_elevationType == RAISE_ELEVATION)
					nsm.setElevationType(RAISE_ELEVATION);
				else
					nsm.setElevationType(SET_ELEVATION);
			}
		}
			
		return true;
	}
	
	public void setData(NonStructuralManager nonStrucManager, long[] structureIds)
	{
		_nonStructuralManager = nonStrucManager;
		_project = (FiaProject) _nonStructuralManager.getProject();
		_structureIds = structureIds;
		
		// clear the cached structure manager when there is no manager
		if (_nonStructuralManager == null)
		{
			_structureManager = null;
		}
		
		// The list is filled with nulls because setValueAt uses set(row, value), which needs an
		// existing slot; the capacity argument alone creates none.
		m_nonStructuralData = new ArrayList(getRowCount());
		for (int i = 0; i < getRowCount(); ++i)
			m_nonStructuralData.add(null);
		
		fireTableDataChanged();
	}

	public int getElevationType()
	{
		return _elevationType;
	}
	
	public void setElevationType(int elevationType)
	{
		_elevationType = elevationType;
		// The data-changed event repaints the cells and makes the table check editability again
		// for the new mode.
		fireTableDataChanged();
		
	}
	
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// When no structure manager can be found, every cell is null.
		StructureManager sm = getStructureManager();
		if (sm == null)
			return null;
		
		long sid = _structureIds[rowIndex];
		int columnParam = getColumnParameter(columnIndex);
		int unitSystem = getUnitSystem();
		
		switch (columnIndex)
		{
			case 0:
				return String.valueOf(sid);
			case 1:
				return _structureManager.getStructName(sid);
			// The measure's elevation is shown if it is defined. Otherwise the structure's
			// first-floor elevation is shown, or blank if that value is undefined or negative. For
			// example, a missing measure and a first floor of 12.5 give a ParamDouble of 12.5 in
			// the project's unit system, while a first floor of -1 gives "".
			case 2:
				Structure s = (Structure)sm.getObject(sid);
				Object raisedvalue = m_nonStructuralData.get(rowIndex);
				
				double raisedValue = -1.0;
				
				//first use the raised elevation
				if (_nonStructuralManager != null)
				{
					NonStructuralMeasure nsm = _nonStructuralManager.getNonStructuralMeasure(sid);
					if (nsm != null && !RMAConst.isUndefinedValue(nsm.getElevation()))
					{
						raisedValue = nsm.getElevation();
						return new ParamDouble(raisedValue,columnParam, unitSystem);
					}
				}
				
				if (s != null)
				{
					double ffValue = s.getFirstFloorElevation();
					if (RMAConst.isUndefinedValue(ffValue) || ffValue < 0)
					{
						return "";
					}
					
					return new ParamDouble(ffValue,columnParam, unitSystem);
				}
				return "";
				
			case 3:
				// An unsaved edit takes priority over the stored measure elevation, so the typed
				// value stays visible until commit.
				Object value = m_nonStructuralData.get(rowIndex);
				
				if(value != null)
				{
					return value;
				}
				
				if (_nonStructuralManager == null)
				return "";
			
				// If we don't have a nsm return a string
				NonStructuralMeasure nsm = _nonStructuralManager.getNonStructuralMeasure(sid);
				if (nsm == null)
					return "";
				
				double elevation = nsm.getElevation();
				if(!RMAConst.isValidValue(elevation))
				{
					return "";
				}
				
				value = new ParamDouble(elevation,columnParam, unitSystem);
				return value;
			default:
				return "";
		}
	}

	@Override
	public boolean isCellEditable(int row, int col)
	{
		if (_elevationType == RAISE_ELEVATION)
			return false;
		// With four columns, only column 3 is editable.
		return col == (getColumnCount()-1);
	}

	public void setAssignHeightsIndividually(boolean b)
	{
		_assignHeightsIndividually = b;
		fireTableDataChanged();
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		// Edits to any column but the last are ignored.
		if (columnIndex < getColumnCount()-1)
			return;
		m_nonStructuralData.set(rowIndex, aValue);
	}

	@Override
	public Class getColumnClass(int columnIndex)
	{
		switch (columnIndex)
		{
		case 0:
			return String.class;
		case 1:
		case 2:
			return Double.class;

		default:
			return String.class;
		}
	}
	
	@Override
	public int getColumnParameter(int column)
	{
		// Column 0, the id, has no parameter. Every other column is treated as elevation for
		// units.
		if(column==0)
		{
			return -1;
		}
		
		return Parameter.PARAMID_ELEV;
	}
	
	@Override
	public int getUnitSystem()
	{
		// This requires a non-null manager, so it works only after setNonStructuralManager or
		// setData.
		return _nonStructuralManager.getProject().getUnitSystem();
	}
}
