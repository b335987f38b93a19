/*
 * Browser menu entry for the individual structure damage report. It reuses the shared selection
 * flow, offers only inundated-grid simulations, and passes the chosen simulation and alternatives
 * to the inundation report action.
 */
package hec2.fia.action;

import hec2.fia.model.FiaAlternative;
import hec2.fia.model.Simulation;
import hec2.fia.ui.InundationReportAction;

import java.util.ResourceBundle;

import javax.swing.Action;

public class StructureDamageReportBrowserAction extends 
		ReportBrowserAction {
    public StructureDamageReportBrowserAction() {
        super("", null, "StructureDamageReportBrowserAction");
        getActionList().add(this);
		ResourceBundle res = ResourceBundle.
                    getBundle("hec2/fia/client/FIA");
        // Label text comes from the FIA resource bundle, which must contain this key.
        putValue(Action.NAME, res.getString("Report.Action.Individual.StructureDamage.label"));
        getActionList().add(this);
        setNeedsProject(true);
    }

	@Override
	public void showReport(Simulation simulation, FiaAlternative[] alternative)
	{
		new InundationReportAction(simulation, alternative).actionPerformed(null);
	}


	@Override
	public String getHydrologyType()
	{
		// Matched against each simulation's hydrology type, so time-series simulations are not
		// offered for this report.
		return "Inundated Grid";
	}

}
