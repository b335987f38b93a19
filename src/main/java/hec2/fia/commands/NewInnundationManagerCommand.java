/*
 * Creates an inundation manager from a name, description and directory, gives it a file with the
 * extension read from the i18n key, saves it, adds it to the project and displays it. The panel
 * constructor copies the panel's selections when the command is created, so later edits in the
 * panel have no effect on it. getInnundationManager returns the object built by the last
 * doCommand, or null before that.
 */
package hec2.fia.commands;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.commands.AbstractCommand;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec2.fia.model.InnundationManager;
import hec2.fia.util.FiaI18n;

import java.io.File;

import rma.util.RMAIO;

public class NewInnundationManagerCommand extends AbstractCommand {
	
	InnundationManager m_currentInnundationManager = null;
	Project m_project = null;
	private String m_name;
	private String m_description;
	private RmaFile m_file;
	
	
	public NewInnundationManagerCommand(Project p, GenericNewObjectPanel panel)
	{
		this(p,panel.getSelectedName(),panel.getSelectedDescription(),panel.getSelectedFile());
	}
	public NewInnundationManagerCommand(Project p,String name,String desc,RmaFile file)
	{
		m_project = p;
		m_name = name;
		m_description = desc;
		m_file = file;
	}
	
    public boolean undoCommand(){
    	return true;
    }

    public String getCommandMessage(){
    	return "";
    }
    public boolean doCommand()
    {
    	RmaFile file = m_file;
		String name = m_name;
		String description = m_description;
		
		// Appends the converted name to the directory, then adds "." plus the extension only when
		// the path does not already end with it.
		String fileName = file.getAbsolutePath()+File.separator+RMAIO.userNameToFileName(name);
		String ext = FiaI18n.getI18n("Fia.ImpactAreaSetExtension").getLabel();
		if(!fileName.endsWith("." + ext))
		{
			fileName = fileName + "." + ext;
		}
		file = FileManagerImpl.getFileManager().getFile(fileName);
    	m_currentInnundationManager  = new InnundationManager();
		m_currentInnundationManager.setName(name);
		m_currentInnundationManager.setDescription(description);
		m_currentInnundationManager.setFile(file);
		// Here the data is written before the manager is added to the project.
		m_currentInnundationManager.saveData();
		m_project.addManager(m_currentInnundationManager);
		BrowserFrame frame = Browser.getBrowserFrame();
		frame.displayManager(m_currentInnundationManager);
		
    	return true;
    }
    public InnundationManager getInnundationManager()
    {
    	return m_currentInnundationManager;
    }
}
