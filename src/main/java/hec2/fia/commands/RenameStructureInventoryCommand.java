package hec2.fia.commands;

import com.rma.commands.AbstractCommand;
import com.rma.io.RmaFile;
import com.rma.model.Manager;

import hec2.fia.model.StructureManager;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

/**
 * Rename of a structure inventory: besides its name and description, its structure table files are
 * renamed after the new name, in the same folder, and the inventory is read from them again.
 */
public class RenameStructureInventoryCommand extends AbstractCommand {

	private final StructureManager _manager;
	private final String _name;
	private final String _description;

	public RenameStructureInventoryCommand(Manager manager, String name, String description) {
		// The manager must be a StructureManager, or the constructor throws ClassCastException.
		_manager = (StructureManager) manager;
		_name = name;
		_description = description;
	}

	public boolean doCommand() {
		RmaFile oldFile = _manager.getFile();
		// The new file stays in the old folder and keeps the old extension. For example,
		// "/s/Old.dat" renamed to "New" gives "/s/" plus the file name RMAIO makes from "New",
		// plus ".dat".
		RmaFile newFile = new RmaFile(oldFile.getAbsoluteFile().getParent() + File.separator
				+ RMAIO.userNameToFileName(_name) + extension(oldFile));
		// When the path does not change, only the name and description are set and no file is
		// touched.
		if (!newFile.getAbsoluteFile().equals(oldFile.getAbsoluteFile())) {
			// Another inventory's table may stand under the new name without its own file.
			if (newFile.exists() || new File(RMAIO.getPathNoExtension(newFile.getAbsolutePath()) + ".dbf").exists()) {
				return false;
			}
			// Saved before closing, so unsaved edits move with the files.
			if (_manager.isModified()) {
				_manager.saveData();
			}
			// The table is closed so its files can be moved.
			_manager.close();
			try {
				SaveAsStructureInventoryCommand.copyCompanions(oldFile, newFile, true);
			} catch (IOException ex) {
				Logger.getLogger(RenameStructureInventoryCommand.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
				// Files already moved are put back under the old name and the inventory is read again.
				try {
					SaveAsStructureInventoryCommand.copyCompanions(newFile, oldFile, true);
				} catch (IOException back) {
					Logger.getLogger(RenameStructureInventoryCommand.class.getName()).log(Level.SEVERE, back.getMessage(), back);
				}
				// The table was closed above, so it is read again under the old file.
				_manager.readData();
				return false;
			}
			// The file is switched only after every companion has been moved.
			_manager.setFile(newFile);
			_manager.readData();
		}
		_manager.setName(_name);
		_manager.setDescription(_description);
		_manager.setModified(true);
		return true;
	}

	private static String extension(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// The extension keeps its dot: "a.b.dat" gives ".dat", and a name without a dot gives "".
		return dot < 0 ? "" : name.substring(dot);
	}

	public boolean undoCommand() {
		// A rename cannot be undone.
		return false;
	}

	public String getCommandMessage() {
		// After doCommand the manager already carries the new name, so both names in the message
		// are the same.
		return "Rename structure inventory " + _manager.getName() + " to " + _name;
	}
}
