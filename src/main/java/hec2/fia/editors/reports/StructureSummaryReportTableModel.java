package hec2.fia.editors.reports;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.lang.Const;
import hec.util.SortedTable;

import hec2.fia.model.ImpactArea2;
import hec2.fia.model.structDamComp.StructureImpactAreaDamageResults;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import rma.util.RMAIO;

/**
 * Class for defining report data and displaying the report.
 */
// TODO: This class looks to be in a abandon state.
@Deprecated
public class StructureSummaryReportTableModel extends StructureDamageTableModel implements StructureDamageReportTableModel
{
	/** ReportTemplate is the base of 2 wrapper classes for getting column data
	 * in a fixed order. The base class defines a getValueAt method
	 * which the subclasses override to return the column data indexed into
	 * their data members.
	 *
	 */
	public class ReportTemplate
	{
		/**
		 * Base rows return null for every column; subclasses supply the real cells.
		 */
		public Object getValueAt(int col)
		{
			return null;
		}
	}
	
	/** Class used to contain one row of the boundary view: the boundary
	 * name and the impact area data. If multiple impact areas occur for a
	 * boundary, the boundary name is only contained in the first 
	 */
	public class BoundaryImpactAreaDamage  extends ReportTemplate
	{
		String boundary; // boundary name or blank
		ReportTemplate template = null;

		/**
		 * Column 0 is this view's boundary column, so the wrapped row's columns move right by one:
		 * table column 4 reads template column 3.
		 */
		public Object getValueAt(int col) {
			if (col == 0)
				return boundary;
			// for blank rows, template is null
			if (template == null)
				return "";
			// Holds both impact area rows and the sub-total rows built in filterByBoundary.
			return template.getValueAt(col-1);
		}
	}
	
	/** The ImpactAreaDamage contains the data for one impact area */
	public class ImpactAreaDamage extends ReportTemplate
	{
		String impactArea;
		String description;
		String stream;
		/**
		 * -Float.MAX_VALUE marks "no value"; getValueAt shows such a field as an empty cell rather
		 * than a number.
		 */
		float urbanDamage = -Float.MAX_VALUE;
		float cropDamage = -Float.MAX_VALUE;
		float totalDamage = -Float.MAX_VALUE;
		float acreageFlooded = -Float.MAX_VALUE;
		/**
		 * The count uses Integer.MIN_VALUE as its no-value mark because it is an int.
		 */
		int numStructuresFlooded = Integer.MIN_VALUE;
		/**
		 * Population fields start at -Float.MAX_VALUE too, so a total row that no impact area adds to
		 * shows an empty cell and the totals add only defined values.
		 */
		float popDayOver65 = -Float.MAX_VALUE;
		float popDayUnder65 = -Float.MAX_VALUE;
		float popNightOver65 = -Float.MAX_VALUE;
		float popNightUnder65 = -Float.MAX_VALUE;

		/** getValueAt returns an object based on the column
		 *
		 * @param col index of column to return
		 * @return ParamDouble for currency fields
		 */
		public Object getValueAt(int col)
		{
			ParamDouble currencyPd = null;
			float undef = -Float.MAX_VALUE;
			switch (col)
			{
				case 0: return impactArea;
				case 1: return description;
				case 2: return stream;
				case 3:
					// Money columns return a ParamDouble carrying the currency id and the project
					// unit system rather than a bare number, rounded to 2 places; for example
					// 1234.567 becomes 1234.57.
					if (urbanDamage == undef) return "";
					currencyPd = createParamDouble();
					currencyPd.setValue(RMAIO.setPrecision2(urbanDamage,2));
					return currencyPd;
				case 4:
					if (cropDamage == undef) return "";
					currencyPd = createParamDouble();
					currencyPd.setValue(RMAIO.setPrecision2(cropDamage,2));
					return currencyPd;
				case 5:
					if (totalDamage == undef) return "";
					currencyPd = createParamDouble();
					currencyPd.setValue(RMAIO.setPrecision2(totalDamage,2));
					return currencyPd;
				case 6:
					// Acreage returns the rounded number itself, without a ParamDouble wrapper.
					return acreageFlooded != undef ? RMAIO.setPrecision2(acreageFlooded,2) : "";
				case 7:
					return numStructuresFlooded != Integer.MIN_VALUE ? Integer.toString(numStructuresFlooded) : "";
				case 8:
					// Population is rounded to a whole person, so 12.5 shows as 13.
					return popDayUnder65 != undef ? Integer.toString(Math.round(popDayUnder65)) : "";
				case 9:
					return popDayOver65 != undef ? Integer.toString(Math.round(popDayOver65)) : "";
				case 10:
					return popNightUnder65 != undef ? Integer.toString(Math.round(popNightUnder65)) : "";
				case 11:
					return popNightOver65 != undef ? Integer.toString(Math.round(popNightOver65)) : "";
				default:
					return null;
			}
		}

