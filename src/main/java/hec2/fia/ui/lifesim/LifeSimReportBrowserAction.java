/*
 * Report-browser entry for life-loss results that adds itself to the shared action list and, when
 * a report is requested, runs LifeSimReportAction directly with a null event.
 */
package hec2.fia.ui.lifesim;

import hec2.fia.action.ReportBrowserAction;
import hec2.fia.model.FiaAlternative;
import hec2.fia.model.Simulation;

import java.util.ResourceBundle;

public class LifeSimReportBrowserAction extends ReportBrowserAction
{
	public LifeSimReportBrowserAction()
	{
		super( "", null, "LifeSimReportBrowserAction" );
		this.getActionList().add( this );
		putValue(NAME, ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Fia.LifeLossResults.Action.label"));
		setNeedsProject(true);
	}
	
	@Override
	public void showReport(Simulation s, FiaAlternative[] alternative )
	{
		// The event argument is null; actionPerformed there never reads it.
		new LifeSimReportAction(s, alternative).actionPerformed(null);
	}
	
	public String getHydrologyType()
	{
		return "Inundated Grid";
	}

}
