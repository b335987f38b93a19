/*
 * Backs a two-column table of reservoirs with a check box for association with an impact area.
 * m_objects holds the reservoirs, and m_tempObjects holds a parallel row buffer whose entries
 * start as null and are built by getValueAt on first read. A buffer's check box starts true when
 * its reservoir ID is in m_selectedReservoirIds. After that, toggling the box edits only the
 * buffer. getSelectedReservoirs and getSelectedReservoirNames read the buffers, so they return the
 * current check box states.
 */
package hec2.fia.editors;

import com.rma.model.Project;

import hec.fia.client.IReservoirTableModel;
import hec.model.AbstractDataListTableModel;
import hec.model.CommonDataList;
import hec.model.DataListLoader;
import hec.model.DataObject;
import hec.watershed.model.Condition;
import hec.watershed.model.Reservoir;

import hec2.fia.model.ProjectConfiguration;
import hec2.watershed.model.StudyStudyManager;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import rma.util.RMASort;

public class ReservoirTableModel extends AbstractDataListTableModel
    implements IReservoirTableModel
{

    /**
     * IDs that start checked; a row's state is read from here only when its buffer is built.
     */
    private long[] m_selectedReservoirIds = new long[0];

    public ReservoirTableModel()
    {
        m_columnNames = new String[] { "Reservoir Name", "Assoc. With Impact Area" };
        resetModel(-1);
    }

    /**
     * Only the check box column is editable; names are fixed.
     */
    public boolean isCellEditable(int row, int col)
    {
        if(col == 1)
            return true;
            
        return false;
    }

    /**
     * Rows come only from resetModel, so both addRow forms do nothing.
     */
    public void addRow()
    {
    }

    public void addRow(Vector row)
    {
    }

    public Class getColumnClass(int column)
    {
        switch(column)
        {
            case 0:
                return String.class;
            case 1:
                return Boolean.TYPE;

            default:
                return String.class;
        }
    }

    /**
     * Writes into the row's buffer, which getValueAt creates when the row is first read. Rows at
     * or past the row count are ignored.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        if(rowIndex >= getRowCount())
            return;

        switch(columnIndex)
        {
            case 0:
                ((BufferRecord)m_tempObjects.get(rowIndex)).name = (String) aValue;
                break;
            case 1:
                ((BufferRecord)m_tempObjects.get(rowIndex)).selected = (Boolean) aValue;
				break;
        }
    }


    public Object getValueAt(int row, int column)
    {
        if(row >= getRowCount())
            return null;

        BufferRecord bufRec = (BufferRecord)m_tempObjects.get(row);

        // Builds the buffer on first read by scanning the preselected IDs linearly. For example,
        // with IDs {7, 12}, the row for reservoir 12 starts checked and the row for reservoir 9
        // does not.
        if(bufRec == null)
        {
            Reservoir r = (Reservoir)m_objects.get(row);
            boolean selected = false;
            long id = r.getId();

            for(int i = 0; i < m_selectedReservoirIds.length; i++)
            {
                if(m_selectedReservoirIds[i] == id)
                {
                    selected = true;
                    break;
                }
            }
            bufRec = new BufferRecord(r.getId(), selected, r.getName());
            m_tempObjects.set(row, bufRec);
        }

        switch(column)
        {
            case 0:
                return bufRec.name;
            case 1:
                return bufRec.selected;

            default:
                return null;
        }

    }


	/**
	 * Searches the current project's configurations in list order for the first one whose
	 * condition has the given ID; configurations without a condition are skipped, and null means
	 * no match.
	 */
	private ProjectConfiguration getProjectConfiguration( long configurationId )
	{
		List projConfigList = Project.getCurrentProject().getManagerListForType(ProjectConfiguration.class);
		for (int i=0; i<projConfigList.size(); ++i)
		{
			ProjectConfiguration pConfig = (ProjectConfiguration)projConfigList.get(i);
			Condition cond = pConfig.getCondition();
            if ( cond != null )
			if ( cond.getId() == configurationId )
				return pConfig;
		}
		return null;
	}

    /**
     * A configuration ID above -1 lists that condition's reservoirs; -1 lists every reservoir in
     * the data list. It is final because the constructor calls it.
     */
    public final void resetModel(long configurationID)
    {
        CommonDataList cdl =
            DataListLoader.getDataListLoader().getCommonDataList("hec.watershed.model.Study");

        if(! (cdl instanceof StudyStudyManager) )
            return;

        StudyStudyManager sdl = (StudyStudyManager)cdl;

        if(configurationID > -1)
        {
        	ProjectConfiguration pConfig = getProjectConfiguration( configurationID );
        	if ( pConfig != null )
            {
            	Condition cond = pConfig.getCondition();
            	if ( cond != null )
            	{
                Vector res = cond.getProjects(Reservoir.class.getName());
                m_objects = new Vector(res.size());
                for(int i = 0; i < res.size(); i++)
                    m_objects.add( (DataObject)res.get(i) );
            	}
            }
        }
        else
        {
            m_dataList = DataListLoader.getDataListLoader()
                .getCommonDataList(Reservoir.class.getName());
            m_objects = new Vector(Arrays.asList(m_dataList.getObjectArray()));
        }

        // After sorting, the buffers are reset to null, so check box states are rebuilt from
        // m_selectedReservoirIds and earlier toggles are dropped.
        RMASort.quickSort(m_objects);
        m_tempObjects = new Vector(m_objects.size());

        for (int i=0; i<m_objects.size(); i++)
        {
            m_tempObjects.add(null);
        }

        fireTableDataChanged();
    }

    /**
     * A null argument is ignored. The IDs are copied, so later changes to the caller's array have
     * no effect. Every buffer is reset so each row rebuilds its check box from the new IDs.
     */
    public void setSelectedReservoirs(long[] reservoirIds)
    {
        if(reservoirIds == null)
            return;

        m_selectedReservoirIds = new long[reservoirIds.length];
        System.arraycopy(reservoirIds, 0, m_selectedReservoirIds,0, m_selectedReservoirIds.length);
        int size = (m_objects != null) ? m_objects.size() : 0;
        m_tempObjects = new Vector();

        for(int i = 0; i < size; i++)
        {
            m_tempObjects.add(null);
        }
        fireTableRowsUpdated(0,size);
    }

    /**
     * Every row's buffer is built first, so a row never shown is counted when its ID was
     * preselected.
     */
    public long[] getSelectedReservoirs()
    {
        int count = 0;

        for(int i = 0; i < m_tempObjects.size(); i++)
            getValueAt(i, 1);

        for(int i = 0; i < m_tempObjects.size(); i++)
        {
            BufferRecord buffRec = (BufferRecord)m_tempObjects.get(i);
            if(buffRec != null)
                if (buffRec.selected)
                    count++;
        }

        long[] selectedReservoirIds = new long[count];

        count = 0;
        for(int i = 0; i < m_tempObjects.size(); i++)
        {
            BufferRecord buffRec = (BufferRecord)m_tempObjects.get(i);
            if(buffRec != null)
                if(buffRec.selected)
                    selectedReservoirIds[count++] = buffRec.id;
        }
        return selectedReservoirIds;
    }

    /**
     * Runs the same two passes as getSelectedReservoirs over the same buffers in row order, so the
     * names line up index by index with the IDs returned there.
     */
    public String[] getSelectedReservoirNames()
    {
        int count = 0;

        for(int i = 0; i < m_tempObjects.size(); i++)
            getValueAt(i, 1);

        for(int i = 0; i < m_tempObjects.size(); i++)
        {
            BufferRecord buffRec = (BufferRecord)m_tempObjects.get(i);
            if(buffRec != null)
                if (buffRec.selected)
                    count++;
        }

        // The array is sized by the first count, then filled in a second pass with the counter
        // reset to 0.
        String[] selectedReservoirNames = new String[count];

        count = 0;
        for(int i = 0; i < m_tempObjects.size(); i++)
        {
            BufferRecord buffRec = (BufferRecord)m_tempObjects.get(i);
            if(buffRec != null)
                if(buffRec.selected)
                    selectedReservoirNames[count++] = buffRec.name;
        }
        return selectedReservoirNames;
    }

    /**
     * One row's cached ID, check box state and name, created by getValueAt and edited by
     * setValueAt.
     */
    private class BufferRecord
    {
        public long id;
        public Boolean selected;
        public String name;

        /**
         * Constructor
         * @param id long
         * @param selected Boolean
         * @param name String
         */
        public BufferRecord(long id, Boolean selected, String name)
        {
            this.id = id;
            this.selected = selected;
            this.name = name;
        }
    }

}
