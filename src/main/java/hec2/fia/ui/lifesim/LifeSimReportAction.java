/*
 * Opens the life-loss report for each given alternative. It finds the alternative's folder under
 * the simulation directory and checks that both the totals and the impact-area result tables
 * exist. It wraps each table in its own LifeSimTotalResultsManager and passes both to a non-modal
 * LifeSimResultsReportDialog. The first missing file posts one shared error message and ends the
 * whole run, so alternatives after it get no dialog.
 */
package hec2.fia.ui.lifesim;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec2.fia.model.FiaAlternative;
import hec2.fia.model.Simulation;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;
import hec2.fia.model.lifesim.LifeSimTotalResultsManager;
import hec2.watershed.model.StudyProject;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import rma.util.RMAIO;

public class LifeSimReportAction extends AbstractAction
{
	/**
	 * Set once by the constructor and read on each actionPerformed; one report dialog opens per
	 * entry, in array order.
	 */
	FiaAlternative[] mAlternatives = null;
	Simulation mSimulation = null;
		
	public LifeSimReportAction(Simulation s, final FiaAlternative[] alternatives)
	{
		super();
		putValue(Action.NAME, ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Fia.LifeLossResults.Action.label"));
		mAlternatives = alternatives;
		mSimulation = s;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		for (int i = 0; i < mAlternatives.length; i++)
		{
			StudyProject currentProject = (StudyProject) mAlternatives[i].getProject();
			StructureManager sm = (StructureManager) currentProject.getCommonDataList(
					Structure.class.getName());

			// Example: a simulation directory of sims/run1 and an alternative named Alt1 give
			// sims/run1, then the platform separator, then Alt1; each result path then adds a
			// forward slash and the file name.
			String simulationDirectory = mSimulation.getSimulationDirectory() + RmaFile.separator + mAlternatives[i].getName();

			// Specific results file
			String resultsFilePath = simulationDirectory + "/" + "LifeSimTotalResults.dbf";
			RmaFile resultsFile = FileManagerImpl.getFileManager().getFile(resultsFilePath);
			
			// Impact area results file
			String iaResultsFilePath = simulationDirectory + "/" + "LifeSimImpactAreaResults.dbf";
			RmaFile iaResultsFile = FileManagerImpl.getFileManager().getFile(iaResultsFilePath);

			// The impact-area file is checked before the totals file, and both failures post the
			// same message, so the user is not told which file is absent.
			if( !iaResultsFile.exists() )
			{
				RMAIO.postError(
						Browser.getBrowserFrame(), 
						ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Fia.LifeLossResults.Action.FileNotFoundError.label") );
				return;
			}
			else if( !resultsFile.exists() )
			{
				RMAIO.postError(
						Browser.getBrowserFrame(), 
						ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Fia.LifeLossResults.Action.FileNotFoundError.label") );
				return;
			}
			
			System.out.println( "=====================================================================================================" );
			System.out.println( "Opening Run File " + resultsFilePath );
			System.out.println( "Opening Run File " + iaResultsFilePath );
			System.out.println( "=====================================================================================================" );
		
			LifeSimTotalResultsManager totalResults = 	new LifeSimTotalResultsManager();
			totalResults.setFile(resultsFile);			
			
			LifeSimTotalResultsManager iaTotalResults = new LifeSimTotalResultsManager();
			iaTotalResults.setFile(iaResultsFile);
			
			Frame f = Browser.getBrowserFrame();
			// Non-modal, so setVisible returns at once and the loop goes on; several alternatives
			// leave several dialogs open together.
			LifeSimResultsReportDialog dialog = new LifeSimResultsReportDialog(f,false);
			dialog.setData(mSimulation, mAlternatives[i], totalResults, iaTotalResults);
			dialog.pack();
			dialog.setLocationRelativeTo(f);
			// Called after pack, so this fixed 500 by 400 size replaces the packed size.
			dialog.setSize(500,400);
			dialog.setVisible(true);
		}
	}
}
