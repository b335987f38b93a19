/*
 * Creates a project configuration linked to a stream alignment and to a condition of the same
 * name, saves it to a ".pconfig" file and optionally displays it. The constructor looks up the
 * alignment by its localized name, stores the inputs and passes the command to the command
 * manager. doCommand needs at least one condition manager in the project: it uses the first one,
 * reuses its condition with the configuration's name or creates and adds a new one, and then sets
 * the file path. The file path can be given as a directory or as a file.
 */
package hec2.fia.commands;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.commands.AbstractCommand;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.model.ProjectI18n;
import com.rma.model.StreamAlignmentContainer;
import com.rma.ui.GenericNewObjectPanel;

import hec.watershed.model.Condition;

import hec2.fia.model.ProjectConfiguration;
import hec2.fia.util.FiaI18n;
import hec2.watershed.model.ConditionManager;

import java.io.File;
import java.util.List;

import rma.util.RMAIO;

public class NewProjectConfigurationCommand extends AbstractCommand {

    private Project _project;
    private String _name;
    private String _description;
    private RmaFile _file;
    private StreamAlignmentContainer _alignment;
    /**
     * True only through the panel constructor; the public value constructor passes false.
     */
    private boolean _displayManager = true;

    /**
     * Creates the command from the values selected in the panel and displays
     * the new configuration.
     */
    public NewProjectConfigurationCommand(Project project, GenericNewObjectPanel panel) {
	this(project, panel.getSelectedName(), panel.getSelectedDescription(),
	    panel.getSelectedFile(), true);
    }

    public NewProjectConfigurationCommand(Project project, String name, String description,
	RmaFile file) {
	this(project, name, description, file, false);
    }

    protected NewProjectConfigurationCommand(Project project, String name, String description,
	RmaFile file, boolean displayManager) {
        String streamName = ProjectI18n.getI18n("StreamAlignment.Information").getLabel();
        Class streamClass = StreamAlignmentContainer.class;
        // Resolved at construction, before the command runs, and attached to the configuration
        // later in doCommand.
        _alignment = (StreamAlignmentContainer) project.getManager(streamName, streamClass);
        _project = project;
        _name = name;
        _description = description;
        _file = file;
        _displayManager = displayManager;
        cmdManager.invokeCommand(this);
    }

    public boolean doCommand() {
        List conditions = _project.getManagerListForType(ConditionManager.class);
        // Without any condition manager the method prints a message and returns before the
        // configuration is created, so nothing is added.
        if (conditions == null || conditions.isEmpty())
        {
            System.out.println("doCommand:failed to find Configuration Manager");
            return true;
        }
        ProjectConfiguration pConfig =  (ProjectConfiguration) _project.createManager(ProjectConfiguration.class.getName(),
		_name, _description);
        ConditionManager cmgr = (ConditionManager) conditions.get(0);
        // A condition with the same name is reused; otherwise a new one is created and the
        // instance returned by addNewObject2 is kept.
        Condition condition = (Condition) cmgr.getObject(_name);
        if (condition == null)
        {
            condition = (Condition) cmgr.newDataObject(_name, _description);
            condition = (Condition) cmgr.addNewObject2(condition);
        }

	String ext = ".pconfig";
	String filename = _file.getAbsolutePath();
	// A directory gets the converted name appended, e.g. "D" with converted name "base" gives
	// "D/base"; a non-directory path is kept as the file name.
	if (_file.isDirectory()) {
            filename = filename.concat(File.separator).concat(RMAIO.userNameToFileName(_name));
        }
        // ".pconfig" is added only when missing, so "D/base" becomes "D/base.pconfig" and
        // "D/base.pconfig" stays as it is.
        if (!filename.endsWith(ext)) _file = FileManagerImpl.getFileManager().getFile(filename + ext);
	else _file = FileManagerImpl.getFileManager().getFile(filename);
        pConfig.setCondition(condition);
	pConfig.setAlignment(_alignment);
	pConfig.setFile(_file);
	_project.addManager(pConfig);
	pConfig.saveData();
	if (_displayManager) {
	    BrowserFrame frame = Browser.getBrowserFrame();
	    frame.displayManager(pConfig);
	}
	return false;
    }

    public boolean undoCommand() {
	return false;
    }

    public String getCommandMessage() {
	Object[] args = new Object[2];
	args[0] = _name;
        // After doCommand, _file holds the configuration file, so this gives its directory; before
        // that, it gives the parent of the path that was passed in.
        args[1] = _file.getParent();
	return FiaI18n.getI18n("Fia.ProjectConfiguration.Created").format(args);
    }
}
