/*
 * Base Swing action for reports over a set of alternatives, whose click handler does nothing and
 * is left to subclasses. Its helper loads the global data of the project that owns the first
 * alternative.
 */
package hec2.fia.action;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.fia.model.FiaAlternative;
import hec2.fia.model.GlobalData;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ReportAction extends AbstractAction
{
    /**
     * Stays null when the no-argument constructor is used.
     */
    protected FiaAlternative[] _alternatives = null;

    /**
     * Constructor with no parameters
     */
    public ReportAction()
    {
    }

    /**
     * @param alternatives - the alternatives that you want to do the results for
     */
    public ReportAction(FiaAlternative[] alternatives)
    {
        _alternatives = alternatives;
    }

    protected GlobalData getGlobalData()
    {
        // With no alternatives there is no project to read from, so null is returned.
        if (_alternatives != null && _alternatives.length != 0)
        {
            Project currentProject = _alternatives[0].getProject();
            GlobalData gd = (GlobalData)currentProject.createManager(GlobalData.class.getName(),
                                                                                                "Global Data", "");
            // The global data file lives under the fia folder of the project directory; the
            // project is saved after the read, so calling this also writes to disk.
            String path = currentProject.getProjectDirectory() + "/fia/global.fgd";
            RmaFile file = FileManagerImpl.getFileManager().getFile(path);
            gd.setFile(file);
            gd.readData();
            currentProject.saveProject();
            return gd;
        }
        else
        {
            return null;
        }
    }

    public void actionPerformed(ActionEvent e)
    {

    }
}
