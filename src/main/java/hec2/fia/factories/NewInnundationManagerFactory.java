/*
 * Creates inundation-data managers from a generic name-and-folder panel. The panel lists existing
 * inundation managers and defaults to an Inundation Data folder beside the project file.
 * createObject runs NewInnundationManagerCommand through the command manager and returns the
 * manager it produced. The action needs only an open project, and there is no open panel.
 */
package hec2.fia.factories;

import com.rma.client.Browser;
import com.rma.commands.CommandManager;
import com.rma.factories.AbstractNewObjectFactory;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;
import com.rma.util.I18n;

import hec2.fia.commands.NewInnundationManagerCommand;
import hec2.fia.model.InnundationManager;
import hec2.fia.util.FiaI18n;

import javax.swing.JComponent;

public class NewInnundationManagerFactory extends AbstractNewObjectFactory
{

	/**
	 * Default Constructor sets label to I18n Fia.InundationDataContainerNode
	 */
	public NewInnundationManagerFactory()
	{
		super( FiaI18n.getI18n( "Fia.InundationDataContainerNode" ) );
	}

	/**
	 * Constructor with a user defined Label text
	 * 
	 * @param info-
	 *           The text to use for the menu item label.
	 */
	public NewInnundationManagerFactory( I18n info )
	{
		super( info );
	}
	
	@Override
	public JComponent createNewObjectPanel()
	{
		GenericNewObjectPanel panel = new GenericNewObjectPanel();
		Project p = Project.getCurrentProject();
		panel.setExistingNamesList( p.getManagerListForType( InnundationManager.class ) );
		panel.setDirectory( p.getProjectFile().getParent() + "/Inundation Data" );
		return panel;
	}

	@Override
	public JComponent createOpenObjectPanel()
	{
		// Null because this factory has no open-object panel.
		return null;
	}

	@Override
	public Object createObject( JComponent objectPanel )
	{
		if ( objectPanel instanceof GenericNewObjectPanel )
		{
			GenericNewObjectPanel panel = ( GenericNewObjectPanel )objectPanel;

			Project project = Browser.getBrowserFrame().getCurrentProject();
			NewInnundationManagerCommand cmd = new NewInnundationManagerCommand( project, panel );
			// The command is run through CommandManager first; the created manager is then read
			// back from the command.
			CommandManager.getInstance().invokeCommand( cmd );
			return cmd.getInnundationManager();
		}
		return null;
	}

	@Override
	public boolean isAvailable()
	{
		Project p = Project.getCurrentProject();
		// super.isAvailable() is not consulted here; an open, real project is the only condition.
		if ( p == null || p == Project.getNoProject() )
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	public void openObject( JComponent objectPanel )
	{
	}

}
