/*
 * Deprecated action that opens a structure damage report window for each chosen alternative of one
 * simulation. For every alternative it finds the structure manager of that alternative's project,
 * checks that the structure compute results file exists in the alternative's folder under the
 * simulation directory, and then fills a report with the simulation, the alternative, all
 * structure ids and the global data. Alternatives are handled in array order, each with its own
 * window.
 */
package hec2.fia.action;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.fia.editors.reports.StructureDamageReport;
import hec2.fia.model.FiaAlternative;
import hec2.fia.model.GlobalData;
import hec2.fia.model.Simulation;
import hec2.fia.model.StructureManager;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import rma.util.RMAIO;

@Deprecated
public class StructureDamageReportAction extends AbstractAction
{
    FiaAlternative[] _alternatives = null;
    Simulation _simulation = null;
    GlobalData _globalData = null;

    /**
     * @param simulation  the simulation that the results will be displayed for
     * @param alternatives - the alternatives that you want to do the results for
     */
    public StructureDamageReportAction(Simulation simulation, FiaAlternative[] alternatives)
    {
        // The label comes from the FIA resource bundle; a missing key there makes construction
        // throw.
        this.putValue(Action.NAME,
                ResourceBundle.getBundle("hec2/fia/client/FIA").
                getString("Report.Action.AggregatedStructureDamages.label"));
        _alternatives = alternatives;
        _simulation = simulation;
    }


    public void actionPerformed(ActionEvent e)
    {

        // Expects a non-null alternatives array; an empty array opens nothing.
        for (int i = 0; i < _alternatives.length; i++)
        {
            Project currentProject = _alternatives[i].getProject();
            StructureManager sm = (StructureManager) currentProject.getManager("", StructureManager.class);

            // For simulation directory D and alternative A the path is D, separator, A, then
            // /structureCompute.dbf, so each alternative reads its own results.
            String simulationDirectory = _simulation.getSimulationDirectory() + RmaFile.separator + _alternatives[i].getName();
            String resultsFilePath = simulationDirectory + '/'
                    + "structureCompute.dbf";
            RmaFile resultsFile = FileManagerImpl.getFileManager().getFile(resultsFilePath);
            if(!resultsFile.exists())
            {
                RMAIO.postError(Browser.getBrowserFrame(), "File " + resultsFilePath + ". \nDoes not exist!");
                // Stops the whole loop: windows already opened for earlier alternatives stay open
                // and later alternatives are not processed.
                return;
            }
            else
            {
                System.out.println(
                        "=====================================================================================================");
                System.out.println("Opening Run File " + resultsFilePath);
                System.out.println(
                        "=====================================================================================================");
            }
            Frame f = Browser.getBrowserFrame();
            StructureDamageReport dialog = new StructureDamageReport(f, false);
            // Global data comes from the static accessor, not from a load out of this project's
            // directory.
            dialog.setData(_simulation, _alternatives[i], sm.getIds(), GlobalData.getGlobalData());
            dialog.pack();
            dialog.setLocationRelativeTo(f);
            // Set after pack, so the window opens at 500 by 400 whatever its preferred size.
            dialog.setSize(500, 400);
            dialog.setVisible(true);
        }
    }
}
