package hec2.fia.factories;

import com.rma.client.Browser;
import com.rma.commands.AbstractCommand;
import com.rma.commands.CommandManager;
import com.rma.factories.AbstractNewObjectFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;
import com.rma.util.I18n;

import hec2.fia.commands.AbstractResultCommand;
import hec2.fia.model.GridGroupManager;

import java.io.File;

import javax.swing.JComponent;

import rma.util.RMAIO;

/**
 * Makes a new, empty grid group of the class set with setClassType, in the project's inundation
 * data folder. When a command class is set, the group is made by that command instead (its
 * constructor takes the project, name, description and folder, and it returns the group as its
 * result). The group is added to the project and saved, not displayed: its grids come later.
 */
public class NewGridGroupFactory extends AbstractNewObjectFactory
{
	public static final String EXTENSION = ".gridgroup";

	private Class<? extends GridGroupManager> _classType;
	private Class<? extends AbstractResultCommand> _commandClass;

	public NewGridGroupFactory( I18n info )
	{
		super( info );
	}

	public void setClassType( Class<? extends GridGroupManager> classType )
	{
		_classType = classType;
	}

	public void setCommandClass( Class<? extends AbstractResultCommand> commandClass )
	{
		_commandClass = commandClass;
	}

	@Override
	public JComponent createNewObjectPanel()
	{
		GenericNewObjectPanel panel = new GenericNewObjectPanel();
		Project p = Project.getCurrentProject();
		// setClassType must be called first: existing groups of this class are the names the panel
		// is given to check the new name against.
		panel.setExistingNamesList( p.getManagerListForType( _classType ) );
		// The default folder sits beside the project file.
		panel.setDirectory( p.getProjectFile().getParent() + "/inundation data" );
		return panel;
	}

	@Override
	public JComponent createOpenObjectPanel()
	{
		return null;
	}

	@Override
	public void openObject( JComponent objectPanel )
	{
	}

	@Override
	public Object createObject( JComponent objectPanel )
	{
		// Any other panel makes nothing and gives null.
		if ( !( objectPanel instanceof GenericNewObjectPanel ) )
		{
			return null;
		}
		GenericNewObjectPanel panel = ( GenericNewObjectPanel )objectPanel;
		Project project = Browser.getBrowserFrame().getCurrentProject();
		String name = panel.getSelectedName();
		String description = panel.getSelectedDescription();
		RmaFile directory = panel.getSelectedFile();
		// With a command class, the class type is not used to make the group.
		if ( _commandClass != null )
		{
			return createByCommand( project, name, description, directory );
		}
		GridGroupManager group;
		try
		{
			// The class needs an accessible no-argument constructor. Any reflective failure
			// becomes an IllegalStateException.
			group = _classType.getDeclaredConstructor().newInstance();
		}
		catch ( ReflectiveOperationException ex )
		{
			throw new IllegalStateException( "Cannot make a " + _classType.getName(), ex );
		}
		group.setName( name );
		group.setDescription( description );
		group.setFile( groupFile( directory, name, EXTENSION ) );
		// The group is added to the project, then written to its file.
		project.addManager( group );
		group.saveData();
		return group;
	}

	private GridGroupManager createByCommand( Project project, String name, String description, RmaFile directory )
	{
		AbstractResultCommand cmd;
		try
		{
			// getConstructor finds only public constructors, so the command class needs a public
			// (Project, String, String, RmaFile) one.
			cmd = _commandClass.getConstructor( Project.class, String.class, String.class, RmaFile.class )
					.newInstance( project, name, description, directory );
		}
		catch ( ReflectiveOperationException ex )
		{
			throw new IllegalStateException( "Cannot make the command " + _commandClass.getName(), ex );
		}
		// This is a one-slot array so the anonymous listener can set it; a plain local would have
		// to be effectively final.
		final GridGroupManager[] created = new GridGroupManager[1];
		cmd.addCommandResultListener( new AbstractResultCommand.CommandResultListener()
		{
			@Override
			public void commandResultReturned( AbstractResultCommand.CommandResult result )
			{
				created[0] = ( GridGroupManager )result.getResult();
			}
		} );
		CommandManager.getInstance().invokeCommand( ( AbstractCommand )cmd );
		// This is read right after invokeCommand, so it holds the group only if the command
		// reported its result before returning; otherwise it is null.
		return created[0];
	}

	/**
	 * The group's file: the folder plus the name made file-safe plus the extension.
	 */
	public static RmaFile groupFile( RmaFile directory, String name, String extension )
	{
		// The name goes through RMAIO.userNameToFileName before the extension is appended; the
		// folder path is used as given.
		String fileName = directory.getAbsolutePath() + File.separator + RMAIO.userNameToFileName( name ) + extension;
		return FileManagerImpl.getFileManager().getFile( fileName );
	}
}