		private ParamDouble createParamDouble() {
			ParamDouble currencyPd = new ParamDouble();
			currencyPd.setParameterId(Parameter.PARAMID_CURENCY);
			currencyPd.setPrecision(2);
			currencyPd.setUnitSystem(getUnitSystem());
			return currencyPd;
		}

		public String toString() {
			return impactArea;
		}
	}


	/**
	 * Header cells use newlines to stack up to four text lines; a leading " \n" pads shorter
	 * headers so they align at the bottom.
	 */
	String[] VIEW_BY_IMPACT_AREA ={
			" \n \n \nEmergency Planning Zone",
			" \n \nEmergency Planning Zone\nDescription",
			" \n \n \nStream Name",
			"Total\nUrban\nDamages\n(%S)",
			"Total\nCrop\nDamages\n(%S)",
			" \nTotal\nDamages\n(%S)",
			"Total\nAcreage\nFlooded\n(%S)",
			"Total\nNumber of\nStructures\nFlooded",
			" \nTotal\nPopulation Impacted\nDay Under 65",
			" \nTotal\nPopulation Impacted\nDay Over 65",
			" \nTotal\nPopulation Impacted\nNight Under 65",
			" \nTotal\nPopulation Impacted\nNight Over 65"
			};
	

	/** Constructor initializes the table headers to the impact area headers */
	public StructureSummaryReportTableModel()
	{
		// getColumnParameter and both filter methods compare these arrays by reference, so
		// m_columnNames must hold one of the two array objects, not a copy.
		m_columnNames = VIEW_BY_IMPACT_AREA;
	}


	
	String[] VIEW_BY_BOUNDARY ={
			" \n \n \nBoundary",
			"  \n \n \nEmergency Planning Zone",
			" \n \nEmergency Planning Zone\nDescription",
			" \n \n \nStream Name",
			"Total\nUrban\nDamages\n(%S)",
			"Total\nCrop\nDamages\n(%S)",
			" \nTotal\nDamages\n(%S)",
			"Total\nAcreage\nFlooded\n(%S)",
			"Total\nNumber of\nStructures\nFlooded",
			" \nTotal\nPopulation Impacted\nDay Under 65",
			" \nTotal\nPopulation Impacted\nDay Over 65",
			" \nTotal\nPopulation Impacted\nNight Under 65",
			" \nTotal\nPopulation Impacted\nNight Over 65"
	};

