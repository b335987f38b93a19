/*
 * Creates a new alternative in a directory, tied to an impact-area set, and creates an empty
 * time-series data set file beside it. The panel constructor displays the result, while the public
 * value constructor does not. Both delegate to the protected constructor, which hands the command
 * to the command manager once every field is set. doCommand builds the alternative, points it at
 * its ".falt" file, registers it, saves the companion ".fits" data set, records that path on the
 * alternative and saves it.
 */
package hec2.fia.commands;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.commands.AbstractCommand;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.model.TSDataSet;

import hec2.fia.model.FiaAlternative;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.ui.NewAlternativePanel;
import hec2.fia.util.FiaI18n;

import java.io.File;

import rma.util.RMAIO;

public class NewAlternativeCommand extends AbstractCommand {

	private Project _project;
	private String _name;
	private String _description;
	/**
	 * A directory rather than a file; the alternative's file name is built inside it.
	 */
	private RmaFile _baseDirectory;
	private ImpactAreaSetManager _impactAreaSet;
	private boolean _displayManager = true;

	/**
	 * Creates the command from the values selected in the panel and displays
	 * the new alternative.
	 */
	public NewAlternativeCommand(Project project, NewAlternativePanel panel) {
		this(project, panel.getSelectedName(), panel.getSelectedDescription(), panel
				.getSelectedFile(), panel.getSelectedImpactAreaSet(), true);
	}

	public NewAlternativeCommand(Project project, String name, String description,
			RmaFile file, ImpactAreaSetManager alignment) {
		this(project, name, description, file, alignment, false);
	}

	protected NewAlternativeCommand(Project project, String name, String description,
			RmaFile baseDirectory, ImpactAreaSetManager impactAreaSet, boolean displayManager) {
		_project = project;
		_name = name;
		_description = description;
		_baseDirectory = baseDirectory;
		_impactAreaSet = impactAreaSet;
		_displayManager = displayManager;
		// Fields are assigned before this call, so doCommand, if run from here, sees every
		// constructor value.
		cmdManager.invokeCommand(this);
	}

	public boolean doCommand() {
		FiaAlternative alt = (FiaAlternative) _project.createManager(FiaAlternative.class.getName(), 
				_name, _description);
		String ext = ".falt";
		String filename = _baseDirectory.getAbsolutePath();
		if (!_baseDirectory.exists()) {
			// Creates the directory, including missing parents, before any file inside it is
			// written.
			_baseDirectory.mkdirs();
		}
		// Gives directory + separator + converted name + ".falt", e.g. "D/flood.falt" for
		// converted name "flood".
		filename = filename.concat(File.separator)
				.concat(RMAIO.userNameToFileName(_name) + ext);
		alt.setImpactAreaSetManager(_impactAreaSet);
		alt.setFile(FileManagerImpl.getFileManager().getFile(filename));
		_project.addManager(alt);
		
		TSDataSet tsDataSet = new TSDataSet();
		String path = alt.getFile().getParent();
		// The data set sits in the alternative's directory under the same converted name with
		// ".fits", e.g. "D/flood.fits" next to "D/flood.falt".
		path = path + "/" + RMAIO.userNameToFileName(alt.getName()) + ".fits";
		RmaFile file = FileManagerImpl.getFileManager().getFile(path);
		tsDataSet.setFile(file);
		tsDataSet.setProject(alt.getProject());
		tsDataSet.saveData();
		// The alternative stores the data set path and is saved after it, so the saved alternative
		// includes that path.
		alt.setDataSetPath(path);
		alt.saveData();
		
		if (_displayManager) {
			BrowserFrame frame = Browser.getBrowserFrame();
			frame.displayManager(alt);
		}
		return false;
	}

	public boolean undoCommand() {
		return false;
	}

	public String getCommandMessage() {
		Object[] args = new Object[2];
		args[0] = _name;
		// The message reports the name and the parent of the base directory.
		args[1] = _baseDirectory.getParent();
		return FiaI18n.getI18n("Fia.Alternative.Created").format(args);
	}
}
