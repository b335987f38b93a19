/*
 * Supplies one row per structure id, showing its id, name, current northing and easting, and a new
 * northing and easting. New coordinates are held per row in two lists. A null entry is filled on
 * first read from the structure's existing non-structural measure, and setValueAt overwrites
 * entries directly. commitData then parses the pending values and writes them into measures,
 * creating a measure when a structure has none. Structure ids, names and the structure manager
 * come from the superclass.
 */
package hec2.fia.editors;

import hec.data.ParamDouble;
import hec.data.Parameter;

import hec2.fia.model.IStructure;
import hec2.fia.model.NonStructuralManager;
import hec2.fia.model.NonStructuralMeasure;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;

import java.util.ArrayList;
import java.util.List;

import rma.util.RMAConst;
import rma.util.RMAIO;

public class StructureMoveTableModel extends NonStructuralMeasureTableModel
{

	public static final int NEW_NORTHING_COL = 5;
	public static final int NEW_EASTING_COL = 6;

	NonStructuralManager _nonStructuralManager = null;
	List _newNorthingList = null;
	List _newEastingList = null;

	public StructureMoveTableModel()
	{
		// Six columns: 0 id, 1 name, 2 and 3 current northing and easting, 4 and 5 new northing
		// and easting. getValueAt, setValueAt and the editor panel all use these indices.
		m_columnNames = new String[ 6 ];
		m_columnNames[ 0 ] = "Structure Id";
		m_columnNames[ 1 ] = "Structure Name";
		m_columnNames[ 2] = "Northing";
		m_columnNames[ 3 ] = "Easting";
		m_columnNames[ 4 ] = "New Northing";
		m_columnNames[ 5 ] = "New Easting";
	}

	@Override
	public void setStructureIds( long[] ids )
	{
		// After the superclass takes the ids, both pending lists are rebuilt with one null per
		// row, discarding any earlier edits.
		super.setStructureIds(ids);
		int size = getRowCount();
		_newNorthingList = new ArrayList(size);
		_newEastingList = new ArrayList(size);
		for(int i = 0; i < size; ++i)
		{
			_newNorthingList.add(null);
			_newEastingList.add(null);
		}
	}

	public void setNonStructuralManager( NonStructuralManager mgr )
	{
		_nonStructuralManager = mgr;
		fireTableDataChanged();
	}


	@Override
	public boolean isCellEditable( int row, int col )
	{
		// Only columns above 4 are editable; with six columns that is column 5 alone.
		return col > 4;
	}

	ParamDouble _pd = new ParamDouble();

	@Override
	public Object getValueAt( int row, int col )
	{
		if ( row < 0 || row >= getRowCount() )
		{
			return null;
		}
		if ( col < 0 || col >= getColumnCount() )
		{
			return null;
		}

		StructureManager sm = getStructureManager();
		List names = getStructureNames();
		// Rows beyond the name list return null rather than reading past it.
		if ( row >= names.size() )
		{
			return null;
		}
		long id = _structureIds[ row ];
		IStructure struct = (IStructure) sm.getObject( id );

		switch( col )
		{
			case 0:
				return String.valueOf( id );
			case 1:
				return names.get( row );
			case 2:
				return RMAIO.toTable( struct.getNorthing() );
			case 3:
				return RMAIO.toTable( struct.getEasting() );
			case 4:
				// A pending value wins. Otherwise the existing measure's northing is formatted and
				// cached in the list, so later reads and commitData see that value. With no
				// measure the cell stays empty.
				Object obj = _newNorthingList.get( row );
				if ( obj != null )
				{
					return obj;
				}
				else
				{
					NonStructuralMeasure nsm =
						_nonStructuralManager.getNonStructuralMeasure( id );
					if ( nsm == null )
					{
						return null;
					}
					String svalue = RMAIO.toTable( nsm.getNorthing() );
					_newNorthingList.set( row, svalue );
					return svalue;
				}
			case 5:
				obj = _newEastingList.get( row );
				if ( obj != null )
				{
					return obj;
				}
				else
				{
					NonStructuralMeasure nsm =
						_nonStructuralManager.getNonStructuralMeasure( id );
					if ( nsm == null )
					{
						return null;
					}
					String svalue = RMAIO.toTable( nsm.getEasting() );
					_newEastingList.set( row, svalue );
					return svalue;
				}
			default:
				return null;
		}


	}

	private void ensureSize( List list, int pos )
	{
		// Pads the list with nulls through index pos; for a list of size 2 and pos 4, entries 2, 3
		// and 4 are added, giving size 5.
		if ( pos >= list.size() )
		{
			for ( int i = list.size(); i <= pos; ++i )
			{
				list.add( null );
			}
		}
	}

	@Override
	public void setValueAt( Object value, int row, int col )
	{
		if ( col < 0 || col >= getColumnCount() )
		{
			return;
		}
		if ( row < 0 || row >= getRowCount() )
		{
			return;
		}
		// Only the two new-coordinate columns are stored, exactly as given; writes to other
		// columns are ignored.
		switch( col )
		{
			case 4:
				ensureSize( _newNorthingList, row );
				_newNorthingList.set( row, value );
				break;
			case 5:
				ensureSize( _newEastingList, row );
				_newEastingList.set( row, value );
				break;
		}

	}

	@Override
	public int getColumnParameter( int col )
	{
		// The id and name columns report no parameter (-1); every other column reports the
		// elevation parameter.
		if ( col == 0 || col == 1 )
		{
			return -1;
		}
		return Parameter.PARAMID_ELEV;
	}

	public boolean commitData()
	{
		if ( _structureIds == null || _nonStructuralManager == null )
		{
			return true;
		}
		// Each row's pending northing and easting are parsed with negative infinity as the
		// fallback. A row with neither value valid and no existing measure is skipped. A row with
		// a valid value but no measure gets a new measure named after its structure, or an empty
		// name if the structure is not found. Every other row has both coordinates written,
		// including one that did not parse as valid.
		for ( int i = 0; i < _structureIds.length; ++i )
		{
			double northing = RMAIO.parseDouble(
				_newNorthingList.get( i ), Double.NEGATIVE_INFINITY );
			double easting = RMAIO.parseDouble(
				_newEastingList.get( i ), Double.NEGATIVE_INFINITY );

			long sid = _structureIds[ i ];
			NonStructuralMeasure nsm =
				_nonStructuralManager.getNonStructuralMeasure( sid );
			if ( !RMAConst.isValidValue( northing ) && !RMAConst.isValidValue( easting ) && nsm == null )
			{
				continue;
			}
			if ( ( RMAConst.isValidValue( northing ) ||
				RMAConst.isValidValue( easting ) ) && nsm == null )
			{
				nsm = _nonStructuralManager.createNonStructuralMeasure( sid );
				Structure s = (Structure)_structureManager.getObject(sid);
				nsm.setName( s != null ? s.getName() : "" );
			}
			nsm.setNorthing( northing );
			nsm.setEasting( easting );
		}

		return true;
	}

}
