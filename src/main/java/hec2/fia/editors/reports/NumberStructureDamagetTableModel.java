/*
 * Builds a table of how many structures were flooded in each damage category. It has two layouts:
 * one row per emergency planning zone (impact area) plus an Unassigned row and a grand Total, or
 * rows grouped under boundaries with sub-totals. setData loads and sorts the category names and
 * fires a structure change. filterByImpactArea or filterByBoundary then rebuilds _reportData from
 * the inherited impact-area set and damage results, between calls to initializeDamageDatabase and
 * closeDamageDatabase. Each row is a ReportTemplate that supplies its own column values, and which
 * header array m_columnNames holds decides the column layout.
 */
package hec2.fia.editors.reports;

import hec.util.SortedTable;

import hec2.fia.model.FiaAlternative;
import hec2.fia.model.ImpactArea2;
import hec2.fia.model.Simulation;
import hec2.fia.model.structDamComp.StructureDamageCategoryResults;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import rma.util.RMASort;

@Deprecated
public class NumberStructureDamagetTableModel
        extends StructureDamageTableModel
                implements StructureDamageReportTableModel
{
    /**
     * Rows in display order: ImpactAreaDamage objects in the impact-area view and
     * BoundaryImpactAreaDamage objects in the boundary view. Each filter call clears and refills
     * it.
     */
    List _reportData = new ArrayList();
    /**
     * Header set for the impact-area view: two leading label columns, then one column per damage
     * category (supplied by getColumnName), then the last entry as the total column. getColumnName
     * tests which view is active by reference identity against this array, so m_columnNames must
     * hold this exact instance.
     */
    String[] VIEW_BY_IMPACT_AREA = {"Emergency Planning Zone\nName", "Emergency Planning Zone\nDescription", "Total Structures\nFlooded"};
    /**
     * Header set for the boundary view: the same layout with a boundary column in front, so
     * category columns start at index 3 instead of 2.
     */
    String[] VIEW_BY_BOUNDARY = {" \nBoundary", "Emergency Planning Zone\nName", "Emergency Planning Zone\nDescription", "Total Structures\nFlooded"};
    /**
     * Sorted damage category names set by setData, never null after it because a missing list
     * becomes an empty array. Both filter methods size their per-row arrays from its length, so
     * setData must run before either filter.
     */
    String[] _damageCategoryNames;

    public NumberStructureDamagetTableModel()
    {
        // The impact-area layout is the default until filterByBoundary switches it.
        m_columnNames = VIEW_BY_IMPACT_AREA;
    }

    /**
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int row, int col)
    {
        // Each row object maps the column index itself, so the same lookup serves both layouts.
        ReportTemplate rt = (ReportTemplate)_reportData.get(row);
        return rt.getValueAt(col);
    }

    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount()
    {
        return _reportData.size();
    }

    /**
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount()
    {
        // Example: three categories in the impact-area view give 3 + 3 = 6 columns: name,
        // description, three categories, total.
        int numCategories = _damageCategoryNames != null ? _damageCategoryNames.length : 0;
        return m_columnNames.length + numCategories;
    }

    /**
     * @param column
     */
    public String getColumnName(int column)
    {
        // Leading label columns come straight from the header array, and the last column takes the
        // header array's last entry. Everything between is a category column offset by the number
        // of leading labels. Example: impact-area view with two categories (5 columns): columns 2
        // and 3 give _damageCategoryNames[0] and [1], and column 4 gives the total header.
        if(((column == 0) || (column == 1)) && (m_columnNames == VIEW_BY_IMPACT_AREA))
        {
            return m_columnNames[column];
        }
        else if(((column == 0) || (column == 1) || (column == 2)) && (m_columnNames == VIEW_BY_BOUNDARY))
        {
            return m_columnNames[column];
        }
        else if(column == (getColumnCount()-1))
        {
            return m_columnNames[m_columnNames.length - 1];
        }
        else
        {
            int subtract = (m_columnNames == VIEW_BY_IMPACT_AREA) ? 2 : 3;
            return _damageCategoryNames[column - subtract];
        }
    }

    public void filterByStructure(){}

    /**
     * @param boundaryGroup
     */
    public void filterByBoundary(String boundaryGroup)
    {
        _reportData.clear();
        // Checked before the assignment: switching from the impact-area layout changes the column
        // count and needs a structure change, while a rebuild in the same layout only needs a data
        // change.
        boolean needStructureChange = (m_columnNames != VIEW_BY_BOUNDARY);
        m_columnNames = VIEW_BY_BOUNDARY;

        // These early returns leave the rows cleared with the boundary headers already set.
        if(_impactAreaSet == null)
        {
            return;
        }

        if(_alternative == null)
        {
            return;
        }

        if(_simulation == null)
        {
            return;
        }

        String[] boundaries = getBoundaries(boundaryGroup);
        // With no boundaries the table stays empty, but listeners are still told about the cleared
        // rows and any new columns.
        if((boundaries == null) || (boundaries.length == 0))
        {
            if(needStructureChange)
            {
                fireTableStructureChanged();
            }
            else
            {
                fireTableDataChanged();
            }
            return;
        }
        // Called before _damageCategoryResults is read below; the matching closeDamageDatabase
        // call comes after the last read.
        initializeDamageDatabase();

        // Without structure data nothing is built, and this path fires no table event.
        if(_structureDl == null)
        {
            return;
        }

        List impactAreaList = _impactAreaSet.getImpactAreas();

        SortedTable impactDamageMap = new SortedTable();

        // First pass: one ImpactAreaDamage per impact area, keyed by name so the boundary grouping
        // can look rows up by the names it gets back. A category with no results keeps a count of
        // 0 and adds nothing to the area total.
        for(int i=0; i<impactAreaList.size(); ++i)
        {
            ImpactAreaDamage damage = new ImpactAreaDamage();
            ImpactArea2 ia = (ImpactArea2)impactAreaList.get(i);
            damage.impactArea = ia.getName();
            damage.description = ia.getDescription();
            damage.damageCategoryData =  new int[_damageCategoryNames.length];
            impactDamageMap.put(damage.impactArea ,damage);
            for(int categoryIndex=0; categoryIndex<_damageCategoryNames.length; ++categoryIndex)
            {
                StructureDamageCategoryResults results = _damageCategoryResults.getStructureDamage(damage.impactArea, _damageCategoryNames[categoryIndex]);
                if(results != null)
                {
                    damage.damageCategoryData[categoryIndex] = results.getNumberStructuresDamaged();
                    damage.totalStructuresFlooded = sumValues(damage.damageCategoryData[categoryIndex], damage.totalStructuresFlooded);
                }
            }
        }
        ImpactAreaDamage unassignedIAD = new ImpactAreaDamage();
        unassignedIAD.impactArea = "Unassigned";
        unassignedIAD.damageCategoryData = new int[_damageCategoryNames.length];
        ImpactAreaDamage totalDamage = new ImpactAreaDamage();
        totalDamage.damageCategoryData = new int[_damageCategoryNames.length];
        totalDamage.impactArea = "Total";
        // Yields one Vector per boundary, in the same order as boundaries, each holding that
        // boundary's impact areas. Their toString values must match the names used as map keys
        // above.
        Vector sortedImpactAreas = _impactAreaSet.sortByBoundary(boundaryGroup, boundaries);
        // Rows for each boundary are: the boundary name beside its first impact area, further
        // areas with a blank boundary cell, a sub-total row, then a spacer. Example: boundary A
        // with areas x and y gives [A|x], [ |y], [ |Sub-Total for A], [spacer].
        for(int i=0; i<boundaries.length; ++i)
        {
            Vector impactAreas = (Vector)sortedImpactAreas.get(i);
            BoundaryImpactAreaDamage biad = new BoundaryImpactAreaDamage();
            biad.boundary = boundaries[i];
            _reportData.add(biad);
            ImpactAreaDamage totalIADamage = new ImpactAreaDamage();
            totalIADamage.damageCategoryData = new int[_damageCategoryNames.length];
            totalIADamage.impactArea = "Sub-Total for " + boundaries[i];
            for(int j=0; j<impactAreas.size(); ++j)
            {
                String impactArea = impactAreas.get(j).toString();
                ReportTemplate template = (ReportTemplate)impactDamageMap.get(impactArea);
                // The first area fills the row already labelled with the boundary, and later areas
                // get fresh rows with a blank boundary cell. A boundary with no areas keeps that
                // labelled row with no template, so only its name shows.
                if(j > 0)
                {
                    biad = new BoundaryImpactAreaDamage();
                    biad.boundary = "";
                    _reportData.add(biad);
                }
                ImpactAreaDamage iad = (ImpactAreaDamage)template;
                for(int categoryIndex=0; categoryIndex<totalIADamage.damageCategoryData.length; ++categoryIndex)
                {
                    totalIADamage.damageCategoryData[categoryIndex] += iad.damageCategoryData[categoryIndex];
                    // The grand total is summed only from areas returned for some boundary, so
                    // Unassigned counts never enter the boundary view.
                    totalDamage.damageCategoryData[categoryIndex] = sumValues(totalDamage.damageCategoryData[categoryIndex], iad.damageCategoryData[categoryIndex]);
                    totalDamage.totalStructuresFlooded = sumValues(totalDamage.totalStructuresFlooded, iad.damageCategoryData[categoryIndex]);
                }
                totalIADamage.totalStructuresFlooded += iad.totalStructuresFlooded;
                biad.template = template;
            }
            biad = new BoundaryImpactAreaDamage();
            biad.boundary = "";
            biad.template = totalIADamage;
            _reportData.add(biad);
            // A row with no boundary and no template returns null in column 0 and empty strings
            // elsewhere, serving as a spacer.
            _reportData.add(new BoundaryImpactAreaDamage());
        }
        BoundaryImpactAreaDamage totalBiad = new BoundaryImpactAreaDamage();
        totalBiad.boundary = "";
        totalBiad.template = totalDamage;
        _reportData.add(totalBiad);

        closeDamageDatabase();


        if(needStructureChange)
        {
            fireTableStructureChanged();
        }
        else
        {
            fireTableDataChanged();
        }
    }

    public void filterByImpactArea()
    {
        // Same layout check as in filterByBoundary, here switching back to the impact-area
        // headers.
        boolean needStructureChange = (m_columnNames != VIEW_BY_IMPACT_AREA);
        m_columnNames = VIEW_BY_IMPACT_AREA;
        _reportData.clear();

        if(_impactAreaSet == null)
        {
            return;
        }

        if(_alternative == null)
        {
            return;
        }

        if(_simulation == null)
        {
            return;
        }

        initializeDamageDatabase();

        if(_structureDl == null)
        {
            return;
        }

        List impactAreaList = _impactAreaSet.getImpactAreas();

        SortedTable impactDamageMap = new SortedTable();
        ImpactAreaDamage totalDamage = new ImpactAreaDamage();
        totalDamage.damageCategoryData = new int[_damageCategoryNames.length];
        totalDamage.impactArea = "Total";

        // one extra pass collects the "Unassigned" entry
        for(int i=0; i<impactAreaList.size() + 1; ++i)
        {
            // On the extra pass ia stays null and is never dereferenced, because every use is
            // guarded by the same index test.
            ImpactArea2 ia = (i < impactAreaList.size()) ? (ImpactArea2)impactAreaList.get(i) : null;
            ImpactAreaDamage damage = new ImpactAreaDamage();
            damage.impactArea = i < impactAreaList.size() ? ia.getName() : "Unassigned";
            damage.description = i < impactAreaList.size() ? ia.getDescription() : "";
            damage.damageCategoryData =  new int[_damageCategoryNames.length];
            impactDamageMap.put(damage.impactArea , damage);
            for(int categoryIndex=0; categoryIndex<_damageCategoryNames.length; ++categoryIndex)
            {
                StructureDamageCategoryResults results = _damageCategoryResults.getStructureDamage(damage.impactArea, _damageCategoryNames[categoryIndex]);
                if(results != null)
                {
                    damage.damageCategoryData[categoryIndex] = results.getNumberStructuresDamaged();
                    damage.totalStructuresFlooded = sumValues(damage.damageCategoryData[categoryIndex], damage.totalStructuresFlooded);
                    // Each found count is added both to the area's own total and to the Total row,
                    // so the grand total includes Unassigned.
                    totalDamage.totalStructuresFlooded = sumValues(totalDamage.totalStructuresFlooded, damage.damageCategoryData[categoryIndex]);
                    totalDamage.damageCategoryData[categoryIndex] = sumValues(totalDamage.damageCategoryData[categoryIndex], damage.damageCategoryData[categoryIndex]);
                }
            }
        }

        // Rows follow the order returned by getSortedKeyList, so Unassigned takes its place in
        // that order among the area names rather than being forced last. The Total row is always
        // appended after them.
        String[] keys = impactDamageMap.getSortedKeyList();
        for(int i=0; keys != null && (i<keys.length); ++i)
        {
            Object obj = impactDamageMap.get(keys[i]);
            if(obj != null)
            {
                _reportData.add(obj);
            }
        }
        _reportData.add(totalDamage);

        closeDamageDatabase();

        if(needStructureChange)
        {
            fireTableStructureChanged();
        }
        else
        {
            fireTableDataChanged();
        }
    }

    /**
     * @param simulation
     * @param alternative
     * @param structureIds
     */
    public void setData(Simulation simulation, FiaAlternative alternative,
                        long[] structureIds)
    {
        super.setData(simulation, alternative, structureIds);

        _globalData = getGlobalData();
        String[] damageCategoryNames = _globalData.getDamageCategoryNames();
        // A missing category list becomes an empty array so the filters size their arrays to zero.
        // A present list is sorted, which fixes the left-to-right order of the category columns.
        if(damageCategoryNames == null)
        {
            damageCategoryNames = new String[0];
        }
        else
        {
            RMASort.quickSort(damageCategoryNames);
        }
        _damageCategoryNames = damageCategoryNames;

        // The column count depends on how many categories there are, so listeners must rebuild
        // their columns. This method does not itself rebuild _reportData.
        fireTableStructureChanged();
    }
    /**
     * Base row type that returns null for every column, so a bare instance shows as an empty row.
     */
    public class  ReportTemplate
    {
        /**
         * @param col
         */
        public Object getValueAt(int col)
        {
            return null;
        }
    }
    /**
     * Boundary-view row: column 0 is the boundary cell, and each later column is delegated to the
     * wrapped impact-area row shifted one left. For example, column 3 reads the wrapped row's
     * column 2, the first category.
     */
    public class BoundaryImpactAreaDamage extends ReportTemplate
    {
        String boundary;
        ReportTemplate template = null;
        /**
         * @param col
         */
        public Object getValueAt(int col)
        {
            if(col == 0) return boundary;
            if(template == null) return "";
            return template.getValueAt(col - 1);
        }
    }

    /**
     * Impact-area-view row for one area, sub-total or total: one count per category in
     * _damageCategoryNames order, plus the sum across categories.
     */
    public class ImpactAreaDamage extends ReportTemplate
    {
        String impactArea;
        String description;
        int[] damageCategoryData;
        int totalStructuresFlooded = 0;

        public ImpactAreaDamage()
        {
        }
        /**
         * @param col
         */
        public Object getValueAt(int col)
        {
            float undef = -3.4028235E38F;
            switch(col)
            {
                case 0:
                    return impactArea;
                case 1:
                    return description;
                default:
                    // Any column past the category columns returns the total, which is why the
                    // last table column shows totalStructuresFlooded. Example: with two
                    // categories, cols 2 and 3 give the counts as strings and col 4 the total.
                    if((col-2) < damageCategoryData.length)
                    {
                    	return Integer.toString(damageCategoryData[col-2]);
                    }
                    else
                    {
                        return Integer.toString(totalStructuresFlooded);
                    }
            }
        }

        public String toString()
        {
            return impactArea;
        }

    }
}
