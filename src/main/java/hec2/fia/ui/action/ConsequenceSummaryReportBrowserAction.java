package hec2.fia.ui.action;

import hec2.fia.action.ReportBrowserAction;
import hec2.fia.model.FiaAlternative;
import hec2.fia.model.Simulation;
import hec2.fia.ui.lifesim.ConsequenceSummaryReportAction;

import java.util.ResourceBundle;

/**
 * Action to show a Consequence Summary Report for the selected alternatives
 */
public class ConsequenceSummaryReportBrowserAction extends ReportBrowserAction {

	/**
	 * Standard Constructor
	 */
	public ConsequenceSummaryReportBrowserAction() {
		// The empty name is replaced just below by the localized label.
		super("", null, "ConsequenceSummaryReportBrowserAction");
		getActionList().add(this);
	    putValue(NAME, ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Report.Action.ConsquenceSummaryReport.label"));
		setNeedsProject(true);
	}
	
	/**
	 * Override this method to show the correct report(s) depending on which simulation is selected
	 */
	public void showReport(Simulation simulation, FiaAlternative[] alternative) {
		// Delegates to the lifesim consequence summary action with a null event.
		new ConsequenceSummaryReportAction(simulation, alternative).actionPerformed(null);
	}

	/**
	 * Get the hydrology type this ReportAction works for
	 * @return the String "Inundated Grid"
	 */
	public String getHydrologyType() {
		// Offered only for inundated grid simulations in the report browser.
		return "Inundated Grid";
	}

}
