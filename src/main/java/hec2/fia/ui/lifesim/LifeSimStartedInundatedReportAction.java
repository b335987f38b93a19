/*
 * Opens the structures-started-inundated report for each given alternative. It finds
 * StructuresStartedInundated.dbf in the alternative's folder under the simulation directory, wraps
 * it in a LifeSimStartedInundatedResultsManager and shows it in a non-modal
 * StructuresStartedInundatedDialog. A missing file posts the life-loss file-not-found message and
 * ends the run, so later alternatives are skipped.
 */
package hec2.fia.ui.lifesim;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec2.fia.model.FiaAlternative;
import hec2.fia.model.Simulation;
import hec2.fia.model.lifesim.LifeSimStartedInundatedResultsManager;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import rma.util.RMAIO;

public class LifeSimStartedInundatedReportAction extends AbstractAction
{
	FiaAlternative[] mAlternatives = null;
	Simulation mSimulation = null;
		
	public LifeSimStartedInundatedReportAction(Simulation s, final FiaAlternative[] alternatives )
	{
		super();
		putValue(Action.NAME, ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Fia.LifeSim.Structures.StaredInundated.Action.label"));
		mAlternatives = alternatives;
		mSimulation = s;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		for (int i = 0; i < mAlternatives.length; i++)
		{
			// Example: sims/run1 and an alternative named Alt1 give sims/run1, then the platform
			// separator, then Alt1; the results path adds a forward slash and the file name.
			String simulationDirectory = mSimulation.getSimulationDirectory() + RmaFile.separator + mAlternatives[i].getName();

			// Specific results file
			String resultsFilePath = simulationDirectory + "/" + "StructuresStartedInundated.dbf";
			RmaFile resultsFile = FileManagerImpl.getFileManager().getFile(resultsFilePath);
			

			if( !resultsFile.exists() )
			{
				RMAIO.postError(
						Browser.getBrowserFrame(), 
						ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Fia.LifeLossResults.Action.FileNotFoundError.label") );
				return;
			}
			
			System.out.println( "=====================================================================================================" );
			System.out.println( "Opening Run File " + resultsFilePath );
			System.out.println( "=====================================================================================================" );
		
			LifeSimStartedInundatedResultsManager totalResults = 	new LifeSimStartedInundatedResultsManager();
			totalResults.setFile(resultsFile);
			
			Frame f = Browser.getBrowserFrame();
			// Non-modal, so the loop goes on at once and each alternative keeps its own dialog
			// open.
			StructuresStartedInundatedDialog dialog = new StructuresStartedInundatedDialog(f,false);
			dialog.setData(totalResults);
			dialog.pack();
			dialog.setLocationRelativeTo(f);
			// Applied after pack, so the fixed 500 by 400 size replaces the packed one.
			dialog.setSize(500,400);
			dialog.setVisible(true);			
		}
	}
	

}
