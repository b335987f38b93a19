/*
 * Builds a GlobalData manager with the given name, description and file, adds it to the project
 * and saves it, and takes it out of the project again if the save fails. Building the command runs
 * it through the command manager at once, and undo removes the manager and deletes its file.
 */
package hec2.fia.commands;

import com.rma.client.Browser;
import com.rma.commands.AbstractCommand;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.fia.model.GlobalData;
import hec2.fia.util.FiaI18n;

/**
 * Creates the study's global data at the given file, saves it and adds it to the project. The
 * command runs as soon as it is constructed.
 */
public class CreateGlobalDataCommand extends AbstractCommand {

	private final Project _project;
	private final String _name;
	private final String _description;
	private final RmaFile _file;
	private final boolean _displayManager;
	private GlobalData _globalData;

	public CreateGlobalDataCommand(Project project, String name, String description, RmaFile file, boolean displayManager) {
		_project = project;
		_name = name;
		_description = description;
		_file = file;
		_displayManager = displayManager;
		// This comes last because doCommand reads every field set above.
		cmdManager.invokeCommand(this);
	}

	public boolean doCommand() {
		GlobalData gd = new GlobalData();
		gd.setName(_name);
		gd.setDescription(_description);
		gd.setFile(_file);
		_project.addManager(gd);
		// A failed save takes the manager out of the project again, so the project is left as it
		// was.
		if (!gd.saveData()) {
			_project.removeManager(gd);
			return false;
		}
		_globalData = gd;
		if (_displayManager) {
			Browser.getBrowserFrame().displayManager(gd);
		}
		return true;
	}

	public boolean undoCommand() {
		// Null when doCommand failed or undo already ran, so a second undo returns false.
		if (_globalData == null) {
			return false;
		}
		_project.removeManager(_globalData);
		_globalData.getFile().delete();
		_globalData = null;
		return true;
	}

	public String getCommandMessage() {
		return FiaI18n.getI18n("Fia.GlobalData.Created").format(_name, _file.getParent());
	}
}
