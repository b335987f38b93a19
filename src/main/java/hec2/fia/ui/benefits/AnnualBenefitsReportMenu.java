/*
 * Builds a menu that is rebuilt each time it opens, with one submenu per annual project benefits
 * manager in the current project, followed by an action that opens the builder dialog. Each
 * submenu item gives a listener a view name and a TOTAL or PROJECT flag. The listener loads the
 * manager if needed and calls openAnnualBenefitsReport. That method pairs each simulation with its
 * recorded run alternative on the calling thread. It then reads each run's file on a worker
 * thread, and builds the report and its window back on the Swing event thread.
 */
package hec2.fia.ui.benefits;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec.io.Identifier;

import hec2.fia.model.AnnualProjectBenefitsData;
import hec2.fia.model.AnnualProjectBenefitsReport;
import hec2.fia.model.FiaAlternative;
import hec2.fia.model.FiaRun;
import hec2.fia.model.GlobalData;
import hec2.fia.model.Simulation;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import rma.util.RMAIO;

public class AnnualBenefitsReportMenu extends JMenu
{
	/**
	 * View names passed through unchanged as the first argument of
	 * AnnualProjectBenefitsReport.createReport.
	 */
	private static final String STATE_VIEW = "State";
	private static final String SUBBASIN_VIEW = "Subbasin";
	private static final String IMPACTAREA_VIEW = "Impact Area";
	
	/**
	 * Chooses the panel that openAnnualBenefitsReport builds: TOTAL gives a
	 * TotalAnnualBenefitsReportPanel, PROJECT gives a ProjectAnnualBenefitsReportPanel.
	 */
	private static final int TOTAL = 0;
	private static final int PROJECT = 1;
	  
	public AnnualBenefitsReportMenu()
	{
		super();		
		setText("Annual Benefits Report");
		setIcon(null);
		// No items are added here; the listener rebuilds them on every selection, so the menu
		// reflects managers created since it was last opened.
		addMenuListener(new MenuOpenListener(this));
	}

	private class MenuOpenListener implements MenuListener
	{
		JMenu m_menu = null;

		public MenuOpenListener(JMenu menu)
		{
			this.m_menu = menu;
		}

		public void menuSelected(MenuEvent event)
		{
			// Clears the items from the previous opening so they are not listed twice.
			if (m_menu.getItemCount() > 0)
			{
				m_menu.removeAll();
			}

			JMenuItem menuItem;
			// One submenu per AnnualProjectBenefitsData proxy; with no proxies, only the builder
			// action is shown and no separator is added.
			List managerList = Project.getCurrentProject().getManagerProxyListForType(AnnualProjectBenefitsData.class);
			for( int i = 0; i < managerList.size(); i++)
			{								
				ManagerProxy mgr = (ManagerProxy)managerList.get( i);
				JMenu reportmenu = new JMenu( mgr.getName() );
				m_menu.add(reportmenu);
				
				// Each manager gets five items: three TOTAL views (impact area, state, subbasin)
				// and two PROJECT views (state, subbasin); there is no project view by impact
				// area.
				menuItem = new JMenuItem("By Impact Area");
				menuItem.addActionListener(new AnnualBenefitsMenuItemListener( mgr, IMPACTAREA_VIEW, TOTAL ));				
				reportmenu.add(menuItem);
				
				menuItem = new JMenuItem("By State");
				menuItem.addActionListener(new AnnualBenefitsMenuItemListener( mgr, STATE_VIEW, TOTAL ));
				reportmenu.add(menuItem);

				menuItem = new JMenuItem("By Subbasin");
				menuItem.addActionListener(new AnnualBenefitsMenuItemListener( mgr, SUBBASIN_VIEW, TOTAL ));
				reportmenu.add(menuItem);
				
				menuItem = new JMenuItem("Projects By State");
				menuItem.addActionListener(new AnnualBenefitsMenuItemListener( mgr, STATE_VIEW, PROJECT ));
				reportmenu.add(menuItem);
				
				menuItem = new JMenuItem("Projects By Subbasin");
				menuItem.addActionListener(new AnnualBenefitsMenuItemListener( mgr, SUBBASIN_VIEW, PROJECT ));
				reportmenu.add(menuItem);								
			}
			
			if (managerList.size() > 0)
			{
				m_menu.addSeparator();
			}

			Action action = new DisplayAnnualBenefitsBuilderDialog();
			// The builder action is always listed, but it is disabled when the current project
			// reports isNoProject.
			action.setEnabled(!Project.getCurrentProject().isNoProject());
			m_menu.add(action);
		}
		
