/*
 * Builds the rows and column headers of a damage comparison table across alternatives, grouped
 * either by impact area or by boundary and then impact area. rebuildReport wraps the build in
 * initialize and finalize calls on every results wrapper, picks the layout from REPORT_BY, and
 * then tells listeners the structure changed. Each row is a small holder object whose getValueAt
 * maps a column index to a name or to one slot of its damage array. getValueAt, getColumnClass and
 * getColumnParameter must therefore agree on the same offset of two or three text columns.
 */
package hec2.fia.editors.reports;

import hec.data.ParamDouble;
import hec.data.Parameter;

import hec2.fia.model.ImpactArea2;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.model.reports.IAlternativeDamage;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rma.util.RMAConst;

/**
 * Header count comes from _alternatives while damage array width comes from _resultsDataWrappers,
 * so the two must have the same length for header columns to line up with damage slots.
 */
public class UrbanAlterantiveAnalysisTableModel extends AlternativeAnalysisTableModel
{
	/**
	 * {0} is replaced by an alternative's name and the newlines split the header into three lines;
	 * the text (%S) passes through unchanged because MessageFormat gives % no meaning.
	 */
	public final static MessageFormat  BASE_ALTERNATIVE_COL = new MessageFormat("Flood Damage\nBase: {0}\n(%S)");
	public final static MessageFormat  COMP_ALTERNATIVE_COL = new MessageFormat("Flood Damage\n{0}\n(%S)");
	public final static MessageFormat  DIFF_ALTERNATIVE_COL = new MessageFormat("Flood Damage\nBase - {0}\n(%S)");

