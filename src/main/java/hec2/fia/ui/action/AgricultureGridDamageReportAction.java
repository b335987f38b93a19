/*
 * Opens a non-modal agriculture damage report for one simulation and alternative. The constructor
 * sets the label and stores the pair through setSimulation. actionPerformed builds the results
 * path from the simulation directory, the alternative name and agricultureCompute.dbf. If that
 * file is absent it posts an error; otherwise it gives the report a data list bound to the file,
 * the alternative's impact area sets and the global boundary groups.
 */
package hec2.fia.ui.action;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec2.fia.editors.reports.AgricultureGridDamageReport;
import hec2.fia.model.AgCropDamageDataList;
import hec2.fia.model.FiaAlternative;
import hec2.fia.model.FiaRun;
import hec2.fia.model.GlobalData;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.model.Simulation;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import rma.util.RMAIO;

/**
 * Action to show a Agriculture Damage Report, for a specific simulation's Impact Area Set
 */
public class AgricultureGridDamageReportAction extends AbstractAction {

    private Simulation mSimulation = null;
    private FiaAlternative mAlternative = null;

    /**
     * Construct this action for the specified simulation and alternative
     *
     * @param simulation      the simulation that has the IAS selected
     * @param alternative the alternative holding the impact area set
     */
    public AgricultureGridDamageReportAction(Simulation simulation, FiaAlternative alternative) {
        putValue(NAME, "Agriculture Damage Report");
        setSimulation(simulation, alternative);
    }

    /**
     * Both fields are read on every actionPerformed, so a later call here retargets the next
     * report; both must be non-null before the action fires, since actionPerformed dereferences
     * them directly.
     */
    public void setSimulation(Simulation simulation, FiaAlternative alternative) {
        mSimulation = simulation;
        mAlternative = alternative;
    }

    public void actionPerformed(ActionEvent event) {
        ImpactAreaSetManager impactAreaManager = mAlternative.getImpactAreaSetManager();
        AgCropDamageDataList agCropDamage = null;


        // For example, directory "sims/run1" and alternative "Alt1" give "sims/run1" + separator +
        // "Alt1", and the results path then appends "/agricultureCompute.dbf".
        String simulationDirectory = mSimulation.getSimulationDirectory()
                + RmaFile.separator + mAlternative.getName();
        FiaRun run = new FiaRun();
        run.setProject(mAlternative.getProject());
        run.setName(mAlternative.getName());

            // look for the agriculture compute file
            String resultsFilePath = simulationDirectory + '/' + "agricultureCompute.dbf";
            RmaFile resultsFile = FileManagerImpl.getFileManager().getFile(resultsFilePath);
            // Returning here means no report window is built when the compute file has not been
            // written.
            if (!resultsFile.exists()) {
                RMAIO.postError(Browser.getBrowserFrame(), "File " + resultsFilePath + ". \nDoes not exist!");
                return;
            }
            agCropDamage = new AgCropDamageDataList();
            agCropDamage.setFile(resultsFile);

        AgricultureGridDamageReport report = new AgricultureGridDamageReport(Browser.getBrowserFrame(), false);
        report.setData(agCropDamage, impactAreaManager,
                GlobalData.getGlobalData().getBoundaryGroups());
        // Packing first gives the window its final size, so centering over the browser frame uses
        // that size.
        report.pack();
        report.setLocationRelativeTo(Browser.getBrowserFrame());
        report.setVisible(true);
    }
}
