package hec2.fia.factories;

import com.rma.client.Browser;
import com.rma.commands.CommandManager;
import com.rma.factories.AbstractNewObjectFactory;
import com.rma.model.Project;
import com.rma.util.I18n;

import hec2.fia.commands.NewImpactAreaSetCommand;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.ui.NewImpactAreaSetPanel;
import hec2.fia.util.FiaI18n;

import javax.swing.JComponent;

public class NewImpactAreaSetObjectFactory extends AbstractNewObjectFactory
{
	/** Creates a new instance of NewImpactAreaSetObjectFactory */
	public NewImpactAreaSetObjectFactory()
	{
		super(FiaI18n.getI18n("Fia.ImpactAreaSetContainerNode"));

	}
	/** Creates a new instance of NewImpactAreaSetObjectFactory */
	public NewImpactAreaSetObjectFactory(I18n info)
	{
		super(info);

	}

	/** Creates an object panel for user input */
	public javax.swing.JComponent createNewObjectPanel()
	{
		NewImpactAreaSetPanel panel = new NewImpactAreaSetPanel();
		Project p = Project.getCurrentProject();
		// Existing impact area set names are passed in so the panel can check the new name against
		// them.
		panel.setExistingNamesList(p.getManagerListForType(ImpactAreaSetManager.class));

		//set up the file selection stuff
		panel.setFileComponentsVisible(true);

		//set the default directory
		String pathToConfigFile = p.getProjectFile().getParent();
		// The default directory sits under the folder holding the project file, with forward
		// slashes joining the subfolders.
		panel.setDirectory(pathToConfigFile + "/geographic data/impact areas");
		return panel;
	}
	/** Creates a panel for user to select an existing object to open */
	public javax.swing.JComponent createOpenObjectPanel()
	{
		// No open panel is offered, so openObject has nothing to act on.
		return null;
	}
	/**
	* If the corresponding create method returns a JPanel,
	* then when the user clicks on the Open Object button in the Browser
	* this used to get an object with that panel
	*/
	public void openObject(javax.swing.JComponent objectPanel)
	{}
	/**
	* Is called by the corresponding create method when the user clicks on the
	* OK button in the Browser.  Creates an object and returns it
	*/
	public Object createObject(javax.swing.JComponent objectPanel)
	{
		// Panels of any other type create nothing and yield null.
		if (objectPanel instanceof NewImpactAreaSetPanel)
		{
			NewImpactAreaSetPanel panel = (NewImpactAreaSetPanel) objectPanel;
			Project project = Browser.getBrowserFrame().getCurrentProject();

			NewImpactAreaSetCommand cmd = new NewImpactAreaSetCommand(project, panel);

			// The command runs through the command manager rather than directly, and the set it
			// built is returned afterwards.
			CommandManager.getInstance().invokeCommand(cmd);
			return cmd.getImpactAreaSet();
		}

		return null;
	}
	/**
	* Return true if a project is open, so this type of object can be created.
	*/
	@Override
	public boolean isAvailable()
	{
		Project p = Project.getCurrentProject();

		// Both a null project and the placeholder "no project" count as no open project.
		if ((p != null) && (p != Project.getNoProject()))
		{
			return true;
		}
		return false;
	}

}
