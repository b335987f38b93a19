/*
 * Opens a non-modal impact area editor on the current study's impact area data list. The
 * constructor adds the action to the action list and registers it as a static project listener, so
 * opening and closing a project turns it on and off. Each actionPerformed reloads the list into a
 * single reused editor and shows the first impact area when one exists. getStreamAlignment returns
 * the project's first stream alignment container, or null.
 */
package hec2.fia.ui.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;
import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;
import com.rma.util.I18n;

import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.CommonDataList;
import hec.model.DataStruct;
import hec.watershed.client.ImpactAreaEditor;
import hec.watershed.client.ImpactAreaLocationsEditor;
import hec.watershed.model.ImpactArea;

import hec2.fia.util.FiaI18n;
import hec2.watershed.model.StudyProject;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Action to edit the Impact Areas in a separate component
 */
public class EditWatershedImpactAreasForm 
	extends BrowserAction 
	implements ProjectListener
{
    ImpactAreaLocationsEditor _iale = null;

	public EditWatershedImpactAreasForm() {
		super("", null, "EditWatershedImpactAreasForm");
		I18n i18n = FiaI18n.getI18n("Fia.EditAllImpactAreas.Form");
	    putValue(NAME, i18n.getText());
		getActionList().add(this);
		Project.addStaticProjectListener(this);
		setNeedsProject(true);
	}
	
	/**
	 * Created on first use and kept across calls and projects; each call refills it from the
	 * current project's list.
	 */
	ImpactAreaEditor _iae = null;
	public void actionPerformed(ActionEvent e) {
		BrowserFrame frame = Browser.getBrowserFrame();
		
		// The finally block restores the default cursor even if the cast or data load below
		// throws.
		try {
			frame.setWaitCursor();
			if (_iae == null) {				
				_iae = new ImpactAreaEditor(frame, false);
			}
			// The current project must be a StudyProject, or this cast throws ClassCastException.
			CommonDataList cdl = ((StudyProject)Project.getCurrentProject()).getCommonDataList(ImpactArea.class.getName());
			_iae.setImpactAreaDataList(cdl);
			_iae.fillForm();
			DataStruct[] impactAreas = cdl.getObjectArray();
			// With a null or empty array the editor keeps the blank state left by fillForm().
			if (impactAreas != null && impactAreas.length > 0) {
				_iae.fillForm((ImpactArea)impactAreas[0]);
			}
			_iae.setEditable(true);
			_iae.setVisible(true);
			frame.repaint();
		} finally { 
			frame.setDefaultCursor();
		}
	}

	public StreamAlignmentIfc getStreamAlignment()
	{
		Project project = Browser.getBrowserFrame().getCurrentProject();
		if (project == null) {
			return null;
		}
		// List order decides the result: with several containers, only the first is returned.
		List l = project.getManagerListForType(StreamAlignmentContainer.class);
		if (l.size() > 0)
		{
			return (StreamAlignmentIfc) l.get(0);
		}
		return null;
	}
	
	public void projectOpened(ProjectEvent evt) {
		setEnabled(true);
	}
	public void projectClosed(ProjectEvent evt) {
		setEnabled(false);
	}
	public void childProjectOpened(ProjectEvent evt) {}
	public void childProjectClosed(ProjectEvent evt) {}
	public void projectLoaded(ProjectEvent evt) {}
	public void projectSaved(ProjectEvent evt) {}
}
