/*
 * Creates and opens FIA study projects. createNewObjectPanel prefills a project panel from any
 * existing project and start directory; createObject makes the study folder, builds the study file
 * path from the chosen name, creates the project, then saves and locks it. The three-argument
 * createProject seeds a file that does not exist yet with an inventory, global data and a
 * damage-category manager, each at a fixed path under the project directory. openProject lets the
 * base class open the file, then scales the currency display by the project's global monetary
 * units.
 */
package hec2.fia.factories;

import com.rma.client.NewBrowserProjectFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.data.Parameter;

import hec2.fia.commands.CreateGlobalDataCommand;
import hec2.fia.commands.CreateInventoryCommand;
import hec2.fia.model.DamageCategoryManager;
import hec2.fia.model.FiaProject;
import hec2.fia.model.GlobalData;
import hec2.fia.ui.NewFIAProjectPanel;
import hec2.fia.util.FiaI18n;

import javax.swing.JComponent;

import rma.swing.RmaJDialog;
import rma.swing.RmaJFrame;

public class NewFiaProjectFactory extends NewBrowserProjectFactory
{
	@Override
	public JComponent createNewObjectPanel()
	{
		NewFIAProjectPanel panel = new NewFIAProjectPanel();
		if (_existingProject != null )
		{
			panel.setSelectedName( _existingProject.getName() );
			panel.setSelectedDescription( _existingProject.getDescription() );
			panel.setSelectedFile( _existingProject.getProjectFile() );
		}
		if ( _startDir != null )
		{
			panel.setDirectory( _startDir );
		}
		
		// On Windows the default data directory is under the user's documents.
		if ( System.getProperty("os.name").startsWith("Windows"))
		{
			// This runs after the start-directory step, so on Windows this path replaces any
			// _startDir.
			panel.setDirectory( System.getProperty("user.home")+ "\\My Documents\\FIA\\");
		}
		return panel;
	}
	
	public String toString()
	{
		return FiaI18n.getI18n("Fia.BrowserFrame.ProjectMenu").getText();
	}

	
	// study directory assigned to projects created by this factory
	String mStudyDirectory = null;
	/**
	 * The value is only stored here; createProject copies it onto each FiaProject it builds, so it
	 * must be set before that call.
	 */
	public void setStudyDirectory( String studyDirectory )
	{
		mStudyDirectory = studyDirectory;
	}
	
	@Override
	public Object createObject( JComponent objectPanel )
	{
		NewFIAProjectPanel panel = (NewFIAProjectPanel) objectPanel;
		
		RmaFile f = panel.getSelectedFile();
		if (!f.exists() && !f.mkdirs())
		{
			
		}
		// The panel gives the study folder; the study file in it is <folder>/<name>.<extension>.
		f = new RmaFile(f.getAbsolutePath() + "/" + panel.getSelectedName() + "." + FiaProject.PROJECT_EXTENSION);
		
		// For example, folder .../Studies and name Levee give
		// .../Studies/Levee.<PROJECT_EXTENSION>, and that file is passed to createProject with the
		// panel's unit system and coordinate system.
		Project p = createProject(panel.getSelectedName(), panel.getSelectedDescription(), panel.getSelectedUnitSystem(), panel.getCoordinateReferenceSystem(), f);
		p.saveProject();
		p.lockFile();
		
		return p;

	}
	
	public Project createProject( String name, String description, RmaFile selectedFile)
	{	
		// Default managers are added only when the file does not exist yet; an existing study file
		// gets none of them added here.
		boolean createDefaultManagers = false;
		if ( !selectedFile.exists() )
			createDefaultManagers = true;
		
		FiaProject p = new FiaProject( null, selectedFile);
		if ( name != null )
			p.setName( name );
		if ( description != null )
			p.setDescription( description );
		// If setStudyDirectory was never called, null is passed through as it is.
		p.setStudyDirectory(mStudyDirectory);
		
		if ( createDefaultManagers )
		{
			// Create an inventory, global data, and Damage category in the project.
			
			String dir = p.getProjectDirectory();
			
			// create the inventory command.
			String path = dir + "/inventory/structure inventories/inventory.dat";
			RmaFile inventoryFile = FileManagerImpl.getFileManager().getFile( path );
			// Each default command is built directly against p, with an empty description and a
			// fixed file under the project directory.
			new CreateInventoryCommand( p, FiaI18n.getI18n( "Fia.Inventory.data.name" ).getText(), "", inventoryFile, false );
			
			// create the global data command.
			path = dir + "/geographic data/boundaries/global.fgd";
			RmaFile globalDataFile = FileManagerImpl.getFileManager().getFile( path );
			new CreateGlobalDataCommand(
				p, FiaI18n.getI18n( "Fia.GlobalDataContainerNode" ).getText(), "", globalDataFile, false );
			
			// create the damage category.
			path = dir + "/inventory/structure inventories/category.dbf";
			RmaFile damageCategory = FileManagerImpl.getFileManager().getFile( path );
			DamageCategoryManager dcm = new DamageCategoryManager();
			dcm.setFile( damageCategory );
			// This is cleared after setFile, so the new category manager is added already marked
			// unmodified.
			dcm.setModified(false);
			p.addManager(dcm);
		}

		return p;
	}

	/* (non-Javadoc)
	 * @see com.rma.client.NewBrowserProjectFactory#openProject(com.rma.io.RmaFile)
	 */
	public void openProject( RmaFile f )
	{
		// Base opening runs first; the FIA steps below then read whatever project is current.
		super.openProject(f);
		
		//Now get the current project and do fia specific stuff.
		Project p = Project.getCurrentProject();

			// Looks up the manager named Global Data; if there is none, the display scales are
			// left as they were.
			GlobalData gData = (GlobalData)p.getManager( "Global Data", GlobalData.class );
			if (gData != null)
			{
				double monetaryValue = gData.getMonetaryUnitsValue();
				// Currency is shown divided by the monetary units value: a value of 1000 gives a
				// scale of 0.001, so 5,000,000 is shown as 5000. Dialogs and frames both get the
				// same scale.
				RmaJDialog.setDisplayScale( Parameter.PARAMID_CURENCY, 1.0/monetaryValue );
				RmaJFrame.setDisplayScale( Parameter.PARAMID_CURENCY, 1.0/monetaryValue );				
			}
		
	}

}
