/*
 * Opens a non-modal structure damage report for a chosen simulation, alternative and set of
 * structure IDs, which are given to the constructor or set later through the setters.
 * actionPerformed first checks that the simulation and alternative are set and that
 * structureCompute.dbf exists in the alternative's folder under the simulation directory, posting
 * an error and stopping if any check fails. It then hands all three values, together with the
 * global data, to the report dialog.
 */
package hec2.fia.ui.action;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec2.fia.editors.reports.StructureDamageReport;
import hec2.fia.model.FiaAlternative;
import hec2.fia.model.GlobalData;
import hec2.fia.model.Simulation;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

import rma.util.RMAIO;

/**
 * A class that actually shows the report
 */
public class ViewIndividualStructureDamageReportAction extends AbstractAction
{

    Simulation mSimulation = null;
    FiaAlternative mAlternative = null;
    /**
     * Passed to the report unchanged; unlike the simulation and alternative, it is not checked for
     * null.
     */
    long[] mStructureIds = null;

    public ViewIndividualStructureDamageReportAction()
    {
        super();
        String name = ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Fia.Structure.Report.ViewDamages.Action.label");
        putValue(NAME, name);
    }

    public ViewIndividualStructureDamageReportAction(Simulation simulation, FiaAlternative alternative, long[] structureIds)
    {
        this();
        setAlternative(alternative);
        setSimulation(simulation);
        setStructureIds(structureIds);
    }

    public void setAlternative(FiaAlternative alternative)
    {
        mAlternative = alternative;
    }

    public void setSimulation(Simulation simulation)
    {
        mSimulation = simulation;
    }

    public void setStructureIds(long[] structureIds)
    {
        mStructureIds = structureIds;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (mSimulation == null)
        {
            RMAIO.postError(Browser.getBrowserFrame(), "Simulation is undefined. Select a simulation in the map and try again.");
            return;
        }
        if (mAlternative == null)
        {
            RMAIO.postError(Browser.getBrowserFrame(), "Alternative is undefined. Select a alternative in the map and try again.");
            return;
        }
        // Example: simulation directory S and alternative Base give S + RmaFile.separator + Base,
        // and the results file at that path followed by /structureCompute.dbf.
        String simulationDirectory = mSimulation.getSimulationDirectory() + RmaFile.separator + mAlternative.getName();
        
        String resultsFilePath = simulationDirectory + "/" + "structureCompute.dbf";
        RmaFile resultsFile = FileManagerImpl.getFileManager().getFile(resultsFilePath);

        // Only the existence of the results file is checked here before the report is opened.
        if (!resultsFile.exists())
        {
            RMAIO.postError(Browser.getBrowserFrame(), "File " + resultsFilePath + ". \nDoes not exist!");
            return;
        }
                    
        System.out.println("=====================================================================================================");
        System.out.println("Opening Run File " + resultsFilePath);
        System.out.println("=====================================================================================================");

        Frame f = Browser.getBrowserFrame();
        StructureDamageReport dialog = new StructureDamageReport(f, false);

        dialog.setData(mSimulation, mAlternative, mStructureIds, GlobalData.getGlobalData());
        dialog.pack();
        dialog.setLocationRelativeTo(f);
        // setSize after pack replaces the packed size with a fixed 500 by 400.
        dialog.setSize(500,400);
        dialog.setVisible(true);
        
        
    }
}
