/*
 * Creates a non-structural measure object from the directory, name and description chosen in a
 * panel, then registers it with the project, saves it and displays it. The panel is read when
 * doCommand runs, and the created object is kept in a field. undoCommand, getCommandMessage and
 * getCurrentGroup use that field, so they depend on a prior doCommand.
 */
package hec2.fia.commands;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.commands.AbstractCommand;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec2.fia.model.NonStructuralManager;
import hec2.fia.util.FiaI18n;

import java.io.File;

import rma.util.RMAIO;

public class CreateNonStructuralCommand extends AbstractCommand {
	Project _project;
	GenericNewObjectPanel _panel;
	/**
	 * Stays null until doCommand assigns the newly built object.
	 */
	NonStructuralManager _currentNonStructural;
	
	public CreateNonStructuralCommand(Project p, GenericNewObjectPanel panel)
	{
		_project = p;
		_panel = panel;
	}
	
	@Override
	public boolean undoCommand() {
		if(_project != null && _currentNonStructural != null)
		{
			boolean success = _project.removeManager(_currentNonStructural);
			// The object leaves the map views only if the project confirms it was removed.
			if(success)
				Browser.getBrowserFrame().removeManagerFromAllMaps(_currentNonStructural);
		}
		return true;
	}

	@Override
	public String getCommandMessage() {
		Object[] args = new Object[2];
		args[0] = _currentNonStructural.getName();
		args[1] = _currentNonStructural.getFile().getParent();
		try{
			// The arguments are the name and the parent directory of the saved file; a failure
			// while formatting returns null.
			return FiaI18n.getI18n("Fia.InundationGroup.Created").format(args);
		}
		catch (Exception ex){
			return null;
		}
	}

	@Override
	public boolean doCommand() {
		RmaFile file = _panel.getSelectedFile();
		String name = _panel.getSelectedName();
		String description = _panel.getSelectedDescription();
		
		// Directory plus separator plus converted user name; the extension is appended below only
		// if that path does not already end with it.
		String fileName = file.getAbsolutePath()+File.separator+RMAIO.userNameToFileName(name);
		String ext = FiaI18n.getI18n("Fia.NonStructureMeasure.FileExt").getLabel();
		if(!fileName.endsWith("." + ext))
		{
			fileName = fileName + "." + ext;
		}
		file = FileManagerImpl.getFileManager().getFile(fileName);
		_currentNonStructural = new NonStructuralManager(name,description);
		_currentNonStructural.setFile(file);
		_project.addManager(_currentNonStructural);
		_currentNonStructural.saveData();
		BrowserFrame frame = Browser.getBrowserFrame();
		frame.displayManager(_currentNonStructural);
		return true;
	}
	
	public NonStructuralManager getCurrentGroup()
	{
		return _currentNonStructural;
	}
}
