/*
 * Opens an alternative output dialog for each alternative by reading that alternative's saved run
 * file. Run directories are kept in an array parallel to the inherited alternatives array, either
 * passed in or built from a simulation directory, and actionPerformed pairs index i of both. Each
 * run is read into a new FiaRun and fed to the dialog together with the project's global data.
 */
package hec2.fia.ui;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.fia.server.AlternativeOutputDlg;
import hec.model.RunInfo;

import hec2.fia.action.ReportAction;
import hec2.fia.model.FiaAlternative;
import hec2.fia.model.FiaRun;
import hec2.fia.model.GlobalData;
import hec2.fia.model.Simulation;
import hec2.fia.util.FiaI18n;
import hec2.fia.util.FiaUtilities;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import rma.util.RMAIO;

public class AlternativeReportAction extends ReportAction
{
	/**
	 * Entry i must be the run directory for alternative i, because actionPerformed indexes both
	 * arrays together.
	 */
	String [] _simulationDirectory = null;
	
	public AlternativeReportAction(String [] simulationDir, FiaAlternative [] alternative)
	{
		super( alternative );

		String name = FiaI18n.getI18n( "Fia.Reports.AlternativeReport" ).getText();
		putValue( Action.NAME, name );
		
		_simulationDirectory = simulationDir;
	}

	public AlternativeReportAction(Simulation simulation, FiaAlternative [] alternative)
	{
		this( (String[])null, alternative );
		
		_simulationDirectory = new String[alternative.length];
		
		for ( int i = 0; i < alternative.length; i++ )
		{
			// Example: simulation directory sims/S1 and alternative Base give sims/S1, the
			// separator, then Base, and actionPerformed then looks for Base.fiarun inside that
			// directory.
			_simulationDirectory[i] = simulation.getSimulationDirectory() + RmaFile.separator + alternative[i].getName();
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		for ( int i = 0; i < _alternatives.length; i++ )
		{
			Project currentProject = _alternatives[i].getProject();
			GlobalData gd = (GlobalData)currentProject.getManager( "Global Data", GlobalData.class );
			
			// A project without its own Global Data manager falls back to the inherited global
			// data.
			if ( gd == null ) gd = getGlobalData();
	
			String simulationDirectory = _simulationDirectory[i];
	
			FiaRun run = new FiaRun();
			run.setProject( currentProject );
			run.setName( _alternatives[i].getName() );
	
			// Example: directory sims/S1/Base and run name Base give sims/S1/Base/Base.fiarun.
			final String runPath = simulationDirectory + "/" + run.getName() + "." + "fiarun";
			RmaFile file = FileManagerImpl.getFileManager().getFile(runPath);
			
			if( !file.exists() )
			{
				RMAIO.postError(Browser.getBrowserFrame(), "File " + runPath + ". \nDoes not exist!" );
				// Returns rather than continuing, so alternatives after a missing file get no
				// report.
				return;
			}
			else
			{
				System.out.println ("=====================================================================================================");
				System.out.println( "Opening Run File " + runPath );
				System.out.println ("=====================================================================================================");
				run.setFile(file);
	
				run.readData();
	
				// A run that read no output ends the action the same way, but with no message.
				if( run != null && run.getOutput() != null)
				{
					final AlternativeOutputDlg reportFrame = new AlternativeOutputDlg( Browser.getBrowserFrame(), false );
					reportFrame.setAlternativeName( _alternatives[i].getName() );
	
	                RunInfo ri = new RunInfo( _alternatives[i].getName(), run.toString() );
					ri.run = run;
					
					reportFrame.setRun( ri );
					
					reportFrame.setPriceIndex( gd.getUrbanPriceIndex() );
					reportFrame.setGlobalData( gd );
	                reportFrame.setSystem( _alternatives[i].getSystem() );
	                reportFrame.setCropNamesList( gd.getCropNames() );
	                reportFrame.setTitle( "Alternative Report - " + Project.getCurrentProject().getTitleName() );
	                reportFrame.setDamageCategoryList( gd.getDamageCategoryList() );
	                reportFrame.init();
	                reportFrame.setVisible( true );
					FiaUtilities.toFront( reportFrame );
				}
				else
				{
					return;
				}
			}
		}
	}
}