	/**
	 * Constructor
	 */
	public UrbanAlterantiveAnalysisTableModel()
	{
		super();
		// Starts with the two text columns of the impact-area layout so the table has headers
		// before any data is set.
		m_columnNames = new String[]{" \nEmergency Planning Zone\nName", " \nDamage\nCategory"};
	}
	/**
	 * Wrappers are initialized before any getDamage call and finalized only after the structure
	 * change has been fired.
	 */
	protected void rebuildReport()
	{
		// initialize all the reporting objects...
		for(int i = 0; i < _resultsDataWrappers.size(); i++)
			((IAlternativeDamage)_resultsDataWrappers.get(i)).initialize();
		// 0 reports by impact area, anything else by boundary
		if(REPORT_BY == 0)
			buildImpactAreaReport();
		else
			buildBoundaryAreaReport();
		// Fired once both the rows and the new column names exist, so a listening table re-reads
		// column count and headers from the finished model.
		fireTableStructureChanged();
		// finalize all the reporting objects...
		for(int i = 0; i < _resultsDataWrappers.size(); i++)
			((IAlternativeDamage)_resultsDataWrappers.get(i)).finalize();
	}
	/**
	 * For each boundary, each of its impact areas gets one row per damage category plus a
	 * Sub-Total row. A boundary with no impact areas gets a single zero Sub-Total row, and one
	 * grand Total row closes the table.
	 */
	private void buildBoundaryAreaReport()
	{
		_rowData.clear();

		int numAlternatives = (_alternatives != null) ? _alternatives.length : 0;
		int numCompAlternatives = numAlternatives - 1;

		// create the column headers
		if(numAlternatives == 0)
			m_columnNames = new String[] {" \n \nBoundary", " \nEmergency Planning Zone\nName", " \nDamage\nCategory"};
		else
		{
			// With 3 alternatives this is 4 + 2*2 = 8 columns: Boundary, Name, Category, base at
			// 3, comparisons at 4 and 5, differences at 6 and 7.
			m_columnNames = new String[4 + ((numAlternatives - 1) * 2)];
			m_columnNames[0] = " \n \nBoundary";
			m_columnNames[1] = " \nEmergency Planning Zone\nName";
			m_columnNames[2] = " \nDamage\nCategory";
			m_columnNames[3] = BASE_ALTERNATIVE_COL.format(new String[] {_alternatives[0].getName()});
			for(int i = 0; i < numCompAlternatives; i++)
			{
				m_columnNames[i + 4] = COMP_ALTERNATIVE_COL.format(new String[] {_alternatives[i + 1].getName()});
				// Difference headers follow all comparison headers, so comparison i and its
				// difference are numCompAlternatives columns apart.
				m_columnNames[i + 4 + numCompAlternatives] = DIFF_ALTERNATIVE_COL.format(new String[] {_alternatives[i + 1].getName()});
			}
		}

		// populate the table data
		if(_resultsDataWrappers.size() == 0)
			return;
		// These early returns leave the headers in place with no rows.
		if(_globalData == null)
			return;
		String[] boundaries = getBoundaries(_boundaryGroup);
		if (boundaries == null || boundaries.length == 0)
			return;

		// these are collected in the form:
		// boundary -> impact area name(s)
		Map<String,  List<String>> boundaryToImpactAreasMap = new HashMap();
		List<String> impactAreaNames = new ArrayList();

		String[] damageCategoryNames = _globalData.getDamageCategoryNames();
		Arrays.sort(damageCategoryNames);

		// sort and include Total Damage as the last item
		String[] tempDCNames = damageCategoryNames;
		if (tempDCNames == null)
			tempDCNames = new String[0];

		int size = damageCategoryNames != null ? damageCategoryNames.length : 0;
		size++;
		damageCategoryNames = new String[size];
		// Copies the sorted names and appends Total Damage last, so it is fetched from each
		// wrapper like any other category and listed after the alphabetic ones; {Res, Com} becomes
		// {Com, Res, Total Damage}.
		System.arraycopy(tempDCNames, 0, damageCategoryNames, 0, tempDCNames.length);
		damageCategoryNames[damageCategoryNames.length-1] = "Total Damage";

		if(damageCategoryNames == null || damageCategoryNames.length == 0)
			return;
		// Gathers, per boundary, the union of impact area names across every alternative that has
		// an impact area set, so an area present in any alternative gets rows.
		for(int i = 0; _alternatives != null && i < _alternatives.length; i++)
		{
			// create a list of boundary/impact areas from the impact areas
			// collected from the iSet for each of the alternatives
			ImpactAreaSetManager iSet = _alternatives[i].getImpactAreaSetManager();
			if(iSet == null)
				continue;
			iSet.getImpactAreaNames();
			// One list per boundary comes back, in the same order as boundaries, which is why
			// element zz is read for boundaries[zz] below.
			List sortedIaNames = iSet.sortByBoundary(_boundaryGroup, boundaries);

			for(int zz = 0; zz < boundaries.length; zz++)
			{
				List boundaryImpactAreas = (List)sortedIaNames.get(zz);
				List impactAreas = (List) boundaryToImpactAreasMap.get(boundaries[zz]);
				if(impactAreas == null)
				{
					impactAreas = new ArrayList();
					boundaryToImpactAreasMap.put(boundaries[zz], impactAreas);
				}

				// add the boundary's impact area names, skipping duplicates
				for(int z = 0; boundaryImpactAreas != null && z < boundaryImpactAreas.size(); z++)
				{
					String iaName = ((ImpactArea2)boundaryImpactAreas.get(z)).getName();
					// Null or empty names are dropped, and contains keeps each name once per
					// boundary even when several alternatives report it; names keep the order in
					// which they are first seen.
					if(iaName != null && iaName.length() != 0 && impactAreas.contains(iaName) == false)
						impactAreas.add(iaName);
				}
			}
		}
		Collections.sort(impactAreaNames);
		
		// store the totals for each column
		int numDamageColumns = ((_resultsDataWrappers.size()-1) * 2) + 1;
		// With 3 wrappers there are (3-1)*2+1 = 5 slots: base at 0, comparisons at 1 and 2,
		// differences at 3 and 4. columnTotals runs over the whole table; impactAreaTotals is
		// reset for each impact area.
		float[] columnTotals = new float[numDamageColumns];
		float[] impactAreaTotals = new float[numDamageColumns];
		Arrays.fill(columnTotals, 0f);

		for(int boundaryIndex = 0; boundaryIndex < boundaries.length; boundaryIndex++)
		{
			impactAreaNames = (List)boundaryToImpactAreasMap.get(boundaries[boundaryIndex]);
			if(impactAreaNames == null)
				impactAreaNames = new ArrayList();
			Arrays.fill(impactAreaTotals, 0f);

			for(int i = 0; i < impactAreaNames.size(); i++)
			{
				Arrays.fill(impactAreaTotals, 0f);

				for(int j = 0; j < damageCategoryNames.length; j++)
				{
					// set the default values for the BoundaryReport object
					BoundaryReport rt = new BoundaryReport();
					// Only the first row of a boundary shows its name, and only the first category
					// row of an impact area shows the area name, so repeated labels are blank in
					// the grid.
					rt._boundary = (i == 0 && j == 0) ? boundaries[boundaryIndex] : "";
					rt._impactAreaName = (j == 0) ? impactAreaNames.get(i) : "";
					rt._damageCategoryName = damageCategoryNames[j];
					rt._damage = new float[numDamageColumns];
					// The row is added before its values are filled; _rowData holds the same array
					// reference, so later writes still show.
					_rowData.add(rt);

					// fill in the columns
					for(int z = 0; z < _resultsDataWrappers.size(); z++)
					{
						IAlternativeDamage damage = (IAlternativeDamage)_resultsDataWrappers.get(z);
						if(damage != null)
						{
							float damageValue = damage.getDamage(impactAreaNames.get(i), rt._damageCategoryName);
							// Values that RMAConst rejects as invalid count as zero, both in the
							// cell and in every total.
							if(!RMAConst.isValidValue(damageValue))
								damageValue = 0f;
							// fill in the column total values
							columnTotals[z] = sum(columnTotals[z], damageValue);
							impactAreaTotals[z] = sum(impactAreaTotals[z], damageValue);
							
							rt._damage[z] = damageValue;
							// Slot 0 is filled on the z == 0 pass, so each difference uses the
							// base value already stored for this row; if wrapper 0 is null the
							// base stays 0.
							if(z != 0)
							{
								// With 3 wrappers, z = 1 stores its difference at 1 + 2 = 3 and z
								// = 2 at 4, matching the difference headers.
								int diffIndex = z + (_resultsDataWrappers.size() - 1);
								rt._damage[diffIndex] = diff(rt._damage[0], damageValue);
								columnTotals[diffIndex] = sum(columnTotals[diffIndex], rt._damage[diffIndex]);
								impactAreaTotals[diffIndex] = sum(impactAreaTotals[diffIndex], rt._damage[diffIndex]);
							}
						}
					}
				}

				// impact area sub-total
				ReportTemplate rt = new BoundaryReport();
				rt._impactAreaName = "";
				rt._damageCategoryName = "Sub-Total";
				rt._damage = new float[numDamageColumns];
				// Sub-Total copies the running sums for this impact area across every category row
				// just built, differences included.
				System.arraycopy(impactAreaTotals, 0, rt._damage, 0, numDamageColumns);
				_rowData.add(rt);
			}

			// there were no impact areas for the boundary
			if(impactAreaNames.size() == 0)
			{
				// add a zero sub-total row for the boundary
				BoundaryReport rt = new BoundaryReport();
				// The empty boundary's row carries the boundary name and the zeros left by the
				// fill at the start of this boundary.
				rt._boundary = boundaries[boundaryIndex];
				rt._impactAreaName = "";
				rt._damageCategoryName = "Sub-Total";
				rt._damage = new float[numDamageColumns];
				System.arraycopy(impactAreaTotals, 0, rt._damage, 0, numDamageColumns);
				_rowData.add(rt);
			}
		}

		// add the totals row for all the boundaries
		BoundaryReport rt = new BoundaryReport();
			rt._boundary = "";
		rt._impactAreaName = "";
		rt._damageCategoryName = "Total";
		rt._damage = new float[numDamageColumns];
		// The grand total copies columnTotals, which summed every category row of every boundary.
		System.arraycopy(columnTotals, 0, rt._damage, 0, numDamageColumns);
		_rowData.add(rt);
	}
	/**
	 * Builds the same rows as the boundary layout but without the boundary column or grouping,
	 * over the union of impact area names from all alternatives.
	 */
	private void buildImpactAreaReport()
	{
		// clear the old data
		_rowData.clear();

		int numAlternatives = (_alternatives != null) ? _alternatives.length : 0;
		int numCompAlternatives = numAlternatives - 1;

		// create the column headers
		if(numAlternatives == 0)
			m_columnNames = new String[] {" \nEmergency Planning Zone\nName", " \nDamage\nCategory"};
		else
		{
			// With 3 alternatives there are 3 + 2*2 = 7 columns: base at 2, comparisons at 3 and
			// 4, differences at 5 and 6, which getValueAt reaches as damage slots col - 2.
			m_columnNames = new String[3 + ((numAlternatives - 1) * 2)];
			m_columnNames[0] = " \nEmergency Planning Zone\nName";
			m_columnNames[1] = " \nDamage\nCategory";
			m_columnNames[2] = BASE_ALTERNATIVE_COL.format(new String[] {_alternatives[0].getName()});
			for(int i = 0; i < numCompAlternatives; i++)
			{
				m_columnNames[i + 3] = COMP_ALTERNATIVE_COL.format(new String[] {_alternatives[i + 1].getName()});
				m_columnNames[i + 3 + numCompAlternatives] = DIFF_ALTERNATIVE_COL.format(new String[] {_alternatives[i + 1].getName()});
			}
		}

		// populate the table data
		if(_resultsDataWrappers.size() == 0)
			return;
		if(_globalData == null)
			return;

		List<String> impactAreaNames = new ArrayList();
		String[] damageCategoryNames = _globalData.getDamageCategoryNames();
		// With no category names from the global data the method stops here, leaving headers but
		// no rows, not even the Total row.
		if(damageCategoryNames == null || damageCategoryNames.length == 0)
			return;
		for(int i = 0; _alternatives != null && i < _alternatives.length; i++)
		{
			ImpactAreaSetManager iSet = _alternatives[i].getImpactAreaSetManager();
			if(iSet == null)
				continue;
			String[] iaNames = iSet.getImpactAreaNames();
			for(int z = 0; iaNames != null && z < iaNames.length; z++)
				if(iaNames[z] != null && iaNames[z].length() != 0 && impactAreaNames.contains(iaNames[z]) == false)
					impactAreaNames.add(iaNames[z]);
		}
		// Sorted so impact areas appear alphabetically regardless of alternative order.
		Collections.sort(impactAreaNames);

		// sort and include Total Damage as the last item
		Arrays.sort(damageCategoryNames);
		String[] tempDCNames = damageCategoryNames;
		if (tempDCNames == null)
			tempDCNames = new String[0];
		
		int size = damageCategoryNames != null ? damageCategoryNames.length : 0;
		size++;
		damageCategoryNames = new String[size];
		System.arraycopy(tempDCNames, 0, damageCategoryNames, 0, tempDCNames.length);
		damageCategoryNames[damageCategoryNames.length-1] = "Total Damage";
		
		
		// store the totals for each column
		int numDamageColumns = ((_resultsDataWrappers.size()-1) * 2) + 1;
		float[] columnTotals = new float[numDamageColumns];
		float[] impactAreaTotals = new float[numDamageColumns];
		Arrays.fill(columnTotals, 0f);
		
		for(int i = 0; i < impactAreaNames.size(); i++)
		{
			// Reset per impact area so each Sub-Total row sums only that area's category rows.
			Arrays.fill(impactAreaTotals, 0f);
			for(int j = 0; j < damageCategoryNames.length; j++)
			{
				// set the default values for the ImpactAreaReport object
				ReportTemplate rt = new ImpactAreaReport();
				rt._impactAreaName = (j == 0) ? impactAreaNames.get(i) : "";
				rt._damageCategoryName = damageCategoryNames[j];
				rt._damage = new float[numDamageColumns];
				_rowData.add(rt);

				// fill in the columns
				for(int z = 0; z < _resultsDataWrappers.size(); z++)
				{
					IAlternativeDamage damage = (IAlternativeDamage)_resultsDataWrappers.get(z);
					if(damage != null)
					{
						float damageValue = damage.getDamage(impactAreaNames.get(i), rt._damageCategoryName);
						if(!RMAConst.isValidValue(damageValue))
							damageValue = 0f;
						// fill in the column total values
						columnTotals[z] = sum(columnTotals[z], damageValue);
						impactAreaTotals[z] = sum(impactAreaTotals[z], damageValue);
						
						rt._damage[z] = damageValue;
						if(z != 0)
						{
							int diffIndex = z + (_resultsDataWrappers.size() - 1);
							// diff receives the base value first and this wrapper's value second;
							// the difference header labels the column as Base minus the
							// alternative.
							rt._damage[diffIndex] = diff(rt._damage[0], damageValue);
							columnTotals[diffIndex] = sum(columnTotals[diffIndex], rt._damage[diffIndex]);
							impactAreaTotals[diffIndex] = sum(impactAreaTotals[diffIndex], rt._damage[diffIndex]);							
						}
					}
				}
			} // end of iteration - damage category
			
			// impact area sub-total
			ReportTemplate rt = new ImpactAreaReport();
			rt._impactAreaName = "";
			rt._damageCategoryName = "Sub-Total";
			rt._damage = new float[numDamageColumns];
			System.arraycopy(impactAreaTotals, 0, rt._damage, 0, numDamageColumns);
			_rowData.add(rt);
			
		} // end for each impact area
		
		// add the totals row
		ReportTemplate rt = new ImpactAreaReport();
		rt._impactAreaName = "";
		rt._damageCategoryName = "Total";
		rt._damage = new float[numDamageColumns];
		System.arraycopy(columnTotals, 0, rt._damage, 0, numDamageColumns);
		_rowData.add(rt);
	}
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int col)
	{
		// Out-of-range indices return null instead of throwing.
		if(col < 0 || col >= getColumnCount())
			return null;
		if(row < 0 || row >= _rowData.size())
			return null;
		ReportTemplate rt = (ReportTemplate)_rowData.get(row);
		// The row index is passed through, but the row objects use only the column.
		return rt.getValueAt(row, col);
	}


	// internal classes to keep separate reporting data
	private abstract class ReportTemplate
	{
		/**
		 * Length is the numDamageColumns of the build that created the row: base, then
		 * comparisons, then differences.
		 */
		float[] _damage = null;
		String _impactAreaName = null;
		String _damageCategoryName = null;
		public abstract Object getValueAt(int row, int col);
	}

	private class ImpactAreaReport extends ReportTemplate
	{
		public Object getValueAt(int row, int col)
		{
			switch(col)
			{
				case 0: return _impactAreaName;
				case 1: return _damageCategoryName;
				// Columns from 2 on map to damage slot col - 2 and are wrapped as currency values
				// for display.
				default: return new ParamDouble(_damage[col-2], Parameter.PARAMID_CURENCY, 1);
			}
		}
	}

	/**
	 * Shifts every column right by one to make room for the boundary; it inherits the fields but
	 * overrides the mapping, so damage slots become col - 3.
	 */
	private class BoundaryReport extends ImpactAreaReport
	{
		String _boundary = null;
		public Object getValueAt(int row, int col)
		{
			switch(col)
			{
				case 0:	return _boundary;
				case 1: return _impactAreaName;
				case 2: return _damageCategoryName;
				default: return new ParamDouble(_damage[col-3], Parameter.PARAMID_CURENCY, 1);
			}
		}
	}





	/**
	 * Returns the class of the objects in the given column.
	 */
	public Class getColumnClass(int columnIndex)
	{
		// Must match the text column count used by the row objects: two for the impact-area
		// layout, three for the boundary layout.
		if(REPORT_BY == 0)
		{
			if(columnIndex < 2)
				return String.class;
			else
				return ParamDouble.class;
		}
		else
		{
			if(columnIndex < 3)
				return String.class;
			else
				return ParamDouble.class;
		}
	}	
	
	public int getColumnParameter(int column)
	{
		// -1 marks text columns with no parameter; damage columns report the currency parameter,
		// the same one used for the ParamDouble cell values.
		if(REPORT_BY == 0)
		{
			if(column < 2)
				return -1;
			else
				return Parameter.PARAMID_CURENCY;
		}
		else
		{
			if(column < 3)
				return -1;
			else
				return Parameter.PARAMID_CURENCY;
		}
	}
}
