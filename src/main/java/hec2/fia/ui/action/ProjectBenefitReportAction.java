/*
 * Builds the project benefits report for one or more alternatives, each paired with the simulation
 * directory that holds its run. actionPerformed opens the report dialog at once; a worker thread
 * then reads each alternative's .fiarun file into a FiaRun and wraps it in a RunInfo. Once all
 * runs are read, work moves to the Swing event thread, which loads the global data and gives the
 * dialog a ProjectBenefits2Rpt built from the runs. The first pair in _items is treated as
 * primary, since it supplies the project, the dialog title and the impact area set, so at least
 * one pair must exist before the action runs.
 */
package hec2.fia.ui.action;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.heclib.util.HecTime;
import hec.model.RunInfo;

import hec2.fia.model.FiaAlternative;
import hec2.fia.model.FiaRun;
import hec2.fia.model.GlobalData;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.model.ProjectBenefits2Rpt;
import hec2.fia.model.Simulation;
import hec2.fia.ui.reports.ProjectBenefits2Dlg;
import hec2.fia.util.FiaI18n;
import hec2.fia.util.FiaUtilities;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import rma.util.RMAIO;

/**
 * This will spawn the project benefit report dialog
 */
public class ProjectBenefitReportAction extends AbstractAction
{

    /**
     * Pairs of simulation directory and alternative, kept in insertion order. The constructors
     * fill the list and addComparisonAlternative appends to it.
     */
    List<AltDirectoryHolder> _items = new ArrayList<AltDirectoryHolder>();
   

    /**
     * Set on the event thread from getGlobalData each time a report is built.
     */
    GlobalData _globalData = null;

    /**
     * Constructor that sets the name for the action and pairs each simulation
     * directory with its alternative.
     */
    public ProjectBenefitReportAction(String[] simulationDir, FiaAlternative[] alternative)
    {
        String name = FiaI18n.getI18n("Fia.Reports.ProjectBenefitsReport").getText();
        putValue(NAME, name);
        // Pairs the arrays by index, so simulationDir needs at least as many entries as
        // alternative; any extra directories are ignored.
        for (int i = 0; i < alternative.length; i++)
        {
            _items.add(new AltDirectoryHolder(simulationDir[i], alternative[i]));
        }
    }

    /**
     * Constructor that sets the name for the action and builds each
     * alternative's directory from the simulation directory.
     */
    public ProjectBenefitReportAction(Simulation simulation, FiaAlternative[] alternative)
    {
        // The delegate call fills _items with null directories, which are then cleared and
        // replaced. Example: simulation directory S and alternative Base give S +
        // RmaFile.separator + Base.
        this(new String[alternative.length], alternative);
        //Go through and fix the simulation directory
        _items.clear();
        for (int i = 0; i < alternative.length; i++)
        {
            _items.add(new AltDirectoryHolder(simulation.getSimulationDirectory() + RmaFile.separator + alternative[i].getName(), alternative[i]));
        }

    }

    public void addComparisonAlternative(String simulationDir, FiaAlternative alternative)
    {
        // Null inputs are ignored. Additions go after the constructor's pairs, so the first pair
        // stays primary.
        if (simulationDir == null || alternative == null)
        {
            return;
        }
        _items.add(new AltDirectoryHolder(simulationDir, alternative));
    }

    /**
     * Method called when this action is selected.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        AltDirectoryHolder holder = _items.get(0);
        String simulationPath = holder._simDir + "/" + holder._alt.getName();
        Project p = holder._alt.getProject();
        JFrame f = Browser.getBrowserFrame();
        // The dialog is shown with a wait cursor before any run is read, so the user sees it while
        // the worker thread loads the runs.
        final ProjectBenefits2Dlg dlg = new ProjectBenefits2Dlg(f, false, "Project Benefits");

        String name = FiaI18n.getI18n("Fia.Reports.ProjectBenefitsReport").getText();
        name += " - " + p.getName();

        dlg.setTitle(name);
        dlg.setVisible(true);
        dlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        final Project currentProject = p;
        final String simulationDirectory = holder._simDir;
        final FiaAlternative alternative = holder._alt;
        final JFrame browserFrame = f;
        Runnable fiaRun = new Runnable()
        {

            public void run()
            {
                List runList = new ArrayList();
                for (int i = 0; i < _items.size(); i++)
                {
                    // open FiaRun and get stuff set up.
                    AltDirectoryHolder holder = _items.get(i);
                    FiaRun run = new FiaRun();

                    run.setProject(currentProject);
                    run.setName(holder._alt.getName());
                    // Example: directory D and alternative Base give D/Base.fiarun.
                    String runPath = holder._simDir + "/" + run.getName() + "." + "fiarun";
                    RmaFile file = FileManagerImpl.getFileManager().getFile(runPath);
                    // A missing run file stops the whole load: an error is posted and no report is
                    // built for any alternative.
                    if (!file.exists())
                    {
                        RMAIO.postError(Browser.getBrowserFrame(), "File " + runPath + ". \nDoes not exist!");
                        return;
                    }
                    
                    System.out.println("=====================================================================================================");
                    System.out.println("Opening Run File " + runPath);
                   System.out.println("=====================================================================================================");

                    run.setFile(file);
                    run.readData();

                    //Make sure dialog is still open. this could take a while
                    if (!dlg.isVisible())
                    {
                    }
                    // create run info wrapper
                    RunInfo ri = new RunInfo(holder._alt.getName(), run.toString());
                    ri.run = run;
                    // add to list
                    runList.add(ri);
                }
                // If the user closed the dialog while the runs were loading, the report is not
                // built.
                if (!dlg.isVisible())
                {
                    FiaUtilities.toFront(dlg);
                    return;
                }

                // The report is built on the Swing event thread because this step updates the
                // dialog and the browser frame.
                SwingUtilities.invokeLater(new Runnable()
                {

                    public void run()
                    {
                        // Global data is read again from disk for every report.
                        ProjectBenefitReportAction.this._globalData = getGlobalData();
                        // The impact area set comes from the first alternative, even when several
                        // runs are compared.
                        ImpactAreaSetManager iasm = alternative.getSystem();
                        dlg.setData(new ProjectBenefits2Rpt(_globalData, iasm, runList, new HecTime()));


                        browserFrame.setCursor(Cursor.getDefaultCursor());
                        dlg.setCursor(Cursor.getDefaultCursor());
                        if (dlg.isVisible())
                        {
                            // init is called only if the dialog is still open at this point.
                            dlg.init();
                        }
                        FiaUtilities.toFront(dlg);



                    }
                });

            }
        };

        // create worker runner

        Thread worker = new Thread(fiaRun);
        worker.start();

    }

    private GlobalData getGlobalData()
    {
        AltDirectoryHolder holder = _items.get(0);
        Project currentProject = holder._alt.getProject();

        // Creates a GlobalData manager named Global Data through the project, points it at
        // fia/global.fgd under the project directory, reads it, and then saves the project.
        GlobalData gd = (GlobalData) currentProject.createManager(GlobalData.class.getName(), "Global Data", "");

        String path = currentProject.getProjectDirectory() + "/fia/global.fgd";
        RmaFile file = FileManagerImpl.getFileManager().getFile(path);
        gd.setFile(file);
        gd.readData();
        currentProject.saveProject();
        return gd;
    }

    private class AltDirectoryHolder
    {

        FiaAlternative _alt;
        String _simDir;

        AltDirectoryHolder(String simDir, FiaAlternative alt)
        {
            _alt = alt;
            _simDir = simDir;
        }
    }
}
