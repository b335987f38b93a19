/*
 * Tree node for a project configuration. Its content is the configuration's stream alignment
 * followed by one node per project in its condition. Its popup adds an edit-projects action and a
 * reports submenu whose actions are all built on this configuration. Save-as is wrapped so that a
 * listener, registered on the current project only while the save runs, gives the new copy a
 * condition of its own. That condition is found or created under the copy's name and receives
 * copies of the project references from this configuration's condition.
 */
package hec2.fia.ui;

import com.rma.editors.DataEditor;
import com.rma.event.ProjectManagerListener;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.ui.AlignmentContentNode;
import com.rma.ui.ManagerNode;

import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.DataObject;
import hec.watershed.model.Condition;
import hec.watershed.model.ProjectRef;

import hec2.fia.action.AllProjectReportAction;
import hec2.fia.action.ChannelModificationReportAction;
import hec2.fia.action.DiversionReportAction;
import hec2.fia.action.EditProjectsAction;
import hec2.fia.action.LeveeReportAction;
import hec2.fia.action.OffChannelStorageReportAction;
import hec2.fia.action.OtherProjectReportAction;
import hec2.fia.action.ReservoirsReportAction;
import hec2.fia.model.ProjectConfiguration;
import hec2.fia.util.FiaI18n;
import hec2.watershed.model.ConditionManager;
import hec2.watershed.ui.StudyProjectContentNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * A node for Nodes without Geometry.
 * 
 * 
 */
public class ProjectConfigurationNode extends ManagerNode 
{
    public ProjectConfigurationNode()
    {        
        super("");
    }

    public List getContentNodes()
    {
    	List nodes = new ArrayList();
    	ProjectConfiguration pconfiguration = (ProjectConfiguration) getManager();
    	StreamAlignmentIfc alignment = pconfiguration.getAlignment();
    	// The alignment node comes first and is added even when the configuration has no
    	// condition.
    	nodes.add(new AlignmentContentNode(alignment));
    	
    	Condition c = pconfiguration.getCondition();
    	// With no condition, only the alignment node is listed.
    	if(c != null)
    	{
	    	Vector projects = c.getProjects();
	    	for(int i = 0; i <projects.size(); ++i)
	    	{
	    		StudyProjectContentNode projectNode = new StudyProjectContentNode((DataObject) projects.get(i));
	    		nodes.add(projectNode);
	    	}
    	}
    	
    	return nodes;
    }

    public Icon getIcon()
    {
        return null;
    }

    public DataEditor getEditor()
    {
        return null;
    }

    protected JPopupMenu buildPopupMenu()
    {
        JPopupMenu menu = super.buildPopupMenu();
        
        menu.add(new EditProjectsAction());
        
        menu.addSeparator();
        
        JMenu reportMenu = FiaI18n.getI18n("Fia.WatershedReports.Reports").createMenu();
        menu.add(reportMenu);
        
        // Every report action is built with this node's configuration.
        reportMenu.add(new AllProjectReportAction((ProjectConfiguration) getManager()));          // All Projects
        reportMenu.add(new LeveeReportAction((ProjectConfiguration) getManager()));     // Levees

        reportMenu.add(new ReservoirsReportAction((ProjectConfiguration) getManager()));   // Reservoir
        reportMenu.add(new DiversionReportAction((ProjectConfiguration) getManager()));      // Diversion

        reportMenu.add(new ChannelModificationReportAction((ProjectConfiguration) getManager()));   // Channel Modification
        reportMenu.add(new OffChannelStorageReportAction((ProjectConfiguration) getManager()));  // Off Channel Storage
        
        reportMenu.add(new OtherProjectReportAction((ProjectConfiguration) getManager()));

        return menu;
    }

    public boolean canRemoveFromProject()
    {
        return false;
    }

    @Override
    public void saveManagerAs()
    {
		Project currentProject = Project.getCurrentProject();
		ProjectConfigAddedListener listener = null;
		// The listener is attached only around the inherited save-as call, so it reacts just to
		// managers added during that save and is detached afterwards. With no current project, the
		// save runs without it.
		if(currentProject != null)
		{
			listener = new ProjectConfigAddedListener();
			currentProject.addManagerListener(listener);
		}
		super.saveManagerAs();
		if(currentProject != null)
		{
			currentProject.removeManagerListener(listener);
        }
	}      

    private class ProjectConfigAddedListener implements ProjectManagerListener
	{

		@Override
		public void managerAdded(ManagerProxy mProxy) 
		{
			System.out.println("TEST CONFIG LISTNER");
			// Other manager types added to the project are ignored.
			if(mProxy.getManager() instanceof ProjectConfiguration == false)
				return;
			ProjectConfiguration pc = (ProjectConfiguration) mProxy.getManager();
			// If we find a Condition with a matchiing name, then do not create one,
			// otherwise, create one and add the existing project definitions.
			List conditions = Project.getCurrentProject().getManagerListForType(ConditionManager.class);
			// The first condition manager in the project is the one searched and, if needed, used
			// to create the condition.
			ConditionManager cmgr = (ConditionManager) conditions.get(0);
			Condition condition = (Condition) cmgr.getObject(pc.getName());
			// A condition already carrying the new configuration's name is reused. Otherwise one
			// is created from that name and description and added through the manager, and the
			// object the manager returns is the one kept.
			if(condition == null)
			{
				condition = (Condition) cmgr.newDataObject(pc.getName(), pc.getDescription());
				condition = (Condition) cmgr.addNewObject2(condition);
			}

			// The source of the references is this node's configuration, the one being saved as,
			// not the new copy.
			ProjectConfiguration existingPC = (ProjectConfiguration) ProjectConfigurationNode.this.getManager();
			Condition existingCondition = existingPC.getCondition();
			List projectRefs = existingCondition == null ? null : existingCondition.getProjectRefs();
			List newProjectRefs = condition.getProjectRefs();
			// Each reference is rebuilt from its id, type and notes, so the two conditions hold
			// separate reference objects. The copies are appended to any references the found
			// condition already has. If the source has no condition, nothing is copied.
			for(int i = 0; projectRefs != null && i < projectRefs.size(); ++i)
			{
				ProjectRef pr = (ProjectRef) projectRefs.get(i);
				newProjectRefs.add(new ProjectRef(pr.getProjectId(), pr.getProjectType(), pr.getNotes()));
			}
			// The new configuration is linked to the condition only after the references are
			// filled in.
			pc.setCondition(condition);			
		}

		/**
		 * Deletions need no handling here.
		 */
		@Override
		public void managerDeleted(ManagerProxy mgr) {
			
		}

		/**
		 * Names ProjectConfiguration as the manager type this listener is for.
		 */
		@Override
		public Class getManagerClass() 
		{
			return ProjectConfiguration.class;
		}
	};    
}
