/*
 * Creates a watershed computation point manager with a given name, description and file, saves it,
 * marks it unmodified and adds it to the project. The constructor hands the command to the
 * inherited command manager once every field is set.
 */
package hec2.fia.commands;

import com.rma.commands.AbstractCommand;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.fia.watershed.client.WatershedComputationPointManager;

public class CreateWatershedComputationPtCommand extends AbstractCommand {
	Project _project = null;
	String _name = null;
	String _description = null;
	RmaFile _file = null;
	boolean _displayManager = true;

	public CreateWatershedComputationPtCommand(Project project, String name, String description, RmaFile file, boolean displayManager){
		_project = project;
		_name = name;
		_description = description;
		_file = file;
		_displayManager = displayManager;
		// All fields are assigned before this call, so doCommand sees the constructor's values if
		// it runs here.
		cmdManager.invokeCommand(this);
	}

	@Override
	public boolean undoCommand() {
		return false;
	}

	@Override
	public String getCommandMessage() {
		return "";
	}

	@Override
	public boolean doCommand() {		
		WatershedComputationPointManager wiaManager = new WatershedComputationPointManager();
		wiaManager.setName(_name);
		wiaManager.setDescription(_description);
		wiaManager.setFile(_file);
		// The data is written first and the manager is then marked unmodified, so the project
		// receives it in a saved state.
		wiaManager.saveData();
		wiaManager.setModified(false);
		_project.addManager(wiaManager);
		return true;
	}
}
