/*
 * Shows a non-modal editor of impact area locations with the project's stream alignment. The
 * constructor adds the action to the action list and registers it as a static project listener, so
 * project open and close events turn it on and off. actionPerformed builds the editor once from
 * the loader's impact area list. It then sets the alignment, refills the editor and shows it on
 * every call. Closing a project drops the editor so the next study gets a new one.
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
import hec.model.DataListLoader;
import hec.watershed.client.ImpactAreaLocationsEditor;

import hec2.fia.util.FiaI18n;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Action to edit the Impact Areas In a dialog
 */
public class EditWatershedImpactAreasTableAction 
	extends BrowserAction 
	implements ProjectListener {
    ImpactAreaLocationsEditor _iale = null;
	
	public EditWatershedImpactAreasTableAction() {
		super("", null, "EditWatershedImpactAreasTableAction");
		I18n i18n = FiaI18n.getI18n("Fia.EditAllImpactAreas.Table");
	    putValue(NAME, i18n.getText());
		getActionList().add(this);
		Project.addStaticProjectListener(this);
		setNeedsProject(true);
	}
	
	public void actionPerformed(ActionEvent e) {
    	BrowserFrame frame = Browser.getBrowserFrame();

    	// Set before the try so the finally always has a matching cursor to restore, even if
    	// loading or filling throws.
    	frame.setWaitCursor();
    	try {
	    	// The editor and its data list are built once for each open study; later calls reuse
	    	// them but refresh alignment and contents.
	    	if (_iale == null) {        
		        CommonDataList  cdl = DataListLoader.getDataListLoader().getCommonDataList("hec.watershed.model.ImpactArea");
		        _iale = new ImpactAreaLocationsEditor(frame, false, cdl);
	    	}
	        // This may pass null when no project is open or the project holds no stream alignment
	        // container.
	        _iale.setAlignment(getStreamAlignment());
	        _iale.fillForm();
	        _iale.setVisible(true);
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
		// With several stream alignment containers, only the first in list order is used.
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
		// the editor holds the closed study's impact areas
		_iale = null;
	}
	public void childProjectOpened(ProjectEvent evt) {}
	public void childProjectClosed(ProjectEvent evt) {}
	public void projectLoaded(ProjectEvent evt) {}
	public void projectSaved(ProjectEvent evt) {}

}
