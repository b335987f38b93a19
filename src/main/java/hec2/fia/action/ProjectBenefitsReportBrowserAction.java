/*
 * Browser menu entry for the project benefits report. The inherited dialog flow picks a simulation
 * and alternatives, offering only time-series simulations, and this class hands the choice to the
 * benefit report action.
 */
package hec2.fia.action;

import hec2.fia.model.FiaAlternative;
import hec2.fia.model.Simulation;
import hec2.fia.ui.action.ProjectBenefitReportAction;
import hec2.fia.util.FiaI18n;

import javax.swing.Action;

public class ProjectBenefitsReportBrowserAction extends ReportBrowserAction
{

	public ProjectBenefitsReportBrowserAction() {
		// Empty name at first; the visible label is set from the localized text just below.
		super("", null, "ProjectBenefitsReportBrowserAction");
		getActionList().add(this);
		String name = FiaI18n.getI18n("Fia.Reports.ProjectBenefitsReport").
				getText();
		putValue(Action.NAME, name);
		setNeedsProject(true);
	}

	@Override
	public void showReport(Simulation simulation, FiaAlternative[] alternative) {
		new ProjectBenefitReportAction(simulation, alternative).
				actionPerformed(null);
	}


	@Override
	public String getHydrologyType()
	{
		// Compared with each simulation's hydrology type to decide which simulations the selection
		// dialog lists.
		return "Time Series";
	}

}
