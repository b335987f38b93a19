/*
 * Supplies a sorted list of levee objects to a combo box. resetModel reads every levee in the data
 * list, or only those of the condition whose ID is given, then sorts them. The selection is kept
 * separately from the list and is not cleared when the list changes.
 */
package hec2.fia.editors;

import hec.fia.client.ILeveeComboBoxModel;
import hec.model.CommonDataList;
import hec.model.DataListLoader;
import hec.watershed.model.Condition;

import hec2.watershed.model.StudyStudyManager;

import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import rma.util.RMASort;

public class LeveeComboBoxModel extends AbstractListModel implements ComboBoxModel, ILeveeComboBoxModel
{
	Object[] m_objects;
	Object  m_selectedObject;

	public LeveeComboBoxModel()
	{
		// -1 means no condition, so all levees are listed.
		resetModel(-1L);
	}

	public void resetModel(long configurationID)
	{
		CommonDataList cdl =
			DataListLoader.getDataListLoader().getCommonDataList("hec.watershed.model.Study");

		// If the study list is not a StudyStudyManager the list is left unchanged; on first
		// construction it is still null and getSize reports 0.
		if(! (cdl instanceof StudyStudyManager) )
			return;
			
		StudyStudyManager sdl = (StudyStudyManager)cdl;
		sdl.getOpenStudy();
		
		if(configurationID > -1)
		{
			CommonDataList dl = DataListLoader.getDataListLoader()
			.getCommonDataList(hec.watershed.model.Condition.class.getName(),"");
			Condition cond = (Condition)dl.getObject(configurationID);
			if(cond != null)
			{
				// The levees are taken from the condition's projects; an unknown ID gives an empty
				// list.
				Vector levees = cond.getProjects("hec.watershed.model.Levee");
				m_objects = levees.toArray();
			}
			else{
				m_objects = new Object[0];
			}
		}
		else{
			CommonDataList dl = DataListLoader.getDataListLoader()
				.getCommonDataList("hec.watershed.model.Levee","");
			m_objects = dl.getObjectArray();
		}
		RMASort.quickSort(m_objects);
		fireContentsChanged(this, 0, m_objects.length);
	}

	/**
	 * An event fires only when the new item differs by equals, or when a non-null item replaces
	 * null. The indices -1,-1 report a selection change rather than a list change.
	 */
	public void setSelectedItem(Object anObject)
	{
		if( (m_selectedObject != null && !m_selectedObject.equals(anObject)) ||
			(m_selectedObject == null && anObject != null) )
		{
		m_selectedObject = anObject;
		fireContentsChanged(this, -1, -1);
		}
	}

	public Object getSelectedItem()
	{
		return m_selectedObject;
	}

	public int getSize()
	{
		return (m_objects != null ) ? m_objects.length : 0 ;
	}

	/**
	 * An index outside the list, or a list that was never loaded, gives null.
	 */
	public Object getElementAt(int index)
	{
		if( (m_objects != null) && (index >= 0) && (index < m_objects.length)) 
			return m_objects[index];
		
		return null;
	}
}