		public void menuDeselected(MenuEvent e)
		{
		}
		
		public void menuCanceled(MenuEvent e)
		{
		}
	}
	
	/**
	 * Holds the manager proxy, view name and TOTAL/PROJECT flag chosen for one menu item until
	 * that item is clicked.
	 */
	private class AnnualBenefitsMenuItemListener implements ActionListener
	{
		ManagerProxy m_id = null;
		String viewCommand = IMPACTAREA_VIEW;
		int projectType = TOTAL;
		
		public AnnualBenefitsMenuItemListener( ManagerProxy id, String command, int type )
		{
			super();			
			this.m_id = id;
			viewCommand = command;
			projectType = type;
		}	    					
			
		public void actionPerformed(ActionEvent event)
		{				
			// Uses the manager if it is already loaded, otherwise loads it through the proxy; a
			// null result still reaches openAnnualBenefitsReport, which returns without doing
			// anything.
			AnnualProjectBenefitsData m = (AnnualProjectBenefitsData)m_id.getManager();			
			if (m == null)
			{
				m = (AnnualProjectBenefitsData)m_id.loadManager();
			}

			openAnnualBenefitsReport( m, viewCommand, projectType );
		}
	}
	
	/**
	 * Opens the report for one annual benefits manager. Simulations and alternatives are looked up
	 * on the calling thread. File reading is handed to a new thread so the menu action returns at
	 * once, and the window is built later on the event thread. A null manager does nothing.
	 */
	public void openAnnualBenefitsReport( AnnualProjectBenefitsData apbd, String viewCommand, int projectType )
	{    	    	
		if( apbd == null )
		{
			return;
		}
		final List runInfoList = new ArrayList();
		Identifier[] simIdList = apbd.getSimulationIdList();
		for( int i=0; i < simIdList.length; i++ )
		{
			Identifier simRunId = apbd.getSimulationRunIdForSimulation( simIdList[i] );
			// Simulations with no recorded run id are skipped, so the report can hold fewer runs
			// than the manager lists simulations.
			if( simRunId != null )
			{								
				// The run id's name names an FiaAlternative and the simulation id's name names a
				// Simulation; both are looked up by name in the current project.
				FiaAlternative a = (FiaAlternative) Project.getCurrentProject().getManager( simRunId.getName(), FiaAlternative.class);
				Simulation s = (Simulation) Project.getCurrentProject().getManager( simIdList[i].getName(), Simulation.class );				
				RunSimulationPair pair = new RunSimulationPair( s, a );
				runInfoList.add( pair );									
			}
		}			

    	// These locals are final so the anonymous runnables below can capture them.
    	final GlobalData fgd = (GlobalData) Project.getCurrentProject().getManager( "Global Data", GlobalData.class );
    	final AnnualProjectBenefitsData annualData = apbd;
    	final Project proj = Project.getCurrentProject();
    	final String viewType = viewCommand;
    	final int projType = projectType;
    	
    	Runnable fiaRun = new Runnable ()
    	{    		
			public void run()
			{				
		    	// Runs on the worker thread and reads every run file before any Swing component is
		    	// created.
		    	int size = runInfoList.size();
		    	final List runVec = new ArrayList( size );
		    	final List runNameVec = new ArrayList( size );
		    	for( int i=0; i < size; i++ )
		    	{
		    		Simulation simulation = ((RunSimulationPair)runInfoList.get(i)).simulation;
		    		FiaAlternative alternative = ((RunSimulationPair)runInfoList.get(i)).runInfo;
	        	    	
					// The path is <simulation directory>/<alternative>/<alternative>.fiarun; for
					// an alternative named Base it ends in Base/Base.fiarun.
					String runfileName = alternative.getName() + "." + "fiarun";       					
					String simulationDirectory = simulation.getSimulationDirectory() + RmaFile.separator + alternative.getName();      		    
					String runFilePath = simulationDirectory + RmaFile.separator + runfileName;
					     	    									
		    		FiaRun run = new FiaRun();
		    		run.setProject( Project.getCurrentProject() );
		    		run.setName( alternative.getName());
		    		RmaFile file = (RmaFile)FileManagerImpl.getFileManager().getFile( runFilePath );
			    	// A missing file posts an error and leaves that run out, so runVec and
			    	// runNameVec stay the same length and in the same order.
			    	if( !file.exists() )
			    	{
	        	    	RMAIO.postError( Browser.getBrowserFrame(), "File " + runFilePath + ". \nDoes not exist!" );        	    	
			    	}
			    	else
			    	{
						System.out.println( "=====================================================================================================" );
						System.out.println( "Opening Run File " + runFilePath );
						System.out.println( "=====================================================================================================" );
			    		run.setFile( file );
			    		run.readData();
				    	runVec.add( run );				    	
				    	// Display names take the form "<simulation> - <run>" and stay
				    	// index-aligned with runVec.
				    	runNameVec.add( simulation.getName() + " - " + run.getName() );
				    }
		    	}
		    	// Report building and window creation run on the Swing event thread, after the
		    	// worker has read all the files.
		    	SwingUtilities.invokeLater (new Runnable()
		    	{										      
			      public void run ()
			      {				        	
			        Vector selectedRunsVector = new Vector();		    
			        AnnualProjectBenefitsReport report = new AnnualProjectBenefitsReport( fgd, null, runVec, runNameVec );
					report.setReportName( annualData.getName() );	        
			        // The report is created from the chosen view before any panel is built from
			        // it.
			        report.createReport( viewType, "" );
			        AbstractAnnualBenefitsReportPanel reportPanel;
			        if( projType == TOTAL)
			        {
			        	reportPanel = new TotalAnnualBenefitsReportPanel( report );
			        }
			        else
			        {
			        	reportPanel = new ProjectAnnualBenefitsReportPanel( report );
			        }			        	
			        // The empty title is replaced on the next line by the project title followed
			        // by " - Annual Project Benefits".
			        AnnualBenefitsRptDlg dlg = new AnnualBenefitsRptDlg( "", reportPanel );
			        dlg.setTitle( Project.getCurrentProject().getTitleName() + " - Annual Project Benefits" );
			        dlg.pack();			        
			        dlg.setLocation(150, 150);
			        // Calling setSize after pack overrides the packed size, so the window opens at
			        // 500 by 450.
			        dlg.setSize( 500, 450 );
			        dlg.setVisible(true);
			        // Puts the browser's cursor and the window's cursor back to the default once
			        // the window is shown.
			        Browser.getBrowserFrame().setDefaultCursor();
			        dlg.setCursor( Cursor.getDefaultCursor() );
			        if( dlg.isVisible() )
		    		{
			        }
		        }
		    });    
			}
    	};
    	// The worker thread keeps the menu action from blocking while run files are read.
    	Thread worker = new Thread( fiaRun );
    	worker.start();
	}
	
	/**
	 * Keeps a simulation together with the alternative recorded as its run, so the worker thread
	 * receives both as one entry.
	 */
	private class RunSimulationPair
	{
		Simulation simulation;
		FiaAlternative runInfo;
		
		public RunSimulationPair( Simulation sim, FiaAlternative ri )
		{
			this.simulation = sim;
			this.runInfo = ri;			
		}
	}		
}
