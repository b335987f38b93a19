/*
 * Deprecated factory for project configurations, offered only when the project has at least one
 * stream alignment. Its generic panel hides the file fields and points at the watershed
 * configurations folder. createObject builds NewProjectConfigurationCommand from the project and
 * panel and returns null. validPanel adds nothing beyond the base check.
 */
package hec2.fia.factories;

import com.rma.client.Browser;
import com.rma.factories.AbstractNewObjectFactory;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;
import com.rma.ui.GenericNewObjectPanel;

import hec2.fia.commands.NewProjectConfigurationCommand;
import hec2.fia.model.ProjectConfiguration;
import hec2.fia.util.FiaI18n;

import java.util.List;

import javax.swing.JComponent;

@Deprecated
public class NewProjectConfigurationFactory extends AbstractNewObjectFactory
{
	/**
	 * Default Constructor sets label to I18n Fia.ProjectConfiguirationsNode
	 */
	public NewProjectConfigurationFactory()
	{
		super(FiaI18n.getI18n("Fia.ProjectConfiguirationsNode"));
	}

	@Override
	public JComponent createNewObjectPanel()
	{
		GenericNewObjectPanel panel = new GenericNewObjectPanel();
		Project p = Project.getCurrentProject();
		panel.setExistingNamesList( p.getManagerListForType(ProjectConfiguration.class) );
		// The file fields are hidden, but the directory set below is still stored on the panel.
		panel.setFileComponentsVisible(false);
		panel.setDirectory( p.getProjectFile().getParent() + "/watershed/watershed configurations" ); 
		
		return panel;
	}

	@Override
	public JComponent createOpenObjectPanel()
	{
		return new GenericNewObjectPanel();
	}

	@Override
	public void validPanel( JComponent objectPanel ) throws IllegalStateException
	{
		super.validPanel( objectPanel );
	}
	
	@Override
	public Object createObject( JComponent objectPanel )
	{
		if ( objectPanel instanceof GenericNewObjectPanel)
		{		
			GenericNewObjectPanel panel = (GenericNewObjectPanel)objectPanel;

			Project project = Browser.getBrowserFrame().getCurrentProject();
			// The command is constructed directly rather than passed to CommandManager, and no
			// object is returned.
			new NewProjectConfigurationCommand( project, panel );
			
		}
		return null;
	}

	public void openObject( JComponent objectPanel )
	{
	}

	@Override
	public boolean isAvailable()
	{
		if (!super.isAvailable())
		{
			return false;
		}
		Project p = Project.getCurrentProject();
		if (p == null || p == Project.getNoProject() )
		{
			return false;
		}
		
		List streamAlignments = p.getManagerListForType(StreamAlignmentContainer.class);
		// A null or empty alignment list turns the action off.
		if(streamAlignments == null || streamAlignments.isEmpty())
		{
			return false;		   
		}
		return true;
	}

}
