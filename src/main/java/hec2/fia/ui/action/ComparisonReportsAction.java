package hec2.fia.ui.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;
import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.ui.AnalysisTab;
import com.rma.ui.AnalysisTree;
import com.rma.ui.DefaultAnalysisNode;
import com.rma.ui.DefaultAnalysisTab;
import com.rma.util.I18n;

import hec.model.RunInfo;

import hec2.fia.editors.reports.AlternativeAnalysisReportDialog;
import hec2.fia.model.FiaAlternative;
import hec2.fia.model.FiaRun;
import hec2.fia.model.GlobalData;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.model.Simulation;
import hec2.fia.ui.SimulationAnalysisNode;
import hec2.fia.util.FiaI18n;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import rma.util.RMAIO;

/**
 * Action to show the comparison reports for time series alternatives
 */
public class ComparisonReportsAction extends BrowserAction implements ProjectListener {

	/**
	 * Standard constructor
	 */
	public ComparisonReportsAction() {
		super("", null, "ComparisonReportsAction");
	    I18n i18n = FiaI18n.getI18n("Fia.Reports.AlternativeComparisonReport");
	    putValue(NAME, i18n.getText());
		getActionList().add(this);
		setNeedsProject(true);

	}
	
	/**
	 * To override the getter of isEnabled
	 * @return True if a proejct is open
	 */
	public boolean isEnabled(){
		// Enablement follows the current project on every query rather than a stored flag, so
		// setEnabled alone cannot enable it without a real project.
		Project p = Project.getCurrentProject();
		return p != null && !p.isNoProject();
	}

	/**
	 * To override the setter of isEnabled
	 * @param enabled if this is action is enabled
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
	}
	
	/**
	 * Override of actionPerformed
	 */
	public void actionPerformed(ActionEvent e) {
		
		AnalysisTab aTab = Browser.getBrowserFrame().getAnalysisTab();
		
		// Only the default analysis tab exposes the tree of selectable alternatives; any other tab
		// makes this a no-op.
		if (!(aTab instanceof DefaultAnalysisTab))
			return;
		
		DefaultAnalysisTab dAnalysisTabl = (DefaultAnalysisTab) aTab;
		
		AnalysisTree aTree = dAnalysisTabl.getAnalysisTree();
		
		if (aTree == null)
			return;
		
		TreeNode root = (TreeNode) aTree.getModel().getRoot();
		
		int childCount = 0;
		
		// The assignment inside the test both reads and caches the child count for the loop below.
		if (root == null || (childCount = root.getChildCount()) == 0)
			return;
		
		List simulations = new ArrayList();
		Map alternativeMap = new HashMap();
		
		for (int i=0; i < childCount; i++) {
			TreeNode node = root.getChildAt(i);
			
			if (node instanceof SimulationAnalysisNode) {
	
				SimulationAnalysisNode saNode = (SimulationAnalysisNode) node;
				Simulation simulation = (Simulation) saNode.getManager();
				
				// Despite its name, "simulations" collects the selected alternatives from every
				// simulation node, in tree order.
				List alternativeList = simulations;
				Map simMap = alternativeMap;
				
				int simChildCount = node.getChildCount();
				
				for (int j=0; j < simChildCount; j++) {
					
					TreeNode altNode = node.getChildAt(j);
					
					if (!(altNode instanceof DefaultAnalysisNode))
						continue;
					
					if (! ((DefaultAnalysisNode) altNode).isSelected())
						continue;
					
					Object  mgr =  ((DefaultAnalysisNode) altNode).getUserObject();
					
					if (mgr instanceof ManagerProxy) {
						Object tManager = ((ManagerProxy) mgr).getManager();
						
						// An alternative not yet in memory is loaded on demand so it can be
						// compared.
						if (tManager == null)
							tManager = ((ManagerProxy) mgr).loadManager();
						
						mgr = tManager;
					}
					
					if (mgr == null)
						continue;
					
					alternativeList.add(mgr);
					// Remembers which simulation each alternative came from, needed later to find
					// its run file.
					simMap.put(mgr, simulation);
						
				}
			}
		}
		
		//	Add base 
		if (simulations.size() > 1) {
			String msg = "Select Base Alternative";
			FiaAlternative alternative = (FiaAlternative) JOptionPane.showInputDialog(Browser.getBrowserFrame(), msg,
					msg, JOptionPane.QUESTION_MESSAGE, null,
					simulations.toArray(), simulations.get(0));
			
			if (alternative == null) 
				return;
			
			int indexof = simulations.indexOf(alternative);
			if (indexof >= 0) {
				Object obj = simulations.remove(indexof);
				simulations.add(0, obj);
			}
		}
		
	    showTimeSeriesComparionReports(simulations, alternativeMap);
	    
	}
	
