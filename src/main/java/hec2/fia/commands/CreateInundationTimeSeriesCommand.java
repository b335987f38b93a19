/*
 * Creates an inundation time-series object from the directory, name and description chosen in a
 * panel, then registers it with the project, writes it to disk and opens it in the browser frame.
 * doCommand reads the panel only when it runs and keeps the new object in a field. undoCommand,
 * getCommandMessage and getCurrentGroup all work on that field, so they rely on doCommand having
 * run first.
 */
package hec2.fia.commands;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.commands.AbstractCommand;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec2.fia.model.InundationTimeSeries;
import hec2.fia.util.FiaI18n;

import java.io.File;

import rma.util.RMAIO;

public class CreateInundationTimeSeriesCommand extends AbstractCommand {
	Project _project;
	GenericNewObjectPanel _panel;
	/**
	 * Null until doCommand runs, then the object it built, which undo and the message refer to.
	 */
	InundationTimeSeries _currentInundationTimeSeries;
	
	public CreateInundationTimeSeriesCommand(Project p, GenericNewObjectPanel panel)
	{
		_project = p;
		_panel = panel;
	}
	
	@Override
	public boolean undoCommand() {
		if(_project != null && _currentInundationTimeSeries != null)
		{
			boolean success = _project.removeManager(_currentInundationTimeSeries);
			// The object is removed from the map views only when the project reports that it
			// actually dropped it.
			if(success)
				Browser.getBrowserFrame().removeManagerFromAllMaps(_currentInundationTimeSeries);
		}
		return true;
	}

	@Override
	public String getCommandMessage() {
		Object[] args = new Object[2];
		args[0] = _currentInundationTimeSeries.getName();
		args[1] = _currentInundationTimeSeries.getFile().getParent();
		try{
			// The message gets the object's name and its file's parent directory; any exception
			// while formatting gives null instead of being thrown.
			return FiaI18n.getI18n("Fia.InundationTimeSeries.Created").format(args);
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
		
		// Joins the chosen directory and the converted name, e.g. directory "D" and converted name
		// "flood" give "D/flood" with a Unix separator.
		String fileName = file.getAbsolutePath()+File.separator+RMAIO.userNameToFileName(name);
		String ext = FiaI18n.getI18n("Fia.InundationTimeSeries.FileExt").getText();
		// The extension is appended only when it is missing, so "D/flood" becomes "D/flood." plus
		// the extension, and a name already ending in it is not extended twice.
		if(!fileName.endsWith("." + ext))
		{
			fileName = fileName + "." + ext;
		}
		file = FileManagerImpl.getFileManager().getFile(fileName);
		_currentInundationTimeSeries = new InundationTimeSeries(name,description);
		_currentInundationTimeSeries.setFile(file);
		_project.addManager(_currentInundationTimeSeries);
		_currentInundationTimeSeries.saveData();
		BrowserFrame frame = Browser.getBrowserFrame();
		frame.displayManager(_currentInundationTimeSeries);
		return true;
	}
	
	public InundationTimeSeries getCurrentGroup()
	{
		return _currentInundationTimeSeries;
	}
}
