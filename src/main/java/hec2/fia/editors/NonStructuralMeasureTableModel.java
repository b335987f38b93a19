/*
 * A base table model that uses an array of structure ids as its rows and finds the project's
 * structure manager on first use, then caches it. getStructureNames fetches the names for the ids,
 * sorts them, and reorders _structureIds in place to follow that order. Row order can therefore
 * change after the first call. The names are cached until setStructureIds replaces the ids.
 */
package hec2.fia.editors;

import hec2.fia.model.FiaProject;
import hec2.fia.model.StructureManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMASort;

@SuppressWarnings({ "rawtypes", "unused" })
public class NonStructuralMeasureTableModel extends AbstractRmaTableModel
{
    protected long[] _structureIds = null;
   
    protected StructureManager _structureManager = null;
    protected FiaProject _project;
    
    protected Vector _structureNames = null;

    /**
     * Constructor
     */
    public NonStructuralMeasureTableModel()
    {
        super();
    }
    public void setProject(FiaProject p)
    {
    	_project = p;
    }
    // _project must be set before the first call, through setProject or a subclass's setData.
    // After that, the cached manager is returned until a subclass clears it.
    public StructureManager getStructureManager()
    {
    	if (_structureManager != null)
    		return _structureManager;
    	_structureManager =  (StructureManager) _project.getCommonDataList("hec2.fia.model.Structure");
    	return _structureManager;	
    }
	
	public List getStructureNames()
	{
		if (_structureNames != null)
			return _structureNames;
		
		StructureManager sm = getStructureManager();
		// With no manager, a new empty list is returned without caching, so a later call tries
		// again.
		if (sm == null)
			return new ArrayList();

		_structureNames = sm.getListOfNames(_structureIds);
		
		//sort the list
		List structIds = new ArrayList(_structureIds.length);
		for(int i = 0; i < _structureIds.length; i++)
		{
			structIds.add(new Long(_structureIds[i]));
		}
		
		//sort structureIds based on the structureNames sort
		RMASort.mergeSort(_structureNames, structIds);
		
		// The ids are written back into the same array that setStructureIds received, so the
		// caller's array is reordered too.
		for(int i = 0; i < structIds.size(); i++)
		{
			_structureIds[i] = ((Long)structIds.get(i)).longValue();
		}
		
		return _structureNames;
	}
	
	public void setStructureIds(long[] structureIds)
	{
	    _structureIds = structureIds;
	    // Only the name cache is cleared, so the next getStructureNames sorts again. The cached
	    // structure manager is kept.
	    _structureNames = null;
	    fireTableDataChanged();
	}
    /**
     * @return  the number of rows in the table
     */
    @Override
    public int getRowCount()
    {
        return (_structureIds != null ? _structureIds.length : 0);
    }
}