	/**
	 * Show a time series comparison report
	 *  @param tsSimulations List of alternatives to be compared
	 */
	private void showTimeSeriesComparionReports(List tsSimulations, Map alternativeToSimulationMap) {

		BrowserFrame frame = Browser.getBrowserFrame();

		// The dialog is shown first with a wait cursor while runs load on a worker thread.
		final AlternativeAnalysisReportDialog reportFrame = new AlternativeAnalysisReportDialog(frame, false);
		reportFrame.pack();
		reportFrame.setLocationRelativeTo(frame);
		reportFrame.setVisible(true);
		reportFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		reportFrame.setTitle("Compare Alternatives Report - "
				+ Browser.getBrowserFrame().getCurrentProject().getName());

		
		// make local variables final so they can be used by the Runnable
		// thread for loading
		final List alternativeList = tsSimulations;
		final Map simMap = alternativeToSimulationMap;
		final List simList = new ArrayList();
		final List runList = new Vector();
		
		Browser.getBrowserFrame().getCurrentProject();

		// Simulations are listed in the same order as alternatives so indexes line up in the
		// report.
		for (int i = 0; i < alternativeList.size(); i++) {
			simList.add(simMap.get(alternativeList.get(i)));
		}

		Runnable fiaRun = new Runnable() {
			public void run() {
		        ImpactAreaSetManager system = null;
				for (int i = 0; i < alternativeList.size(); i++) {
					FiaAlternative alternative = (FiaAlternative) alternativeList.get(i);
					
					// Closing the dialog cancels loading; visibility is re-checked between steps
					// for that reason.
					if (!reportFrame.isVisible()) {
						break;
					}
					// try to read the FiaRun for this Alternative
					FiaRun run = new FiaRun();
					run.setProject(alternative.getProject());
					run.setName(alternative.getName());

                    Simulation simulation = (Simulation) simMap.get(alternative);
                    
                    // the FiaRun is stored in the model folder
                    if ("Time Series".equalsIgnoreCase(simulation.getHydrologyType())) 
                    {
                    	String simDirectory = simulation.getSimulationDirectory() + "/" + alternative.getName();
                        String runPath = simDirectory + "/" + run.getName() + "."
                        + "fiarun";
                        RmaFile file = FileManagerImpl.getFileManager().getFile(runPath);
                        // A missing run file ends the worker without ever calling setData, leaving
                        // the dialog open with the wait cursor.
                        if (!file.exists()) {
                            RMAIO.postError(Browser.getBrowserFrame(), "File " + runPath + ". \nDoes not exist!");
                            return;
                        }
                        
                        System.out.println("=====================================================================================================");
                        System.out.println("Opening Run File " + runPath);
                        System.out.println("=====================================================================================================");

                        run.setFile(file);
                        run.readData();

                        RunInfo ri = new RunInfo(alternative.getName(), run.toString()) ;
                        ri.run = run;
                        runList.add(ri);
											}
					else {
						// add null for alternatives that are not time series
						runList.add(null);
					}

					if (!reportFrame.isVisible())
						break;
				}
				if (!reportFrame.isVisible())
					return;
				final List runVec = runList;
				if (!reportFrame.isVisible())
					return;
				final GlobalData globalData = getGlobalData();
				if (!reportFrame.isVisible())
					return;
				
				// Swing components are updated only on the event dispatch thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// and finally update the alternative report with all the
						// run info
						reportFrame.setData(
								runVec, alternativeList, simList);
						reportFrame.setGlobalData(globalData);
				
						if (reportFrame.isVisible()) {
							reportFrame.init();
							reportFrame.setCursor(Cursor.getDefaultCursor());
						}
					}
				});
			}
		};

		// start the loading here
		Thread worker = new Thread(fiaRun);
		worker.start();

	}


	
	/**
	 * Get the GlobalData object from the current project
	 * @return the GlobalData
	 */
    private GlobalData getGlobalData() {
        Project currentProject = (Project) Browser.getBrowserFrame().getCurrentProject();
        // Creates a global data manager, reads it from the project's fia folder, and saves the
        // project as a side effect.
        GlobalData gd = (GlobalData) currentProject.createManager(
        		GlobalData.class.getName(), "Global Data", "");
        String path = currentProject.getProjectDirectory() + "/fia/global.fgd";
        RmaFile file = FileManagerImpl.getFileManager().getFile(path);
        gd.setFile(file);
        gd.readData();
        currentProject.saveProject();
        return gd;
    }
	
	/**
	 * to handle project opened event
	 * Will enable this action
	 */
	public void projectOpened(ProjectEvent evt) {
		setEnabled(true);
	}
	/**
	 * to handle project closed event
	 * Will disable this action
	 */
	public void projectClosed(ProjectEvent evt) {
		setEnabled(false);
	}

	/**
	 * to handle project childProjectOpened event Nothing defined by this Action
	 */
	public void childProjectOpened(ProjectEvent evt) {}

	/**
	 * to handle project childProjectClosed event Nothing defined by this Action
	 */
	public void childProjectClosed(ProjectEvent evt) {}

	/**
	 * to handle project projectLoaded event Nothing defined by this Action
	 */
	public void projectLoaded(ProjectEvent evt) {}

	/**
	 * to handle project projectSave event Nothing defined by this Action
	 */
	public void projectSaved(ProjectEvent evt) {}

}
