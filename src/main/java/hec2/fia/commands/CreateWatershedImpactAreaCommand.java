/*
 * Command that creates a watershed impact area manager with a given name, description and file,
 * saves it, and adds it to the project. Creating the command is enough to run it, since the
 * constructor hands it straight to the command manager.
 */
package hec2.fia.commands;

import com.rma.commands.AbstractCommand;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.fia.watershed.client.WatershedImpactAreaManager;

public class CreateWatershedImpactAreaCommand
	extends AbstractCommand
{
	Project _project = null;
	String _name = null;
	String _description = null;
	RmaFile _file = null;
	boolean _displayManager = true;

  /**
   * Constructor
   *
   * @param project Project
   * @param name String
   * @param description String
   * @param file RmaFile
   * @param displayManager boolean
   */
  public CreateWatershedImpactAreaCommand(Project project,
                                      String name,
                                      String description,
                                      RmaFile file,
                                      boolean displayManager)
  {
    super();

    _project = project;
    _name = name;
    _description = description;
	  _file = file;
	  _displayManager = displayManager;
    // The command runs at construction, so every field it uses must be set before this line.
    cmdManager.invokeCommand(this);
  }

  public boolean undoCommand()
  {
    // Returning false reports that this command cannot be undone.
    return false;
  }

  public String getCommandMessage()
  {
    return "";
  }

		public boolean doCommand()
		{
			WatershedImpactAreaManager wiaManager = new WatershedImpactAreaManager();
			wiaManager.setName(_name);
			wiaManager.setDescription(_description);
			wiaManager.setFile(_file);
			wiaManager.saveData();
			// The manager is marked unmodified only after its data is saved, so the new file and
			// the in-memory state agree.
			wiaManager.setModified(false);

			_project.addManager(wiaManager);

			return true;
		}
}