	List _reportData = new ArrayList();  // List of ReportTemplate rows

	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int col) {
		// row must be in 0..getRowCount()-1; each row supplies its own cells.
		ReportTemplate rt = (ReportTemplate)_reportData.get(row);
		return rt.getValueAt(col);
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		return _reportData.size();
	}
	
	public int getUnitSystem() {
		return _simulation.getProject().getUnitSystem();
	}

	
	public int getColumnParameter(int col)
	{
		// The boundary view puts an extra column in front, so the index drops by one to reuse the
		// impact area numbering.
		if (m_columnNames == VIEW_BY_BOUNDARY)
			col--;
		switch (col)
		{
			case 3:
			case 4:
			case 5:
				return Parameter.PARAMID_CURENCY;
			case 6:
				return Parameter.PARAMID_AREAIMPACTED;
			default :
				return -1;
		}
	}
	

	/* (non-Javadoc)
	 * @see hec2.fia.editors.reports.StructureDamageReportTableModel#filterByBoundary(java.lang.String)
	 */
	public void filterByBoundary(String boundaryGroupName)
	{
		// Found before the swap: a change of view fires a structure change so the headers rebuild,
		// while a plain refresh only fires a data change.
		boolean needStructureChange = m_columnNames != VIEW_BY_BOUNDARY;
		m_columnNames = VIEW_BY_BOUNDARY;
		// Cleared before the null guards, so any early return leaves an empty table, and the guard
		// returns send no event.
		_reportData.clear();
		if (_impactAreaSet == null)
			return;
		if (_alternative == null)
			return;
		if (_simulation == null)
			return;
		String [] boundaries = getBoundaries(boundaryGroupName);
		if (boundaries == null || boundaries.length == 0)
		{
			if (needStructureChange)
				fireTableStructureChanged();
			else
				fireTableDataChanged();
			return;
		}
		
		// Every path from here to closeDamageDatabase must close it again; the _structureDl check
		// right after returns without closing.
		initializeDamageDatabase();
		if (_structureDl == null)
			return;
		
		// add in all the impact areas first and use this as a data source for adding
		// damages
		Vector v = new Vector(_impactAreaSet.getImpactAreas());
		String [] impactAreaNames = _impactAreaSet.getImpactAreaNames();
		SortedTable impactDamageMap = new SortedTable();
		for (int i = 0; i < v.size(); i++)
		{
			ImpactAreaDamage damage = new ImpactAreaDamage();
			ImpactArea2 ia = (ImpactArea2)v.get(i);
			damage.impactArea = ia.getName();
			damage.description = ia.getDescription();
			damage.stream = "";
			impactDamageMap.put(damage.impactArea, damage);
		}
		// add some unnassigned impact area data
		ImpactAreaDamage unassignedIAD = new ImpactAreaDamage();
		// The unassigned row is never put into the map, so this view has no unassigned row.
		unassignedIAD.impactArea = ""; // replace with empty string
		ImpactAreaDamage totalDamage = new ImpactAreaDamage();
		totalDamage.impactArea = "Total"; // update with some col specific info or add to top of class
		for (int i = 0; i < impactAreaNames.length; i++)
		{
			// iad is used with no null check, so every name from getImpactAreaNames must also be
			// in getImpactAreas.
			ImpactAreaDamage iad = (ImpactAreaDamage)impactDamageMap.get(impactAreaNames[i]);
			StructureImpactAreaDamageResults results = _impactAreaResults.getStructureDamage(impactAreaNames[i]);
			if (results != null)
			{
				iad.urbanDamage = results.getTotalUrbanStructureDamage();
				iad.cropDamage = (float)0.0;
				iad.totalDamage = sumValues(iad.urbanDamage,iad.cropDamage);
				iad.acreageFlooded = (float)0.0;
				iad.numStructuresFlooded = results.getNumberStructuresFlooded();
				iad.popDayOver65 = results.getPopDayOver65();
				iad.popDayUnder65 = results.getPopDayUnder65();
				iad.popNightOver65 = results.getPopNightOver65();
				iad.popNightUnder65 = results.getPopNightUnder65();
			}
		}
		// sort impact areas into boundary bins
		List sortedImpactAreas = _impactAreaSet.sortByBoundary(boundaryGroupName,boundaries);

		for (int i = 0; i < boundaries.length; i++)
		{
			// sortByBoundary is taken to return one list per boundary in the same order as
			// boundaries; index i pairs them.
			List impactAreas = (List)sortedImpactAreas.get(i);
			BoundaryImpactAreaDamage biad = new BoundaryImpactAreaDamage();
			biad.boundary = boundaries[i];
			_reportData.add(biad);
			ImpactAreaDamage totalIADamage = new ImpactAreaDamage();
			totalIADamage.impactArea = "Sub-Total for "+boundaries[i];
			// list contains impact areas within the boundary
			for (int j = 0; j < impactAreas.size(); j++)
			{
				String impactArea = impactAreas.get(j).toString();
				// a function of the loop. Not added directly into boundary rows
				ReportTemplate template = (ReportTemplate)impactDamageMap.get(impactArea);
				// The first impact area reuses the row that holds the boundary name; later ones
				// get rows with a blank boundary.
				if (j > 0)
				{
					// add a row without the boundary name
					biad = new BoundaryImpactAreaDamage();
					biad.boundary = "";
					_reportData.add(biad);
				}
				// Sub-totals add up the member areas as each one is placed.
				ImpactAreaDamage iad = (ImpactAreaDamage)template;
				totalIADamage.urbanDamage = sumValues(totalIADamage.urbanDamage,iad.urbanDamage);
				totalIADamage.cropDamage = 0;
				totalIADamage.totalDamage = sumValues(totalIADamage.totalDamage,iad.urbanDamage);
				totalIADamage.totalDamage = sumValues(totalIADamage.totalDamage,iad.cropDamage);
				totalIADamage.acreageFlooded = 0;
				totalIADamage.numStructuresFlooded = sumValues(totalIADamage.numStructuresFlooded,iad.numStructuresFlooded);
				totalIADamage.popDayOver65 = sumValues(totalIADamage.popDayOver65,iad.popDayOver65);
				totalIADamage.popDayUnder65 = sumValues(totalIADamage.popDayUnder65,iad.popDayUnder65);
				totalIADamage.popNightOver65 = sumValues(totalIADamage.popNightOver65,iad.popNightOver65);
				totalIADamage.popNightUnder65 = sumValues(totalIADamage.popNightUnder65,iad.popNightUnder65);				
				biad.template = template;
			}
			// after the impact area is added, add a summary
			biad = new BoundaryImpactAreaDamage();
			biad.boundary = "";
			biad.template = totalIADamage;
			_reportData.add(biad);

			// blank line
			_reportData.add(new BoundaryImpactAreaDamage());
			
			// add totals to grand total
			totalDamage.urbanDamage = sumValues(totalDamage.urbanDamage,totalIADamage.urbanDamage);
			totalDamage.cropDamage = 0;
			totalDamage.totalDamage = sumValues(totalDamage.totalDamage,totalIADamage.urbanDamage);
			totalDamage.totalDamage = sumValues(totalDamage.totalDamage,totalIADamage.cropDamage);
			totalDamage.acreageFlooded = 0; 
			totalDamage.numStructuresFlooded = sumValues(totalDamage.numStructuresFlooded,totalIADamage.numStructuresFlooded);
			totalDamage.popDayOver65 = sumValues(totalDamage.popDayOver65,totalIADamage.popDayOver65);
			totalDamage.popDayUnder65 = sumValues(totalDamage.popDayUnder65,totalIADamage.popDayUnder65);
			totalDamage.popNightOver65 = sumValues(totalDamage.popNightOver65,totalIADamage.popNightOver65);
			totalDamage.popNightUnder65 = sumValues(totalDamage.popNightUnder65,totalIADamage.popNightUnder65);
		}
		// The grand total is the last row, below every boundary block.
		BoundaryImpactAreaDamage totalBiad = new BoundaryImpactAreaDamage();
		totalBiad.boundary = "";
		totalBiad.template = totalDamage;
		_reportData.add(totalBiad);

		closeDamageDatabase();
		if (needStructureChange)
			fireTableStructureChanged();
		else
			fireTableDataChanged();		
	}


	/* (non-Javadoc)
	 * @see hec2.fia.editors.reports.StructureDamageReportTableModel#filterByImpactArea()
	 */
	public void filterByImpactArea()
	{
		boolean needStructureChange = m_columnNames != VIEW_BY_IMPACT_AREA;
		m_columnNames = VIEW_BY_IMPACT_AREA;
		_reportData.clear();
		if (_impactAreaSet == null)
			return;
		if (_alternative == null)
			return;
		if (_simulation == null)
			return;

		initializeDamageDatabase();
		if (_structureDl == null)
			return;
		
		List v = _impactAreaSet.getImpactAreas();
		SortedTable impactDamageMap = new SortedTable();
		List<String> iaNames = new ArrayList<>();
		for (int i = 0; i < v.size(); i++)
		{
			ImpactAreaDamage damage = new ImpactAreaDamage();
			ImpactArea2 ia = (ImpactArea2)v.get(i);
			damage.impactArea = ia.getName();
			damage.description = ia.getDescription();
			damage.stream = "";
			impactDamageMap.put(damage.impactArea, damage);
			iaNames.add(damage.impactArea);
		}


		// add some unnassigned impact area data
		ImpactAreaDamage unassignedIAD = new ImpactAreaDamage();
		unassignedIAD.impactArea = "Unassigned";
		// Under this view the unassigned data gets a row of its own, looked up by the name
		// "Unassigned".
		impactDamageMap.put(unassignedIAD.impactArea, unassignedIAD);
		iaNames.add(unassignedIAD.impactArea);
		
		ImpactAreaDamage totalDamage = new ImpactAreaDamage();
		totalDamage.impactArea = "Total"; // update with some col specific info or add to top of class
		for (int i = 0; i < iaNames.size(); i++)
		{
			ImpactAreaDamage iad = (ImpactAreaDamage)impactDamageMap.get(iaNames.get(i));
			StructureImpactAreaDamageResults results = _impactAreaResults.getStructureDamage(iaNames.get(i));
			// Areas with no results keep their no-value marks, show blank cells, and add nothing
			// to the total.
			if (results == null)
				continue; //no damage for this area
			
			// NOTE: setting these to 0.0 may complicate the overall calculations in filters 
			iad.urbanDamage = results.getTotalUrbanStructureDamage();
			iad.cropDamage = (float)0.0;
			iad.totalDamage = sumValues(iad.urbanDamage,iad.cropDamage);
			iad.acreageFlooded = (float)0.0;
			// A count with no defined value is set to the no-value mark so it shows as a blank
			// cell.
			if (Const.isDefined(results.getNumberStructuresFlooded())) 
				iad.numStructuresFlooded = results.getNumberStructuresFlooded();
			else
				iad.numStructuresFlooded = Integer.MIN_VALUE;
			iad.popDayOver65 = results.getPopDayOver65();
			iad.popDayUnder65 = results.getPopDayUnder65();
			iad.popNightOver65 = results.getPopNightOver65();
			iad.popNightUnder65 = results.getPopNightUnder65();
			
			totalDamage.urbanDamage = sumValues(totalDamage.urbanDamage,iad.urbanDamage);
			totalDamage.cropDamage = sumValues(totalDamage.cropDamage,iad.cropDamage);
			// Worked from the running sums rather than added again, so the total always equals
			// urban plus crop.
			totalDamage.totalDamage = sumValues(totalDamage.urbanDamage,totalDamage.cropDamage);
			totalDamage.acreageFlooded = sumValues(totalDamage.acreageFlooded, iad.acreageFlooded);
			totalDamage.numStructuresFlooded = sumValues(totalDamage.numStructuresFlooded, iad.numStructuresFlooded);
			totalDamage.popDayOver65 = sumValues(totalDamage.popDayOver65,iad.popDayOver65);
			totalDamage.popDayUnder65 = sumValues(totalDamage.popDayUnder65,iad.popDayUnder65);
			totalDamage.popNightOver65 = sumValues(totalDamage.popNightOver65,iad.popNightOver65);
			totalDamage.popNightUnder65 = sumValues(totalDamage.popNightUnder65,iad.popNightUnder65);
		}

		// add the data in a sorted order
		String [] keys = impactDamageMap.getSortedKeyList();
		// Rows go out in the key order of the SortedTable, not the order of the impact area list.
		for (int i = 0; keys != null && i < keys.length; i++)
		{
			Object obj = impactDamageMap.get(keys[i]);
			if (obj != null)
				_reportData.add(obj);
		}

		// The total goes in after the sorted rows so it stays at the bottom.
		_reportData.add(totalDamage); // add at the end
		
		closeDamageDatabase();
		if (needStructureChange)
			fireTableStructureChanged();
		else
			fireTableDataChanged();
	}

	/* (non-Javadoc)
	 * @see hec2.fia.editors.reports.StructureDamageReportTableModel#filterByStructure()
	 */
	public void filterByStructure()
	{
		// not allowed
	}

}
