package hec2.fia.editors;

import hec.data.ParamDouble;
import hec.data.Parameter;

import hec2.fia.model.NonStructuralManager;
import hec2.fia.model.NonStructuralMeasure;
import hec2.fia.model.Structure;

import java.util.ArrayList;
import java.util.List;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Table of structures with each one's current floodproof height and an editable new height kept
 * per row as a string until commitData writes it back.
 */
public class FloodProofTableModel extends NonStructuralMeasureTableModel
{
	boolean _assignHeightsIndividually = false;
	NonStructuralManager _nonStructuralManager = null;

	/**
	 * One entry per structure row, holding the raw cell value for the "new" column; a parallel
	 * list to _structureIds, rebuilt whenever the ids change.
	 */
	List _floodProofList = new ArrayList();

	public FloodProofTableModel()
	{
		super();
		m_columnNames=new String[4];
		m_columnNames[0]="Structure ID";
		m_columnNames[1]="Structure Name";
		m_columnNames[2]="Current floodproof\nHeight (%S)";
		m_columnNames[3]="New floodproof\nHeight (%S)";
	}
	public void setStructureIds(long[] ids)
	{
		super.setStructureIds(ids);
		int size = getRowCount();
		// Every row starts empty, which parses as an undefined height, so committing untouched rows
		// leaves their structures as they are.
		_floodProofList = new ArrayList(size);
		for (int i = 0; i < size; i++)
			_floodProofList.add("");
	}
	public void setNonStructuralManager(NonStructuralManager mgr)
	{
		_nonStructuralManager = mgr;
		fireTableDataChanged();
	}
	
	/**
	 * Only the last column, the new height, can ever be edited, and only while heights are
	 * assigned individually.
	 */
	public boolean isCellEditable(int row, int col)
	{
		if (col < getColumnCount()-1)
			return false;
		return _assignHeightsIndividually;
	}
    /**
     * Sets the flag to indicate whether to set the flood proof heights 
     * individually.  A value of true will enable the ability to set the flood proof
     * height.
     * 
     * @param assignIndividually <code>true</code> to allow editing of the 'Flood Proof Height';
     * <code>false</code> if the Flood Proof Height cannot be edited
     */
	public void setAssignHeightsIndividually(boolean assignIndividually)
	{
		_assignHeightsIndividually = assignIndividually;
		fireTableDataChanged();
	}
	
	/**
	 * A single shared ParamDouble is reused for every column 2 cell, so a caller must read it
	 * before asking for another cell.
	 */
	ParamDouble _pd = new ParamDouble();
	public Object getValueAt(int row, int col)
	{
		if (row < 0 || row >= getRowCount())
			return null;
		if (col < 0 || col >= getColumnCount())
			return null;
		
		// Called for its side effect of loading the structure manager before names or objects are
		// looked up.
		getStructureManager();
		List names = getStructureNames();
		
		// The names list can be shorter than the row count; such rows show nothing rather than
		// throwing.
		if (row >= names.size())
		    return null;
		
		switch(col)
		{
		case 0:
			return String.valueOf(_structureIds[row]);
		case 1:
			return names.get(row);
		case 2:
		{
			// floodproof height
			long id = _structureIds[row];
			// Column 2 reads the manager directly, so setNonStructuralManager must be called
			// before the table is shown.
			NonStructuralMeasure nsm = _nonStructuralManager.getNonStructuralMeasure(id);
			// Negative infinity marks a structure with no measure as having no defined height.
			double value = Double.NEGATIVE_INFINITY;
			if (nsm != null)
				value = nsm.getFloodProofHeight();
			_pd.setValue(value);
			_pd.setParameterId(Parameter.PARAMID_ELEV);
			_pd.setUnitSystem(_project.getUnitSystem());
			return _pd;
		}
		case 3:
			return _floodProofList.get(row);
		}
		
		return null;
	}
	
	/**
	 * Only the last column is stored; writes to other columns or out-of-range rows are ignored.
	 */
	public void setValueAt(Object value, int row, int col)
	{
		if (col != getColumnCount() - 1)
			return;
		if (row < 0 || row >= getRowCount())
			return;
		
		_floodProofList.set(row, value);
		return;
	}
	
	public int getColumnParameter(int col)
	{
		if (col == 0 || col == 1)
			return -1;
		return Parameter.PARAMID_ELEV;
	}
	
	/**
	 * Writes each row's new height into its structure's measure, creating a measure only when the
	 * height is valid and none exists yet.
	 */
	public boolean commitData()
	{
		if (_structureIds == null || _nonStructuralManager == null)
			return true;
		// assume column 0 is structure id
		// column 1 is structure name
		// column 2 is current floodproof height
		// column 3 is new floodproof height
		
		for (int i = 0; i < _structureIds.length; i++)
		{
			// Unparseable text becomes negative infinity, which counts as undefined below.
			double dvalue = RMAIO.parseDouble(_floodProofList.get(i), Double.NEGATIVE_INFINITY);
			long sid = _structureIds[i];
			NonStructuralMeasure nsm = _nonStructuralManager.getNonStructuralMeasure(sid);
			
			if (!RMAConst.isValidValue(dvalue))
			{
				// new height is undefined? the user didn't edit this structure
				// so move on
				continue;
			}
			
			if (RMAConst.isValidValue(dvalue) && nsm == null)
			{
				// new height was defined but no non structural measure. create one and name it 
				// after the structure name
				nsm = _nonStructuralManager.createNonStructuralMeasure(sid);
				Structure s = (Structure)_structureManager.getObject(sid);
				nsm.setName(s != null ? s.getName() : "");
			}
		
			// Reached only with a defined height, which overwrites any existing measure's height.
			nsm.setFloodProofHeight(dvalue);
						
		}
		
		return true;
	}

	
}
