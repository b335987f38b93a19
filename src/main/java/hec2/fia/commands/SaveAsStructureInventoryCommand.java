package hec2.fia.commands;

import com.rma.commands.SaveManagerAsCmd;
import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.Project;

import hec2.fia.model.StructureManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

/**
 * Save As of a structure inventory: its structure table files (the .dbf and its index and other
 * companions) are copied to the new file's name, and the copy is read as a new inventory of the
 * study.
 */
public class SaveAsStructureInventoryCommand extends SaveManagerAsCmd {

	private final String _name;
	private final String _description;
	private final RmaFile _file;

	public SaveAsStructureInventoryCommand(Manager mgr, String name, String description, RmaFile file) {
		super(mgr, name, description, file);
		_name = name;
		_description = description;
		_file = file;
	}

	@Override
	public boolean doCommand() {
		// _manager comes from the superclass and must be a StructureManager.
		StructureManager original = (StructureManager) _manager;
		// Unsaved edits go into the copy too.
		if (original.isModified()) {
			original.saveData();
		}
		try {
			// Copied, not moved, so the original inventory keeps its files.
			copyCompanions(original.getFile(), _file, false);
		} catch (IOException ex) {
			Logger.getLogger(SaveAsStructureInventoryCommand.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
			// Files copied before the failure stay at the target.
			_savedSuccessfully = false;
			return false;
		}
		Project project = original.getProject();
		StructureManager copy = new StructureManager(_name);
		copy.setDescription(_description);
		copy.setFile(_file);
		// The copy belongs to the same project as the original.
		copy.setProject(project);
		_savedSuccessfully = copy.readData();
		if (_savedSuccessfully) {
			// A copy freshly read from its files has nothing unsaved. It is added to the project
			// only when reading succeeded.
			copy.setModified(false);
			project.addManager(copy);
			_newManager = copy;
		}
		return _savedSuccessfully;
	}

	@Override
	public String getCommandMessage() {
		return "Save structure inventory " + _manager.getName() + " as " + _name;
	}

	/**
	 * Copies (or moves) every file of the folder of from whose name without extension is that of
	 * from, to the folder of to under the name of to with the same extension. The manager's own file
	 * need not exist: its structures are in the table beside it (the same name with .dbf).
	 */
	static void copyCompanions(File from, File to, boolean move) throws IOException {
		String fromBase = RMAIO.getFileNameNoExtension(from.getName());
		String toBase = RMAIO.getPathNoExtension(to.getAbsolutePath());
		// listFiles gives null when the folder cannot be listed; that is reported as the same
		// IOException below.
		File[] files = from.getAbsoluteFile().getParentFile().listFiles();
		// && binds tighter than ||: it throws when neither the file nor its .dbf exists, or when
		// the folder could not be listed.
		if (!from.exists() && !new File(RMAIO.getPathNoExtension(from.getAbsolutePath()) + ".dbf").exists() || files == null) {
			throw new IOException("The structure inventory file " + from.getPath() + " does not exist.");
		}
		// The target folder is made if it is missing.
		to.getAbsoluteFile().getParentFile().mkdirs();
		for (File file : files) {
			String fileName = file.getName();
			int dot = fileName.lastIndexOf('.');
			// Only plain files whose text before the last dot is exactly fromBase match. With
			// fromBase "Inv", "Inv.dat", "Inv.dbf" and "Inv.ndx" match, while "Inv2.dbf" and
			// "Inv.old.dbf" do not.
			if (!file.isFile() || dot < 0 || !fileName.substring(0, dot).equals(fromBase)) {
				continue;
			}
			// For example, toBase "/new/Copy" and "Inv.dbf" give "/new/Copy.dbf".
			File target = new File(toBase + fileName.substring(dot));
			if (move) {
				// REPLACE_EXISTING overwrites any file already at the target name.
				Files.move(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} else {
				Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
