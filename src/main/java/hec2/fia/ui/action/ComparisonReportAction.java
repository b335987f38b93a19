package hec2.fia.ui.action;

import hec2.fia.action.ReportBrowserAction;
import hec2.fia.model.FiaAlternative;
import hec2.fia.model.Simulation;
import hec2.fia.ui.lifesim.ComparisonSummaryReportAction;

import java.util.ArrayList;
import java.util.ResourceBundle;

/**
 * Action to show the comparison report for multiple alternatives in a LifeSim 
 * or Inundated Grid simulation
 */
public class ComparisonReportAction extends ReportBrowserAction {

	/**
	 * Standard Constructor
	 */
	public ComparisonReportAction() {
		// The empty name is replaced just below by the localized label from the FIA bundle.
		super("", null, "ComparisonReportAction");
		getActionList().add(this);
	    putValue(NAME, ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Report.Action.ComparisonReportAction.label"));
		setNeedsProject(true);
	}
	
	/**
	 * Override this method to show the correct report(s) depending on which simulation is selected
	 */
	public void showReport(Simulation simulation, FiaAlternative[] alternative) {
		// Delegates to the lifesim action with a null event; that action does the actual work.
		new ComparisonSummaryReportAction(simulation, alternative).actionPerformed(null);
	}

	/**
	 * For the report menu to show the comparison report
	 */
	public void showComparisonReport(ArrayList<Simulation> simulations, ArrayList<FiaAlternative> alternatives) {
		// Same delegation, for lists of simulations and alternatives chosen from the report menu.
		new ComparisonSummaryReportAction(simulations, alternatives).actionPerformed(null);
	}
	
    /**
     * Get the hydrology type this ReportAction works for
     * @return the String "Inundated Grid"
     */
	public String getHydrologyType() {
		// Report browser uses this to offer the action only for inundated grid simulations.
		return "Inundated Grid";
	}
}
