/*
 * Builds read-only table rows of urban structure damage for one alternative and simulation, in one
 * of three layouts: per emergency planning zone (impact area), per structure, or grouped by
 * boundary. Each filterBy method clears the shared row list and switches the header array. It then
 * reads damage through the inherited damage database between initializeDamageDatabase and
 * closeDamageDatabase, appends rows plus a closing Total row, and fires a table event. Rows are
 * ReportTemplate objects whose getValueAt formats one column into a ParamDouble tagged with a
 * parameter id and the project's unit system, or an empty string when the value is undefined.
 */
package hec2.fia.editors.reports;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.util.SortedTable;

import hec2.fia.model.FiaProject;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;
import hec2.fia.model.structDamComp.StructDamage;
import hec2.fia.model.structDamComp.StructureImpactAreaDamageResults;

import java.util.ArrayList;
import java.util.List;

import rma.util.RMAIO;

/**
 * Marked deprecated. The layout in effect is known only by which header array m_columnNames points
 * to, compared by reference. Assigning a copy or an equal array would make getColumnParameter fall
 * to the impact-area branch and make every filter see a changed layout.
 */
@Deprecated
public class StructureUrbanReportTableModel extends StructureDamageTableModel
    implements StructureDamageReportTableModel
{
    /**
     * Header for the impact-area view: name, then five currency columns in the same order
     * ImpactAreaDamage.getValueAt returns them.
     */
    String[] VIEW_BY_IMPACT_AREA = {
                      " \nEmergency Planning Zone",
                      "Struct\nDamage\n(%S)",
                      "Content\nDamage\n(%S)",
                      "Car\nDamage\n(%S)",
                      "Other\nDamage\n(%S)",
                      " \nTotal\n(%S)"};

    /**
     * Header for the boundary view, with one more leading column than VIEW_BY_IMPACT_AREA because
     * BoundaryImpactAreaDamage puts the boundary in column 0 and shifts each wrapped column right
     * by one.
     */
    String[] VIEW_BY_BOUNDARY = {
                  " \nBoundary",
                  " \nEmergency Planning Zone",
                      "Struct\nDamage\n(%S)",
                      "Content\nDamage\n(%S)",
                      "Car\nDamage\n(%S)",
                      "Other\nDamage\n(%S)",
                      " \nTotal\n(%S)"};

    /**
     * Header for the structure view, matching StructureDamage.getValueAt: name, depth, then five
     * currency columns.
     */
    String[] VIEW_BY_STRUCTURE = {
                      " \nStructure\nName",
                  "Depth of\nFlooding\n(%S)",
                      "Struct\nDamage\n(%S)",
                      "Content\nDamage\n(%S)",
                      "Car\nDamage\n(%S)",
                      "Other\nDamage\n(%S)",
                      " \nTotal\n(%S)"};

    /**
     * Rows shown by the table, one ReportTemplate per row in display order; every filter clears
     * and rebuilds it, and getRowCount follows its size.
     */
    List _reportData = new ArrayList();

    /**
     * Starts in the impact-area layout with no rows until a filter runs.
     */
    public StructureUrbanReportTableModel()
    {
        m_columnNames = VIEW_BY_IMPACT_AREA;
    }

    public int getColumnCount()
    {
        return m_columnNames.length;
    }

    public int getRowCount()
    {
        return _reportData.size();
    }

    public boolean isCellEditable(int row, int col)
    {
        return false;
    }

    public Object getValueAt(int row, int col)
    {
        // Every row object is a ReportTemplate subclass, so the cast holds; the column index goes
        // straight to the row, which returns null for columns it does not know.
        ReportTemplate rt = (ReportTemplate)_reportData.get(row);
        return rt.getValueAt(col);
    }

    public void filterByImpactArea()
    {
        // Reference comparison: switching layout needs a structure-changed event so the table
        // rebuilds its columns, while staying in the same layout only needs a data-changed event.
        boolean needStructureChange = (m_columnNames != VIEW_BY_IMPACT_AREA);
        _reportData.clear();
        m_columnNames = VIEW_BY_IMPACT_AREA;
        // Missing inputs end the method with an empty row list and the impact-area headers already
        // set, before any database is opened.
        if(_impactAreaSet == null)
            return;
        if(_alternative == null)
            return;
        if(_simulation == null)
            return;

        // Paired with the closeDamageDatabase call near the end of this method; _impactAreaResults
        // is read only between the two.
        initializeDamageDatabase();

        if(_impactAreaResults == null)
        {
            // nothing to report
            return;
        }

        String[] impactAreaNames = _impactAreaSet.getImpactAreaNames();
        SortedTable impactDamageMap = new SortedTable();

        for(int i = 0; impactAreaNames != null && i < impactAreaNames.length; i++)
        {
            ImpactAreaDamage damage = new ImpactAreaDamage();
            damage.impactArea = impactAreaNames[i];
            impactDamageMap.put(impactAreaNames[i], damage);
        }

        // An extra Unassigned bucket is added both to the map and to the name list, so results
        // filed under that name are looked up and shown as a row; e.g. names B, A become B, A,
        // Unassigned.
        ImpactAreaDamage unassignedIAD = new ImpactAreaDamage();
        unassignedIAD.impactArea = "Unassigned";
        impactDamageMap.put(unassignedIAD.impactArea, unassignedIAD);
        String[] tempNames = impactAreaNames;
        impactAreaNames = new String[impactAreaNames.length + 1];
        System.arraycopy(tempNames, 0, impactAreaNames, 0, tempNames.length);
        impactAreaNames[impactAreaNames.length - 1] = unassignedIAD.impactArea;
        tempNames = null;

        ImpactAreaDamage totalDamage = new ImpactAreaDamage();
        totalDamage.impactArea = "Total";

        // Only areas with results get values and feed the Total; an area without results keeps its
        // undefined markers and shows empty cells but still gets a row.
        for(int i = 0; i < impactAreaNames.length; i++)
        {
            ImpactAreaDamage iad = (ImpactAreaDamage)impactDamageMap.get(impactAreaNames[i]);
            StructureImpactAreaDamageResults results = _impactAreaResults.getStructureDamage(impactAreaNames[i]);
            if(results != null)
            {
                iad.carDamage = results.getCarDamage();
                iad.contentDamage = results.getContentDamage();
                iad.otherDamage = results.getOtherDamage();
                iad.structDamage = results.getStructureDamage();
                iad.totalDamage = results.getTotalUrbanStructureDamage();
               totalDamage.carDamage = sumValues(totalDamage.carDamage, results.getCarDamage());
               totalDamage.contentDamage = sumValues(totalDamage.contentDamage, results.getContentDamage());
               totalDamage.otherDamage = sumValues(totalDamage.otherDamage, results.getOtherDamage());
               totalDamage.structDamage = sumValues(totalDamage.structDamage, results.getStructureDamage());
               totalDamage.totalDamage = sumValues(totalDamage.totalDamage, results.getTotalUrbanStructureDamage());
            }
        }

        // Rows follow the map's sorted key order, so Unassigned sorts among the named areas rather
        // than going last; e.g. keys B, A, Unassigned give rows A, B, Unassigned.
        String[] keys = impactDamageMap.getSortedKeyList(); // sort lexigraphically
        for(int i = 0; keys != null && i < keys.length; i++)
        {
            Object obj = impactDamageMap.get(keys[i]);
            if(obj != null)
                _reportData.add(obj);
        }

        // Total is added after the sorted rows, so it is always the last row.
        _reportData.add(totalDamage);

        super.closeDamageDatabase();

        if(needStructureChange)
            fireTableStructureChanged();
        else
            fireTableDataChanged();
    }


    public void filterByStructure()
    {
        boolean needStructureChange = (m_columnNames != VIEW_BY_STRUCTURE);
        _reportData.clear();
        m_columnNames = VIEW_BY_STRUCTURE;
        if(_impactAreaSet == null)
            return;
        if(_alternative == null)
            return;
        if(_simulation == null)
            return;

        // Structure damage is read from _structureDl; if it is null after this call, the method
        // stops with no rows.
        initializeDamageDatabase();

        if(_structureDl == null)
            return;

        SortedTable impactDamageMap = new SortedTable();

        StructureDamage totalDamage = new StructureDamage();
        totalDamage.name = "Total";



        // Each row takes its name from its structure in the study's inventory; rows are keyed by
        // name in the map.
        StructureManager inventory = (StructureManager) ((FiaProject) _alternative.getProject()).getCommonDataList(Structure.class.getName());

        // A structure becomes a row only when both its damage record and its inventory entry exist
        // for the id; others are skipped and add nothing to the Total.
        for(int i = 0; _structureIds != null && i < _structureIds.length; i++)
         {
             long id = _structureIds[i] ;
             StructDamage ds = _structureDl.getStructureDamage(id);
             Structure struct = (Structure) inventory.getObject(id);
             if(ds != null && struct != null)
             {
                 StructureDamage iad = new StructureDamage();
                 iad.name = struct.getName();
                 iad.depth = ds.getDepth();
                 // Each per-structure value starts at the undefined marker and is combined through
                 // sumValues, the same way the Total accumulates, so one row and the Total treat
                 // undefined inputs alike.
                 iad.carDamage = sumValues(iad.carDamage, ds.getCarDamage());
                 iad.contentDamage = sumValues(iad.contentDamage, ds.getContentDamage());
                 iad.otherDamage = sumValues(iad.otherDamage, ds.getOtherDamage());
                 iad.structDamage = sumValues(iad.structDamage, ds.getStructDamage());
                 iad.totalDamage = sumValues(iad.totalDamage, ds.getTotalDamage());

                 // The Total is summed before the row is stored, so a structure whose name repeats
                 // still counts in the Total even though the map is keyed by name.
                 totalDamage.carDamage = sumValues(totalDamage.carDamage, iad.carDamage);
                 totalDamage.contentDamage = sumValues(totalDamage.contentDamage, iad.contentDamage);
                 totalDamage.otherDamage = sumValues(totalDamage.otherDamage, iad.otherDamage);
                 totalDamage.structDamage = sumValues(totalDamage.structDamage, iad.structDamage);
                 totalDamage.totalDamage = sumValues(totalDamage.totalDamage, iad.totalDamage);
                 impactDamageMap.put(iad.name, iad);
             }
         }

        // Structure rows are listed in the map's sorted name order, not in _structureIds order,
        // with Total appended last.
        String[] keys = impactDamageMap.getSortedKeyList(); // sort lexigraphically
        for(int i = 0; keys != null && i < keys.length; i++)
        {
            Object obj = impactDamageMap.get(keys[i]);
            if(obj != null)
                _reportData.add(obj);
        }

        _reportData.add(totalDamage);

        super.closeDamageDatabase();

        if(needStructureChange)
            fireTableStructureChanged();
        else
            fireTableDataChanged();
    }

    public void filterByBoundary(String boundary)
    {
        boolean needStructureChange = (m_columnNames != VIEW_BY_BOUNDARY);
        m_columnNames = VIEW_BY_BOUNDARY;
        _reportData.clear();

        if(_impactAreaSet == null)
            return;
        if(_alternative == null)
            return;
        if(_simulation == null)
            return;

        // Boundary names come from the inherited getBoundaries for the given boundary; with none,
        // the headers have still been switched, so a structure event is fired before returning.
        String[] boundaries = getBoundaries(boundary);
        if(boundaries == null || boundaries.length == 0)
        {
            fireTableStructureChanged();
            return;
        }

        initializeDamageDatabase();

        if(_structureDl == null)
            return;

        SortedTable boundaryDamageMap = new SortedTable();
        String[] impactAreaNames = _impactAreaSet.getImpactAreaNames();
        SortedTable impactDamageMap = new SortedTable();

        // Per-area damage is built as in filterByImpactArea but without the Unassigned bucket and
        // without adding to the Total, which here is built from the group subtotals.
        for(int i = 0; impactAreaNames != null && i < impactAreaNames.length; i++)
        {
            ImpactAreaDamage damage = new ImpactAreaDamage();
            damage.impactArea = impactAreaNames[i];
            impactDamageMap.put(impactAreaNames[i], damage);
        }

        ImpactAreaDamage totalDamage = new ImpactAreaDamage();
        totalDamage.impactArea = "Total";

        for(int i = 0; i < impactAreaNames.length; i++)
        {
            ImpactAreaDamage iad = (ImpactAreaDamage)impactDamageMap.get(impactAreaNames[i]);
            StructureImpactAreaDamageResults results = _impactAreaResults.getStructureDamage(impactAreaNames[i]);
            if(results != null)
            {
                iad.carDamage = results.getCarDamage();
                iad.contentDamage = results.getContentDamage();
                iad.otherDamage = results.getOtherDamage();
                iad.structDamage = results.getStructureDamage();
                iad.totalDamage = results.getTotalUrbanStructureDamage();
            }
        }

        // sortByBoundary gives one Vector of impact areas per boundary, read by the same index as
        // boundaries, so the two must match in length and order.
        java.util.Vector sortedImpactAreas = _impactAreaSet.sortByBoundary(boundary, boundaries);
        for(int i = 0; i < boundaries.length; i++)
        {
            java.util.Vector impactAreas = (java.util.Vector)sortedImpactAreas.get(i);

            // The first row of a group carries the boundary name; it receives its area when j is 0
            // through the template assignment at the end of the inner loop.
            BoundaryImpactAreaDamage biad = new BoundaryImpactAreaDamage();
            biad.boundary = boundaries[i];
            _reportData.add(biad);
            ImpactAreaDamage totalIADamage = new ImpactAreaDamage();
            totalIADamage.impactArea = "Sub-Total for " +  boundaries[i];

            for(int j = 0; j < impactAreas.size(); j++)
            {
                // Each area is matched to its damage row by the element's toString, which must
                // equal a key of impactDamageMap.
                String impactArea = impactAreas.get(j).toString();
                ReportTemplate template = (ReportTemplate)impactDamageMap.get(impactArea);
                // Later areas in the group get new rows with a blank boundary cell, so the
                // boundary name shows once per group.
                if(j > 0)
                {
                    biad = new BoundaryImpactAreaDamage();
                    biad.boundary = "";
                    _reportData.add(biad);
                }

                ImpactAreaDamage iad = (ImpactAreaDamage)template;

                // Subtotals add every listed area's values, including areas whose values are still
                // undefined markers.
                totalIADamage.carDamage = sumValues(totalIADamage.carDamage, iad.carDamage);
                totalIADamage.contentDamage = sumValues(totalIADamage.contentDamage, iad.contentDamage);
                totalIADamage.otherDamage = sumValues(totalIADamage.otherDamage, iad.otherDamage);
                totalIADamage.structDamage = sumValues(totalIADamage.structDamage, iad.structDamage);
                totalIADamage.totalDamage = sumValues(totalIADamage.totalDamage, iad.totalDamage);

                biad.template = template;
            }

            // Each group ends with a subtotal row, then an empty separator row whose null boundary
            // and null template give null in column 0 and empty strings elsewhere. Example:
            // boundary North with areas A and B yields rows North|A, blank|B, blank|Sub-Total for
            // North, separator.
            biad = new BoundaryImpactAreaDamage();
            biad.boundary = "";
            biad.template = totalIADamage;
            _reportData.add(biad);
            _reportData.add(new BoundaryImpactAreaDamage());


            // The grand Total is the sum of the group subtotals, so an area listed in two groups
            // counts once per group.
            totalDamage.carDamage = sumValues(totalDamage.carDamage, totalIADamage.carDamage);
            totalDamage.contentDamage = sumValues(totalDamage.contentDamage, totalIADamage.contentDamage);
            totalDamage.otherDamage = sumValues(totalDamage.otherDamage, totalIADamage.otherDamage);
            totalDamage.structDamage = sumValues(totalDamage.structDamage, totalIADamage.structDamage);
            totalDamage.totalDamage = sumValues(totalDamage.totalDamage, totalIADamage.totalDamage);
        }

        // The blank boundary puts the word Total in column 1 through the wrapped row's column 0.
        BoundaryImpactAreaDamage totalBiad = new BoundaryImpactAreaDamage();
        totalBiad.boundary = "";
        totalBiad.template = totalDamage;

        _reportData.add(totalBiad);

        super.closeDamageDatabase();

        if(needStructureChange)
            fireTableStructureChanged();
        else
            fireTableDataChanged();
    }


    public int getUnitSystem()
    {
        // Called for every formatted cell through ReportTemplate, so _simulation and its project
        // must be set whenever cells are read.
        return _simulation.getProject().getUnitSystem();
    }

    public int getColumnParameter(int col)
    {
        // Gives the parameter of each column: PARAMID_ELEV for the structure depth column,
        // PARAMID_CURENCY for money columns, -1 for text columns. Ranges differ by layout because
        // the structure and boundary views have one more leading column; e.g. column 1 is currency
        // in the impact-area view but the area name in the boundary view.
        if(m_columnNames == VIEW_BY_STRUCTURE)
            switch
            (col)
            {
                case 1 :
                    return Parameter.PARAMID_ELEV;
                case 2 :
                case 3 :
                case 4 :
                case 5 :
                case 6 :
                   return Parameter.PARAMID_CURENCY;
                default :
                   return -1;
            }
        else if(m_columnNames == VIEW_BY_BOUNDARY)
            switch
            (col)
            {
                case 2 :
                case 3 :
                case 4 :
                case 5 :
                case 6 :
                   return Parameter.PARAMID_CURENCY;
                default :
                   return -1;
            }
        else
            switch
            (col)
            {
                case 1 :
                case 2 :
                case 3 :
                case 4 :
                case 5 :
                   return Parameter.PARAMID_CURENCY;
                default :
                   return -1;
            }
    }



    /**
     * Row for one impact area, or for the Unassigned, subtotal or Total row. Each value starts at
     * -3.4028235E38F, which equals -Float.MAX_VALUE and serves as the undefined marker, so an area
     * without results shows empty cells.
     */
    public class ImpactAreaDamage extends ReportTemplate
    {
        String impactArea;
        float structDamage      = -3.4028235E38F;
        float contentDamage   = -3.4028235E38F;
        float carDamage        = -3.4028235E38F;
        float totalDamage   = -3.4028235E38F;
        float otherDamage       = -3.4028235E38F;

        public Object getValueAt(int col)
        {
            // Must equal the fields' initial value exactly; the == test against it decides between
            // an empty string and a formatted ParamDouble.
            float undef = -3.4028235E38F;
            ParamDouble currencyPd = null;
            switch(col)
            {
                case 0 : return impactArea;
                case 1 :
                    if(structDamage == undef)
                        return "";
                    currencyPd = createCurrencyPd();
                    // The value goes through RMAIO.setPrecision2 with 2 before being stored, and
                    // createCurrencyPd already set the ParamDouble's precision to 2.
                    currencyPd.setValue(RMAIO.setPrecision2(structDamage, 2));
                    return currencyPd;
                case 2 :
                    if(contentDamage == undef)
                        return "";
                    currencyPd = createCurrencyPd();
                    currencyPd.setValue(RMAIO.setPrecision2(contentDamage, 2));
                    return currencyPd;
                case 3 :
                    if(carDamage == undef)
                        return "";
                    currencyPd = createCurrencyPd();
                    currencyPd.setValue(RMAIO.setPrecision2(carDamage, 2));
                    return currencyPd;
                case 4 :
                    if(otherDamage == undef)
                        return "";
                    currencyPd = createCurrencyPd();
                    currencyPd.setValue(RMAIO.setPrecision2(otherDamage, 2));
                    return currencyPd;
                case 5 :
                    if(totalDamage == undef)
                        return "";
                    currencyPd = createCurrencyPd();
                    currencyPd.setValue(RMAIO.setPrecision2(totalDamage, 2));
                    return currencyPd;
               // Columns past 5 give null, so this class alone fits only the six impact-area
               // headers; the boundary view reaches it through a one-column shift.
               default : return null;
            }
        }

        public String toString()
        {
            // The area name returned here is also this row's key in the impact damage maps.
            return impactArea;
        }

    }

     /**
      * Row for one structure or for the structure-view Total; the Total never gets a depth, so its
      * depth cell stays empty.
      */
     public class StructureDamage  extends ReportTemplate
     {
        String name           = "";
        float depth         = -3.4028235E38F;
        float structDamage    = -3.4028235E38F;
        float contentDamage = -3.4028235E38F;
        float carDamage     = -3.4028235E38F;
        float totalDamage   = -3.4028235E38F;
        float otherDamage   = -3.4028235E38F;

        public Object getValueAt(int col)
        {
            ParamDouble currencyPd = null;
            ParamDouble depthPd = null;
            float undef = -3.4028235E38F;

            switch(col)
            {
                case 0 : return name;
                case 1 :
                    if(depth == undef)
                        return "";
                    // Depth is tagged with the elevation parameter id, matching what
                    // getColumnParameter reports for column 1 of the structure view.
                    depthPd = createDepthPd();
                    depthPd.setValue(RMAIO.setPrecision2(depth, 2));
                    return depthPd;
                case 2 :
                    if(structDamage == undef)
                        return "";
                    currencyPd = createCurrencyPd();
                    currencyPd.setValue(RMAIO.setPrecision2(structDamage, 2));
                    return currencyPd;
                case 3 :
                    if(contentDamage == undef)
                        return "";
                    currencyPd = createCurrencyPd();
                    currencyPd.setValue(RMAIO.setPrecision2(contentDamage, 2));
                    return currencyPd;
                case 4 :
                    if(carDamage == undef)
                        return "";
                    currencyPd = createCurrencyPd();
                    currencyPd.setValue(RMAIO.setPrecision2(carDamage, 2));
                    return currencyPd;
                case 5 :
                    if(otherDamage == undef)
                        return "";
                    currencyPd = createCurrencyPd();
                    currencyPd.setValue(RMAIO.setPrecision2(otherDamage, 2));
                    return currencyPd;
                case 6 :
                    if(totalDamage == undef)
                        return "";
                    currencyPd = createCurrencyPd();
                    currencyPd.setValue(RMAIO.setPrecision2(totalDamage, 2));
                    return currencyPd;
               default : return null;
            }
        }
    }

    /**
     * Boundary-view row wrapping another row: column 0 is its own boundary label, and columns from
     * 1 on are the wrapped row's columns shifted down by one.
     */
    public class BoundaryImpactAreaDamage extends ReportTemplate
    {
        String boundary;
        ReportTemplate template = null;

        public Object getValueAt(int col)
        {
            if(col == 0)
                return boundary;

            // A row with no template, such as the separator or the first row of a group with no
            // areas, shows empty strings after column 0.
            if(template == null)
                return "";

            return template.getValueAt(col - 1);
        }
    }

    /**
     * Base for every row type, whose getValueAt gives null for any column. As an inner class, each
     * row reaches the outer getUnitSystem, so its ParamDouble values follow the current project's
     * unit system.
     */
    public class ReportTemplate
    {
        public Object getValueAt(int col)
        { return null;}

        protected ParamDouble createCurrencyPd()
        {
            ParamDouble currencyPd = new ParamDouble();
            currencyPd.setParameterId(Parameter.PARAMID_CURENCY);
            currencyPd.setPrecision(2);
            currencyPd.setUnitSystem(getUnitSystem());
            return currencyPd;
        }

        /**
         * Builds a fresh ParamDouble per cell like createCurrencyPd, but tagged with PARAMID_ELEV
         * instead of the currency id.
         */
        protected ParamDouble createDepthPd()
        {
            ParamDouble depthPd = new ParamDouble();
            depthPd.setUnitSystem(getUnitSystem());
            depthPd.setPrecision(2);
            depthPd.setParameterId(Parameter.PARAMID_ELEV);
            return depthPd;
        }

    }
}
