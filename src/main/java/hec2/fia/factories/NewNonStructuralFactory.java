/*
 * Builds non-structural measure groups from a generic name panel that lists existing
 * NonStructuralManager names and points at the project folder. createObject sends the panel to
 * CreateNonStructuralCommand through the command manager and returns the command's current group.
 * The open panel is an empty generic panel, openObject does nothing, and the action needs the base
 * check plus an open project.
 */
package hec2.fia.factories;

import com.rma.client.Browser;
import com.rma.commands.CommandManager;
import com.rma.factories.AbstractNewObjectFactory;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec2.fia.commands.CreateNonStructuralCommand;
import hec2.fia.model.NonStructuralManager;
import hec2.fia.util.FiaI18n;

import javax.swing.JComponent;

/**
 * New object factory that creates NonStructuralManager objects
 * 
 */
public class NewNonStructuralFactory extends AbstractNewObjectFactory
{
	
	/**
	 * Default Constructor sets label to I18n Fia.NonStrcturalMeasuresNode
	 */
	public NewNonStructuralFactory()
	{
		super(FiaI18n.getI18n("Fia.NonStrcturalMeasuresNode"));
	}

	@Override
	public JComponent createNewObjectPanel()
	{
		GenericNewObjectPanel panel = new GenericNewObjectPanel();
		Project p = Project.getCurrentProject();
		panel.setExistingNamesList( p.getManagerListForType(NonStructuralManager.class) );
		panel.setDirectory( p.getProjectFile().getParent() );
		return panel;
	}

	@Override
	public JComponent createOpenObjectPanel()
	{
		// This is a fresh panel with no names list or directory set, unlike createNewObjectPanel.
		return new GenericNewObjectPanel();
	}

	@Override
	public Object createObject( JComponent objectPanel )
	{
		if ( objectPanel instanceof GenericNewObjectPanel)
		{		
			GenericNewObjectPanel panel = (GenericNewObjectPanel)objectPanel;

			Project project = Browser.getBrowserFrame().getCurrentProject();
			CreateNonStructuralCommand cmd = new CreateNonStructuralCommand( project, panel );
			CommandManager.getInstance().invokeCommand( cmd );
			// Both panels qualify for the instanceof check above; any other panel gives null.
			return cmd.getCurrentGroup();
		}
		return null;
	}
	
	@Override
	public void openObject( JComponent objectPanel )
	{
	}
	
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
		else
		{
			return true;
		}
	}
	
}
