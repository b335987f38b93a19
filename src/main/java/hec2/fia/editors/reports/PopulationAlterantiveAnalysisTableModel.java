/*
 * Builds a population comparison table across alternatives. For each emergency planning zone
 * (impact area) it shows the population impacted under the base alternative and under each
 * comparison alternative, plus the difference from the base, followed by sub-total and total rows.
 * rebuildReport initializes every results wrapper, builds either the impact-area layout or the
 * boundary-grouped layout depending on REPORT_BY, fires a structure change, then finalizes the
 * wrappers. Each build method first resets the headers from the alternative names, then fills
 * _rowData with row objects that map a column to a label or to a ParamDouble from a shared
 * value-array layout.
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

public class PopulationAlterantiveAnalysisTableModel extends AlternativeAnalysisTableModel
{
	/**
	 * {0} is replaced by an alternative's name. The base header labels the first alternative's
	 * column, and the comparison and difference headers are used once for each later alternative.
	 */
	public static final MessageFormat BASE_ALTERNATIVE_COL = new MessageFormat("Population Number\nImpacted:\n{0}");
	public static final MessageFormat COMP_ALTERNATIVE_COL = new MessageFormat("Population Number\nImpacted\n{0}");
	public static final MessageFormat DIFF_ALTERNATIVE_COL = new MessageFormat(" \nPopulation Number\n{0}\n");

   public PopulationAlterantiveAnalysisTableModel()
    {
        // Default headers before any report is built: the two label columns of the impact-area
        // layout.
        m_columnNames = new String[]{" \nEmergency Planning Zone\nName", " \nDamage\nCategory"};
    }

    protected void rebuildReport()
    {
	    // Wrappers are initialized before either build reads population values from them. They are
	    // finalized, by this explicit call, only after the rows are filled and listeners are
	    // notified.
	    for(int i=0; i<_resultsDataWrappers.size(); ++i)
        {
            ((IAlternativeDamage)_resultsDataWrappers.get(i)).initialize();
        }
        // REPORT_BY 0 selects the impact-area layout; any other value selects the boundary layout,
        // which adds a leading boundary column.
        if(REPORT_BY == 0)
		{
            buildImpactAreaReport();
		}
        else
        {
            buildBoundaryAreaReport();
		}
	    // Fired on every rebuild because the number of columns follows the number of alternatives.
	    fireTableStructureChanged();

        for(int i=0; i<_resultsDataWrappers.size(); ++i)
        {
            ((IAlternativeDamage)_resultsDataWrappers.get(i)).finalize();
        }

    }

    /**
     * @param columnIndex
     */
    public Class getColumnClass(int columnIndex)
    {
        // Label columns (two in the impact-area layout, three in the boundary layout) are strings,
        // and every value column holds a ParamDouble.
        if(REPORT_BY == 0)
		{
		    if(columnIndex < 2)
            {
                return String.class;
            }
        	return ParamDouble.class;
		}
        else
        {
        	if(columnIndex < 3)
            {
                return String.class;
            }
        	return ParamDouble.class;
		}
    }

    /**
	 * @param column
	 */
	public int getColumnParameter(int column)
	{
        if(REPORT_BY == 0)
		{
		    if(column < 2)
            {
                return -1;
            }
        	return Parameter.PARAMID_CURENCY;
		}
        else
        {
        	if(column < 3)
            {
                return  -1;
            }
        	return Parameter.PARAMID_CURENCY;
		}
	}

    private void buildBoundaryAreaReport()
    {
    	_rowData.clear();

        int numAlternatives = (_alternatives != null) ? _alternatives.length : 0;
        int numCompAlternatives = numAlternatives - 1;
        if(numAlternatives == 0)
		{
		    m_columnNames = new String[]{" \n \nBoundary", " \nEmergency Planning Zone\nName", " \nDamage\nCategory"};
		}
        else
        {
			// Three label columns, one base column, then a comparison and a difference column for
			// each later alternative. Example: three alternatives give 4 + 2*2 = 8 headers:
			// boundary, name, category, base, two comparison columns, then two difference columns.
			m_columnNames = new String[4 + ((numAlternatives - 1) * 2)];
			m_columnNames[0] = " \n \nBoundary";
			m_columnNames[1] = " \nEmergency Planning Zone\nName";
			m_columnNames[2] = " \nDamage\nCategory";
	        m_columnNames[3] = BASE_ALTERNATIVE_COL.format(new String[]{_alternatives[0].getName()});
	        for(int i=0; i<numCompAlternatives; ++i)
	        {
	            m_columnNames[i+4] = COMP_ALTERNATIVE_COL.format(new String[]{_alternatives[i+1].getName()});
	            m_columnNames[i+4+numCompAlternatives] = DIFF_ALTERNATIVE_COL.format(new String[]{_alternatives[i+1].getName()});
	        }
		}

        // These early returns leave _rowData empty with the new headers already set, and
        // rebuildReport still fires the structure change.
        if(_resultsDataWrappers.size() == 0)
        {
            return;
        }

        if(_globalData == null)
        {
            return;
        }
        String[] boundaries = getBoundaries(_boundaryGroup);
        if((boundaries == null) || (boundaries.length == 0))
        {
            return;
        }
        // Maps each boundary name to the impact area names found in it, merged over all
        // alternatives without duplicates; null or empty names are skipped.
        Map boundaryToImpactAreasMap = new HashMap();
        List impactAreaNames = new ArrayList();
        String[] damageCategoryNames = _globalData.getDamageCategoryNames();
        if((damageCategoryNames == null) || (damageCategoryNames.length == 0))
        {
            return;
        }
        for(int i=0; (_alternatives != null) && (i<_alternatives.length); ++i)
        {
            ImpactAreaSetManager iSet = _alternatives[i].getImpactAreaSetManager();
            if(iSet == null)
            {
            	continue;
            }
            iSet.getImpactAreaNames();
            // Returns one list per boundary, in the same order as boundaries, each holding
            // ImpactArea2 objects.
            List sortedIaNames = iSet.sortByBoundary(_boundaryGroup, boundaries);
            for(int boundaryNum=0; boundaryNum<boundaries.length; ++boundaryNum)
            {
                List boundaryImpactAreas = (List)sortedIaNames.get(boundaryNum);
                List impactAreas = (List)boundaryToImpactAreasMap.get(boundaries[boundaryNum]);
                if(impactAreas == null)
                {
                    impactAreas = new ArrayList();
                    boundaryToImpactAreasMap.put(boundaries[boundaryNum], impactAreas);
                }
                for(int z=0; (boundaryImpactAreas != null) && (z<boundaryImpactAreas.size()); ++z)
                {
                    String iaName = ((ImpactArea2)boundaryImpactAreas.get(z)).getName();
                    if((iaName != null) && (iaName.length() != 0) && (!impactAreas.contains(iaName)))
                    {
                        impactAreas.add(iaName);
                    }
                }
            }
        }

        Collections.sort(impactAreaNames);
        Arrays.sort(damageCategoryNames);

        // Value-array layout per row: slot z holds wrapper z's population, and slot z + (wrappers
        // - 1) holds the difference for comparison wrapper z. Example: three wrappers give 5
        // slots: 0 base, 1 and 2 comparisons, 3 and 4 differences. This matches the header order
        // when there is one wrapper per alternative.
        int numDamageColumns = ((_resultsDataWrappers.size()-1) * 2) + 1;
        float[] columnTotals = new float[numDamageColumns];
        float[] impactAreaTotals = new float[numDamageColumns];
        Arrays.fill(columnTotals, 0);

        // Each impact area yields a Total Population row and a Sub-Total row, and the boundary
        // name appears only on the first area's row. Names within a boundary keep the order in
        // which they were first collected across the alternatives.
        for(int boundaryNum=0; boundaryNum<boundaries.length; ++boundaryNum)
        {

            impactAreaNames = (List)boundaryToImpactAreasMap.get(boundaries[boundaryNum]);
            if(impactAreaNames == null)
            {
                impactAreaNames = new ArrayList();
            }
            Arrays.fill(impactAreaTotals, 0);
            for(int i=0; i<impactAreaNames.size(); ++i)
            {
                // Reset for each impact area, so each Sub-Total row repeats only that area's
                // values.
                Arrays.fill(impactAreaTotals, 0);
                // Runs exactly once, giving one value row per impact area.
                for(int j=0; j<1; ++j)
                {
                    BoundaryReport rt = new BoundaryReport();
                    rt._boundary = (i==0 && j==0) ? boundaries[boundaryNum] : "";
                    rt._impactAreaName = (j == 0) ? (String)impactAreaNames.get(i) : "";
                    // This label is also the category key passed to getPopulationDamage.
                    rt._damageCategoryName = "Total Population";
                    rt._damage = new float[numDamageColumns];
                    _rowData.add(rt);
                    for(int z=0; z<_resultsDataWrappers.size(); ++z)
                    {
                        IAlternativeDamage damage = (IAlternativeDamage)_resultsDataWrappers.get(z);
                        // A null wrapper leaves its value and difference slots at 0.
                        if(damage != null)
                        {
                            float damageValue = damage.getPopulationDamage((String)impactAreaNames.get(i), rt._damageCategoryName);
                            columnTotals[z] += damageValue;
                            impactAreaTotals[z] += damageValue;
                            rt._damage[z] = damageValue;
                            if(z != 0)
                            {
                                // Example with three wrappers: wrapper 2's difference goes to slot
                                // 2 + 2 = 4. diff uses the base value already stored in slot 0,
                                // which the loop fills first because wrapper 0 comes first.
                                int diffIndex = z + (_resultsDataWrappers.size()-1);
                                rt._damage[diffIndex] = diff(rt._damage[0], damageValue);
                                // columnTotals sums rows across all boundaries, so an impact area
                                // listed under more than one boundary is counted once for each
                                // listing.
                                columnTotals[diffIndex] += rt._damage[diffIndex];
                                impactAreaTotals[diffIndex] += rt._damage[diffIndex];
                            }
                        }
                    }
                }
                ReportTemplate rt = new BoundaryReport();
                rt._impactAreaName = "";
                rt._damageCategoryName = "Sub-Total";
                rt._damage = new float[numDamageColumns];
                System.arraycopy(impactAreaTotals, 0, rt._damage, 0, numDamageColumns);
                _rowData.add(rt);
            }


            // A boundary with no impact areas still gets one labelled Sub-Total row.
            // impactAreaTotals was reset for this boundary, so its values are all 0.
            if(impactAreaNames.size() == 0)
            {
                BoundaryReport rt = new BoundaryReport();
                rt._boundary = boundaries[boundaryNum];
                rt._impactAreaName = "";
                rt._damageCategoryName = "Sub-Total";
                rt._damage = new float[numDamageColumns];
                System.arraycopy(impactAreaTotals, 0, rt._damage, 0, numDamageColumns);
                _rowData.add(rt);
            }

        }

        // Grand total row built from columnTotals across all boundaries.
        BoundaryReport rt = new BoundaryReport();
        rt._boundary = "";
        rt._impactAreaName = "";
        rt._damageCategoryName = "Total";
        rt._damage = new float[numDamageColumns];
        System.arraycopy(columnTotals, 0, rt._damage, 0, numDamageColumns);
        _rowData.add(rt);
    }


	/**
	 * Same steps as the boundary build without the boundary column. There are two label headers
	 * plus the base, comparison and difference columns, so three alternatives give 3 + 2*2 = 7.
	 * Impact area names are merged from all alternatives, deduplicated, and sorted alphabetically.
	 */
	private void buildImpactAreaReport()
    {
    	_rowData.clear();

        int numAlternatives = (_alternatives != null) ? _alternatives.length : 0;
	    int numCompAlternatives = numAlternatives - 1;
	    if(numAlternatives == 0)
		{
		    m_columnNames = new String[]{" \nEmergency Planning Zone\nName", " \nDamage\nCategory"};
		}
        else
        {
			m_columnNames = new String[3 + ((numAlternatives - 1) * 2)];
			m_columnNames[0] = " \nEmergency Planning Zone\nName";
			m_columnNames[1] = " \nDamage\nCategory";
	        m_columnNames[2] = BASE_ALTERNATIVE_COL.format(new String[]{_alternatives[0].getName()});
	        for(int i=0; i<numCompAlternatives; ++i)
	        {
	            m_columnNames[i+3] = COMP_ALTERNATIVE_COL.format(new String[]{_alternatives[i+1].getName()});
	            m_columnNames[i+3+numCompAlternatives] = DIFF_ALTERNATIVE_COL.format(new String[]{_alternatives[i+1].getName()});
	        }
		}


        if(_resultsDataWrappers.size() == 0)
        {
            return;
        }

        if(_globalData == null)
        {
            return;
        }
        List impactAreaNames = new ArrayList();
        String[] damageCategoryNames = _globalData.getDamageCategoryNames();
        if((damageCategoryNames == null) || (damageCategoryNames.length == 0))
        {
            return;
        }
        for(int i=0; (_alternatives != null) && (i<_alternatives.length); ++i)
        {
            ImpactAreaSetManager iSet = _alternatives[i].getImpactAreaSetManager();
            if(iSet == null)
            {
            	continue;
            }
            String[] iaNames = iSet.getImpactAreaNames();
            for(int z=0; (iaNames != null) && (z<iaNames.length); ++z)
            {
                if((iaNames[z] != null) && (iaNames[z].length() != 0) && (!impactAreaNames.contains(iaNames[z])))
                {
                    impactAreaNames.add(iaNames[z]);
                }
            }
        }

        Collections.sort(impactAreaNames);
        Arrays.sort(damageCategoryNames);

        // Same slot layout as the boundary build: value slots first, difference slots after them.
        int numDamageColumns = ((_resultsDataWrappers.size()-1) * 2) + 1;
        float[] columnTotals = new float[numDamageColumns];
        float[] impactAreaTotals = new float[numDamageColumns];
        Arrays.fill(columnTotals, 0);

        // Each impact area gets a Total Population row followed by a Sub-Total row with the same
        // values, since the totals are reset for each area and only one value row is added.
        for(int i=0; i<impactAreaNames.size(); ++i)
        {
            Arrays.fill(impactAreaTotals, 0);
            for(int j=0; j<1; ++j)
            {
            	ReportTemplate rt = new ImpactAreaReport();
                rt._impactAreaName = (j == 0) ? (String)impactAreaNames.get(i) : "";
                rt._damageCategoryName = "Total Population";
                rt._damage = new float[numDamageColumns];
                _rowData.add(rt);
                for(int z=0; z<_resultsDataWrappers.size(); ++z)
                {
                    IAlternativeDamage damage = (IAlternativeDamage)_resultsDataWrappers.get(z);
                    if(damage != null)
                    {
                        float damageValue = damage.getPopulationDamage((String)impactAreaNames.get(i), rt._damageCategoryName);
                        columnTotals[z] += damageValue;
                        impactAreaTotals[z] += damageValue;
                        rt._damage[z] = damageValue;
                        if(z != 0)
                        {
	                        int diffIndex = z + (_resultsDataWrappers.size()-1);
	                        rt._damage[diffIndex] = diff(rt._damage[0], damageValue);
	                        columnTotals[diffIndex] += rt._damage[diffIndex];
	                        impactAreaTotals[diffIndex] += rt._damage[diffIndex];
                        }
                    }
                }
            }
            ReportTemplate rt = new ImpactAreaReport();
            rt._impactAreaName = "";
            rt._damageCategoryName = "Sub-Total";
            rt._damage = new float[numDamageColumns];
            System.arraycopy(impactAreaTotals, 0, rt._damage, 0, numDamageColumns);
            _rowData.add(rt);
        }

        ReportTemplate rt = new ImpactAreaReport();
        rt._impactAreaName = "";
        rt._damageCategoryName = "Total";
        rt._damage = new float[numDamageColumns];
        System.arraycopy(columnTotals, 0, rt._damage, 0, numDamageColumns);
        _rowData.add(rt);
    }

    /**
     * @param row
     * @param col
     */
    public Object getValueAt(int row, int col)
    {
        // An out-of-range row or column yields null instead of an exception.
        if((col < 0) || (col >=  getColumnCount()))
        {
            return null;
        }
        if((row < 0) || (row >= _rowData.size()))
        {
            return null;
        }
        ReportTemplate rt = (ReportTemplate)_rowData.get(row);
        return rt.getValueAt(row, col);
    }

    /**
     * Shared row state: the label cells and the value array laid out as in the build methods.
     * Subclasses decide how column indexes map onto these fields.
     */
    private abstract class ReportTemplate
    {
        float[]  _damage = null;
        String   _impactAreaName = null;
        String   _damageCategoryName = null;

        public ReportTemplate()
        {
        }

        public abstract Object getValueAt(int row, int col);
    }

    private class ImpactAreaReport extends ReportTemplate
    {
        public ImpactAreaReport()
        {

        }
        /**
         * @param row
         * @param col
         */
        public Object getValueAt(int row, int col)
        {
	        switch(col)
	        {
	        	case 0:
	        	    return _impactAreaName;
                case 1:
                    return _damageCategoryName;
                default:
                	// Columns from 2 onward read the value array in order, so column 2 is the base
                	// alternative and the last column is the last difference.
                	return new ParamDouble(_damage[col-2], -1, 1);
	        }
        }
    }
    /**
     * Boundary-layout row: the same fields plus a boundary cell in column 0, so every other column
     * shifts right by one.
     */
    private class BoundaryReport extends ImpactAreaReport
    {
        String   _boundary = null;

        /**
         * @param row
         * @param col
         */
        public Object getValueAt(int row, int col)
        {
	        switch(col)
	        {
	        	case 0:
	        	    return _boundary;
                case 1:
                    return _impactAreaName;
                case 2:
                    return _damageCategoryName;
                default:
                	// Example with two alternatives: column 5 reads _damage[2], the difference for
                	// the comparison alternative.
                	return new ParamDouble(_damage[col-3], -1, 1);
	        }
        }
    }
}
