package hec2.fia.commands;

import com.rma.client.Browser;
import com.rma.commands.AbstractCommand;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec2.fia.model.Inventory;
import hec2.fia.model.StructureManager;
import hec2.fia.util.FiaI18n;

import java.io.File;

import rma.util.RMAIO;

/**
 * Creates an empty structure inventory (the store of the study's structures), saves it and adds it to the
 * project.
 */
public class CreateInventoryCommand extends AbstractCommand {

	public static final String EXTENSION = ".dat";

	private final Project _project;
	private final String _name;
	private final String _description;
	private final RmaFile _file;
	private final boolean _displayManager;
	private Inventory _inventory;

	/**
	 * The command for the panel's name and description, in the panel's folder; it is run by the
	 * caller, and it displays the new inventory.
	 */
	public CreateInventoryCommand(Project project, GenericNewObjectPanel panel) {
		_project = project;
		_name = panel.getSelectedName();
		_description = panel.getSelectedDescription();
		// For example, folder "/study/inv" gives "/study/inv/" plus the file name RMAIO makes from
		// the name, plus ".dat".
		String fileName = panel.getSelectedFile().getAbsolutePath() + File.separator + RMAIO.userNameToFileName(_name) + EXTENSION;
		_file = FileManagerImpl.getFileManager().getFile(fileName);
		// This constructor does not invoke the command; the caller runs it.
		_displayManager = true;
	}

	/**
	 * Creates the inventory at the file at once.
	 */
	public CreateInventoryCommand(Project project, String name, String description, RmaFile file, boolean displayManager) {
		_project = project;
		_name = name;
		_description = description;
		_file = file;
		_displayManager = displayManager;
		// Invoked last, after every field is set, because doCommand reads them.
		cmdManager.invokeCommand(this);
	}

	public boolean doCommand() {
		Inventory inventory = new StructureManager(_name);
		inventory.setDescription(_description);
		inventory.setFile(_file);
		// Added before reading and saving and removed on failure, so a failed create leaves the
		// project unchanged.
		_project.addManager(inventory);
		// Reading a file that does not exist yet makes its storage; saving then writes it.
		if (!inventory.readData() || !inventory.saveData()) {
			_project.removeManager(inventory);
			return false;
		}
		_inventory = inventory;
		if (_displayManager) {
			Browser.getBrowserFrame().displayManager(inventory);
		}
		return true;
	}

	/**
	 * Null until doCommand succeeds, and again after undo.
	 */
	public Inventory getInventory() {
		return _inventory;
	}

	public boolean undoCommand() {
		if (_inventory == null) {
			return false;
		}
		_project.removeManager(_inventory);
		_inventory.getFile().delete();
		// Cleared so a second undo returns false.
		_inventory = null;
		return true;
	}

	public String getCommandMessage() {
		return FiaI18n.getI18n("Fia.Inventory.Created").format(_name, _file.getParent());
	}
}
