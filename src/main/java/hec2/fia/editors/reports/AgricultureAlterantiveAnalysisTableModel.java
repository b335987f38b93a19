/*
 * Builds a Swing table model that compares crop damage across alternatives. The first alternative
 * is the base, and each other alternative gets one column of its own damage and one column of its
 * difference from the base. rebuildReport initializes every results wrapper and fills _rowData
 * either per impact area (REPORT_BY 0) or per boundary and then impact area. It then signals a
 * structure change and finalizes the wrappers. Each row is a ReportTemplate subclass that maps
 * column indexes to its labels and its damage array, and getValueAt, getColumnClass and
 * getColumnParameter all follow the two- or three-text-column layout chosen by REPORT_BY.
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

public class AgricultureAlterantiveAnalysisTableModel extends AlternativeAnalysisTableModel
{
    public AgricultureAlterantiveAnalysisTableModel()
    {
        super();
        // Default headers before any report is built: two text columns and no damage columns. Each
        // header is three newline-separated lines; a leading blank line pads shorter ones so all
        // headers line up.
        m_columnNames   = new String[] {" \nEmergency Planning Zone\nName", "Crop\nName"};
    }

    /**
     * Wrappers are initialized before the rows are built, since both builders read crop damage
     * from them, and finalize is called only after the table has been told its structure changed.
     * Any REPORT_BY other than 0 selects the boundary layout.
     */
    protected void rebuildReport()
    {
        // initialize data wrappers
        for (int j=0; j<_resultsDataWrappers.size(); j++)
            ((hec2.fia.model.reports.IAlternativeDamage)_resultsDataWrappers.get(j)).initialize();

        // report by appropriate primary column.
        if (REPORT_BY == 0)
            buildImpactAreaReport();
        else 
            buildBoundaryAreaReport();

        // rebuild the table using the new data
        fireTableStructureChanged();
        
        // finalize data wrappers
        for (int j=0; j<_resultsDataWrappers.size(); j++)
            ((hec2.fia.model.reports.IAlternativeDamage)_resultsDataWrappers.get(j)).finalize();
    }
    
    /**
     * Lays rows out as boundary, impact area, crop. Within each boundary of _boundaryGroup, every
     * impact area that any alternative places in it gets one row per crop and then a Sub-Total
     * row. A boundary with no impact areas gets a single all-zero Sub-Total row, and one Total row
     * closes the table. Headers are rebuilt even when the method returns early with no rows.
     */
    private void buildBoundaryAreaReport()
    {
        // clear the current rows
        _rowData.clear();
        
        // define the columns
        final int numAlternatives = _alternatives != null ? _alternatives.length : 0;
        final int numCompAlternatives = numAlternatives - 1;
        
        // define the columns
        if (numAlternatives == 0)
            m_columnNames = new String[] {" \n \nBoundary", " \nEmergency Planning Zone\nName", " \nDamage\nCategory" };
        else
        {
            // Three text columns, then the base, then all comparison columns, then all difference
            // columns. Example: 3 alternatives give 4 + 2*2 = 8 headers: Boundary, Zone, Crop,
            // Base A, B, C, Base - B, Base - C.
            m_columnNames = new String[4 + (numAlternatives - 1) * 2];
            m_columnNames[0] = " \n \nBoundary";
            m_columnNames[1] = " \nEmergency Planning Zone\nName";
            m_columnNames[2] = " \nCrop\nName";
            m_columnNames[3] = BASE_ALTERNATIVE_COL.format(new String[] {_alternatives[0].getName()});
            for (int i = 0; i < numCompAlternatives; i++)
            {
                m_columnNames[i + 4] = COMP_ALTERNATIVE_COL.format(new String[] {_alternatives[i + 1].getName()});
                // Difference headers start after the whole block of comparison headers, so with 2
                // comparison alternatives index i goes to 4 + i and 6 + i.
                m_columnNames[i + 4 + numCompAlternatives] = DIFF_ALTERNATIVE_COL.format(new String[] {_alternatives[i + 1].getName()});
                
            }
        }
        
        // return if no alternatives or global data wat set
        if (_resultsDataWrappers.size() == 0)
            return;
        if (_globalData == null)
            return;
        
        String[] boundaries = getBoundaries(_boundaryGroup);
        if (boundaries == null || boundaries.length == 0) return;
        Map boundaryToImpactAreasMap = new HashMap();

        // get list of impact area names and sort the list alphabetically
        List impactAreaNames = new ArrayList();
        
        // get damage category names. sort the list alphabetically.
        String damageCategoryNames[] = _globalData.getDamageCategoryNames();
        // Rows are keyed by crop, yet a missing or empty damage-category list still ends the build
        // with no rows.
        if (damageCategoryNames == null || damageCategoryNames.length == 0) return;
        
        // Get crop names
        String[] cropNames = _globalData.getCropNames();
        // A null crop list becomes empty, which leaves each impact area with only its Sub-Total
        // row.
        if (cropNames == null) cropNames = new String[] {};

        // get the impact area names, formatted
        for (int i = 0; _alternatives != null && i < _alternatives.length; i++)
        {
            ImpactAreaSetManager iSet = _alternatives[i].getImpactAreaSetManager();
            if (iSet == null) continue;
                         
            // get list of impact areas in an alternative
            iSet.getImpactAreaNames();

            //get a union of impact area names and boundaries
            List sortedIaNames = iSet.sortByBoundary(_boundaryGroup, boundaries);
            
            // sortByBoundary's result is read by boundary index, each entry a list of ImpactArea2
            // objects (or null) for boundaries[b]. Names are merged per boundary across all
            // alternatives, skipping empty names and duplicates and keeping first-seen order.
            for (int b=0; b<boundaries.length; b++)
            {
                List ias = (List)sortedIaNames.get(b);
                List bList = (List)boundaryToImpactAreasMap.get(boundaries[b]);
                if (bList == null)
                {
                    bList = new ArrayList();
                    boundaryToImpactAreasMap.put(boundaries[b], bList);
                }
                    
                for (int j=0; ias !=null && j<ias.size(); j++)
                {
                    String iaName = ((ImpactArea2)ias.get(j)).getName();
                    if (iaName == null || iaName.length() == 0) continue;
                    if (!bList.contains(iaName))
                        bList.add(iaName);
                }
            }
        }

        // sort impact areas and damage categories.
        Collections.sort(impactAreaNames);
        Arrays.sort(damageCategoryNames);
        
        // One base column plus a comparison column and a difference column for each other wrapper.
        // Example: 3 wrappers give (3-1)*2+1 = 5 entries, with index 0 the base, 1-2 the
        // comparisons and 3-4 the differences. This matches the header count only when there is
        // one wrapper per alternative.
        final int numDamageColumns = (_resultsDataWrappers.size() - 1) * 2 + 1;
        float[] columnTotals = new float[numDamageColumns];
        float[] impactAreaTotals = new float[numDamageColumns];
        Arrays.fill(columnTotals, 0f);
        
        // columnTotals keeps accumulating across boundaries, so an impact area listed under
        // several boundaries is added into the Total row once per boundary.
        for (int b = 0; b<boundaries.length; b++)
        {
            impactAreaNames = (List) boundaryToImpactAreasMap.get(boundaries[b]);
            if (impactAreaNames == null) impactAreaNames = new ArrayList();
            Arrays.fill(impactAreaTotals, 0f);
            // for each impact area/boundary
            for (int i=0; i<impactAreaNames.size(); i++)
            {
                // reset impact area sub-totals
                Arrays.fill(impactAreaTotals, 0f);
                
                // for each damage category
                for (int j=0; j<cropNames.length; j++)
                {
                    // create new row of data
                    BoundaryReport rt = new BoundaryReport();
                    // Only the first crop row of the first impact area shows the boundary, and
                    // only each impact area's first crop row shows its name. Later rows carry
                    // empty strings, so the grouping reads like an outline.
                    rt._boundary   = i==0&&j==0 ? boundaries[b] : "";  // label first go around
                    rt._impactAreaName = j==0 ? (String) impactAreaNames.get(i) : ""; // label first go around
                    rt._damageCategoryName = cropNames[j];
                    rt._damage = new float[numDamageColumns];
                    _rowData.add(rt);
                    
                    // k = 0 is the base wrapper and is handled first, so rt._damage[0] is set
                    // before any difference uses it. A null wrapper leaves its cells at zero,
                    // including the base cell.
                    for (int k = 0; k<_resultsDataWrappers.size(); k++)
                    {
                        IAlternativeDamage damage = (IAlternativeDamage) _resultsDataWrappers.get(k);
                        if (damage == null) continue;
                        float damageValue = damage.getCropDamage((String) impactAreaNames.get(i), cropNames[j]);
                        columnTotals[k] += damageValue;
                        impactAreaTotals[k] += damageValue;
                        rt._damage[k] += damageValue;

                        if (k != 0)
                        {
                            // default diff is zero
                            int diffIndex = k + (_resultsDataWrappers.size() - 1);
                            
                            // compute diff value
                            rt._damage[diffIndex] = diff(rt._damage[0], damageValue);
                            // diffIndex = k + (size - 1): with 3 wrappers, k = 1 writes index 3
                            // and k = 2 writes index 4. The value comes from the inherited diff of
                            // the base value and this wrapper's value, and it is summed into both
                            // sets of totals like damage.
                            columnTotals[diffIndex] += rt._damage[diffIndex];
                            impactAreaTotals[diffIndex] += rt._damage[diffIndex];
                        }
                    }
                }
                
                // Sub-Total row for the impact area just finished, copied from its running totals;
                // its boundary cell stays null.
                ReportTemplate rt = new BoundaryReport();
                rt._impactAreaName = "";
                rt._damageCategoryName = "Sub-Total";
                rt._damage = new float[numDamageColumns];
                System.arraycopy(impactAreaTotals, 0, rt._damage, 0, numDamageColumns);
                _rowData.add(rt);
            }
            // add subtotals even if the impact area is not part of the reach
            if (impactAreaNames.size() == 0)
            {
                // impactAreaTotals was zeroed at the top of this boundary, so this row shows the
                // boundary name with all-zero damage.
                BoundaryReport rt = new BoundaryReport();
                rt._boundary = boundaries[b];
                rt._impactAreaName = "";
                rt._damageCategoryName = "Sub-Total";
                rt._damage = new float[numDamageColumns];
                System.arraycopy(impactAreaTotals, 0, rt._damage, 0, numDamageColumns);
                _rowData.add(rt);
            }
        }
        
        BoundaryReport rt = new BoundaryReport();
        rt._boundary = "";
        rt._impactAreaName = "";
        rt._damageCategoryName = "Total";
        rt._damage = new float[numDamageColumns];
        // Grand total over every boundary, impact area and crop, copied from the running column
        // totals.
        System.arraycopy(columnTotals, 0, rt._damage, 0, numDamageColumns);
        _rowData.add(rt);
    }
    
    /**
     * Lays rows out as impact area, then crop. It takes the sorted union of impact area names from
     * every alternative, gives each name one row per crop and a Sub-Total row, and ends with a
     * single Total row. Column layout and damage math follow buildBoundaryAreaReport, without the
     * boundary column.
     */
    private void buildImpactAreaReport()
    {
        // clear the current rows
        _rowData.clear();

        // define the columns
        final int numAlternatives = _alternatives != null ? _alternatives.length : 0;
        final int numCompAlternatives = numAlternatives - 1;

        // define the columns
        if (numAlternatives == 0)
            m_columnNames = new String[] { " \nEmergency Planning Zone\nName", " \nDamage\nCategory" };
        else
        {
            // Example: 2 alternatives give 3 + 1*2 = 5 headers: Zone, Crop, Base A, B, Base - B.
            m_columnNames = new String[3 + (numAlternatives-1) * 2];
            m_columnNames[0] = " \nEmergency Planning Zone\nName";
            m_columnNames[1] = " \nCrop\nName";
            m_columnNames[2] = BASE_ALTERNATIVE_COL.format(new String[] {_alternatives[0].getName()});
            for (int i=0; i<numCompAlternatives; i++)
            {
                m_columnNames[i+3] = COMP_ALTERNATIVE_COL.format(new String[] {_alternatives[i+1].getName()});
                m_columnNames[i+3 + numCompAlternatives] = DIFF_ALTERNATIVE_COL.format(new String[] {_alternatives[i+1].getName()});
                
            }
        }

        if (_resultsDataWrappers.size() == 0)
            return;

        if (_globalData == null)
            return;

        // get list of impact area names and sort the list alphabetically
        List impactAreaNames = new ArrayList();
        
        // get damage category names. sort the list alphabetically.
        String damageCategoryNames[] = _globalData.getDamageCategoryNames();

        // Get crop names
        String[] cropNames = _globalData.getCropNames();
        if (cropNames == null) cropNames = new String[] {};

        if (damageCategoryNames == null || damageCategoryNames.length == 0) return;

        // get the impact area names, formatted
        for (int i = 0; _alternatives != null && i < _alternatives.length; i++)
        {
            ImpactAreaSetManager iSet = _alternatives[i].getImpactAreaSetManager();
            if (iSet == null) continue;

            // get list of impact areas in an alternative
            String[] alternativeImpactAreaNames = iSet.getImpactAreaNames();

            // Names from all alternatives are merged, skipping null, empty and duplicate entries,
            // and the merged list is then sorted alphabetically.
            for (int j = 0; alternativeImpactAreaNames != null && j < alternativeImpactAreaNames.length; j++)
            {
                if (alternativeImpactAreaNames[j] == null || alternativeImpactAreaNames[j].length() == 0)
                    continue;

                if (!impactAreaNames.contains(alternativeImpactAreaNames[j]))
                    impactAreaNames.add(alternativeImpactAreaNames[j]);
            }
        }
        
        // sort impact areas and damage categories.
        Collections.sort(impactAreaNames);
        Arrays.sort(damageCategoryNames);
        
        // Same layout as the boundary report: index 0 is the base, then one comparison per other
        // wrapper, then one difference per other wrapper.
        final int numDamageColumns = (_resultsDataWrappers.size() - 1) * 2 + 1;
        float[] columnTotals = new float[numDamageColumns];
        float[] impactAreaTotals = new float[numDamageColumns];
        Arrays.fill(columnTotals, 0f);
        
        // for each impact area
        for (int i=0; i<impactAreaNames.size(); i++)
        {
            // reset impact area sub-totals
            Arrays.fill(impactAreaTotals, 0f);
            
            // for each damage category
            for (int j=0; j<cropNames.length; j++)
            {
                // create new row of data
                ReportTemplate rt = new ImpactAreaReport();
                // Only the first crop row of each impact area carries its name.
                rt._impactAreaName = j==0 ? (String) impactAreaNames.get(i) : ""; // only label first go around
                rt._damageCategoryName = cropNames[j];
                rt._damage = new float[numDamageColumns];
                _rowData.add(rt);
                
                for (int k = 0; k<_resultsDataWrappers.size(); k++)
                {
                    IAlternativeDamage damage = (IAlternativeDamage) _resultsDataWrappers.get(k);
                    if (damage == null) continue;
                    float damageValue = damage.getCropDamage((String) impactAreaNames.get(i), cropNames[j]);
                    columnTotals[k] += damageValue;
                    impactAreaTotals[k] += damageValue;
                    rt._damage[k] += damageValue;

                    if (k != 0)
                    {
                        // default diff is zero
                        int diffIndex = k + (_resultsDataWrappers.size() - 1);
                        
                        // compute diff value
                        rt._damage[diffIndex] = diff(rt._damage[0], damageValue);
                        // With 2 wrappers, k = 1 gives diffIndex 2: the difference from the
                        // inherited diff of base and comparison values, added to both sets of
                        // totals.
                        columnTotals[diffIndex] += rt._damage[diffIndex];
                        impactAreaTotals[diffIndex] += rt._damage[diffIndex];
                    }
                }
            }

            // Sub-Total row holding this impact area's sums over all its crops.
            ReportTemplate rt = new ImpactAreaReport();
            rt._impactAreaName = "";
            rt._damageCategoryName = "Sub-Total";
            rt._damage = new float[numDamageColumns];
            System.arraycopy(impactAreaTotals, 0, rt._damage, 0, numDamageColumns);
            _rowData.add(rt);
        }

        // With no impact areas this Total row is the only row, and all of its values are zero.
        ReportTemplate rt = new ImpactAreaReport();
        rt._impactAreaName = "";
        rt._damageCategoryName = "Total";
        rt._damage = new float[numDamageColumns];
        System.arraycopy(columnTotals, 0, rt._damage, 0, numDamageColumns);
        _rowData.add(rt);
    }

    /**
     * Returns null for out-of-range cells; the column check uses the inherited column count.
     * In-range cells go to the row template, which maps the column to a label or a damage value.
     */
    public Object getValueAt(int row, int col)
    {
        if (col < 0 || col >= getColumnCount())
            return null;
        if (row < 0 || row >= _rowData.size())
            return null;
        
        ReportTemplate rt = (ReportTemplate) _rowData.get(row);
        return rt.getValueAt(row, col);
    }

    /**
     * Row holder shared by both layouts. _damage is indexed from the first numeric column, in the
     * base, comparisons, differences order that the builders write.
     */
    abstract private class ReportTemplate
    {
        float[] _damage = null;
        String _impactAreaName      = null;
        String _damageCategoryName  = null;
        public ReportTemplate()
        {
            super();
        }
        abstract public Object getValueAt(int row, int col);
    }
    
    private class ImpactAreaReport extends ReportTemplate
    {
        public ImpactAreaReport()
        {
            super();
        }
        
        public Object getValueAt(int row, int col)
        {
            switch (col)
            {
                case 0:
                    return _impactAreaName;
                case 1:
                    return _damageCategoryName;
                default:
                    // Damage columns start at index 2, so column 2 reads _damage[0], the base.
                    // Each value is wrapped as a currency ParamDouble.
                    return new ParamDouble(_damage[col - 2], Parameter.PARAMID_CURENCY, 1);
            }
        }
    }

    /**
     * Adds a leading boundary column and shifts the other columns right by one, so here damage
     * starts at column 3.
     */
    private class BoundaryReport extends ImpactAreaReport
    {
        String _boundary      = null;
        private BoundaryReport()
        {
            super();
        }
        
        public Object getValueAt(int row, int col)
        {
            switch (col)
            {
                case 0:
                    return _boundary;
                case 1:
                    return _impactAreaName;
                case 2:
                    return _damageCategoryName;
                default:
                    return new ParamDouble(_damage[col - 3], Parameter.PARAMID_CURENCY, 1);
            }
        }
    }
    
    /**
     * Text columns are the first two in the impact area layout and the first three in the boundary
     * layout. The rest hold ParamDouble damage values, matching what the row templates return.
     */
    public Class getColumnClass(int columnIndex)
    {
        if (REPORT_BY == 0)
        {
            if (columnIndex < 2)
                return String.class;
            return ParamDouble.class;
        }
        else
        {
            if (columnIndex < 3)
                return String.class;
            return ParamDouble.class;
        }
    }

    /**
     * -1 marks a text column with no parameter; damage columns report the currency parameter that
     * the row templates also use.
     */
    public int getColumnParameter(int column)
    {
            if (REPORT_BY == 0)
            {
                if (column < 2)
                    return -1;
                return Parameter.PARAMID_CURENCY;
            }
            else
            {
                if (column < 3)
                    return -1;
                return Parameter.PARAMID_CURENCY;
            }
    }
    
    /**
     * {0} receives the alternative's name, and the brace-free (%S) passes through MessageFormat
     * unchanged. Each header has three lines, like the text column headers.
     */
    public static final MessageFormat BASE_ALTERNATIVE_COL = new MessageFormat("Crop Damage\n" +
                                                                                    "Base: {0}\n" +
                                                                                    "(%S)");
    public static final MessageFormat COMP_ALTERNATIVE_COL = new MessageFormat("Crop Damage\n" +
                                                                                    "{0}\n" +
                                                                                    "(%S)");
    public static final MessageFormat DIFF_ALTERNATIVE_COL = new MessageFormat("Crop Damage\n" +
                                                                                    "Base - {0}\n" +
                                                                                    "(%S)");
}
