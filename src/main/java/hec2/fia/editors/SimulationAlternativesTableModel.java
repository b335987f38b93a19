/*
 * Table model for ticking FIA alternatives whose impact area set manager reports a given hydrology
 * computation type. The constructor filters the provider's alternatives once, and the selection
 * flag array is sized to that filtered list and matches it index for index.
 * getSelectedAlternatives and setSelectedAlternatives convert between flags and alternatives; the
 * setter matches alternatives by name without regard to case.
 */
package hec2.fia.editors;

import hec2.fia.model.FiaAlternative;
import hec2.fia.model.ImpactAreaSetManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rma.swing.table.AbstractRmaTableModel;

public class SimulationAlternativesTableModel extends AbstractRmaTableModel
{
    /**
     * Values compared with getHydrologyComputationType to filter alternatives; the match is exact
     * and case-sensitive.
     */
    public static final String INUNDATION_GRID = "Inundated Grid";
    public static final String TIME_SERIES = "Time Series";

    String m_hydrologyType = TIME_SERIES;
    List m_alternativeList = null;
    /**
     * One flag per row of m_alternativeList; both have the same length from the constructor on.
     */
    boolean [] m_selected;

    public SimulationAlternativesTableModel(AlternativeProvider provider, String hydrologyType)
    {
        m_hydrologyType = hydrologyType;
        m_columnNames = new String[] {"Select", "Name", "Description"};

        List<FiaAlternative> alternativeList = provider.getAlternatives();

        m_alternativeList = new ArrayList<FiaAlternative>();
        for(int i=0; i<alternativeList.size(); i++)
        {
            FiaAlternative alt = alternativeList.get(i);
            ImpactAreaSetManager iaManager = alt.getImpactAreaSetManager();
            // Alternatives without an impact area set manager are left out of the table.
            if(iaManager!=null && iaManager.getHydrologyComputationType().equals(m_hydrologyType))
            {
                m_alternativeList.add(alt);
            }
        }
        m_selected = new boolean [m_alternativeList.size()];
        Arrays.fill(m_selected, false);
    }

    @Override
    public Class getColumnClass(int columnIndex)
    {
        return columnIndex==0 ? Boolean.class : String.class;
    }

    public int getRowCount()
    {
        return m_alternativeList != null ? m_alternativeList.size() : 0;
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        if(rowIndex<0 || rowIndex>=getRowCount())
        {
            return null;
        }

        FiaAlternative alternative = (FiaAlternative)m_alternativeList.get(rowIndex);

        switch(columnIndex)
        {
            case(0) :
                return (Boolean) m_selected[rowIndex];
            case(1) :
                return alternative.getName();
            case(2) :
                return alternative.getDescription();
        }
        return null;
    }

    /**
     * Every cell reports editable, but setValueAt ignores every column except 0, so edits to name
     * or description are dropped.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        return true;
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        if(columnIndex!=0 || rowIndex<0 || rowIndex>=getRowCount())
        {
            return;
        }
        m_selected[rowIndex] = (Boolean) aValue;
    }


    public List getSelectedAlternatives()
    {
        List selectionList = new ArrayList();
        for(int i=0; i<getRowCount(); i++)
        {
            if(m_selected[i])
            {
                selectionList.add(m_alternativeList.get(i));
            }
        }
        return selectionList;
    }

    /**
     * Clears all flags, then for each non-null entry ticks the first row whose name matches
     * ignoring case. Example: rows [Base, Alt2] and input [BASE, null] give flags [true, false].
     * Entries matching no row are ignored.
     */
    public void setSelectedAlternatives(List alternativeList)
    {
        Arrays.fill(m_selected, false);
        for(int i=0;i<alternativeList.size(); i++)
        {
            FiaAlternative fiaAlternative = (FiaAlternative) alternativeList.get(i);
            if(fiaAlternative==null)
                continue;
            
            for(int j=0; j<m_alternativeList.size(); j++)
            {
                FiaAlternative existingAlternative = (FiaAlternative) m_alternativeList.get(j);
                if(existingAlternative.getName().equalsIgnoreCase(fiaAlternative.getName()))
                {
                    m_selected[j]=true;
                    break;
                }
            }
        }
    }

    /**
     * Supplies the unfiltered alternatives that the constructor then narrows by hydrology type.
     */
    public interface AlternativeProvider
    {
        public List<FiaAlternative> getAlternatives();
    }
}
