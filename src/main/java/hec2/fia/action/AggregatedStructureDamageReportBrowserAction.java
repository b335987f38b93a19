/*
 * Browser report action that needs a project, takes its label from the FIA resource bundle and
 * adds itself to the shared action list; showing a report runs a new StructureDamageReportAction
 * for the given simulation and alternatives with a null event.
 */
package hec2.fia.action;

import hec2.fia.model.FiaAlternative;
import hec2.fia.model.Simulation;

import java.util.ResourceBundle;

import javax.swing.Action;

public class AggregatedStructureDamageReportBrowserAction extends ReportBrowserAction {

    public AggregatedStructureDamageReportBrowserAction() {
        super("", null, "AggregatedStructureDamageReportBrowserAction");
        getActionList().add(this);
        putValue(Action.NAME, ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Report.Action.AggregatedStructureDamages.label"));
        getActionList().add(this);
        setNeedsProject(true);
    }

    @Override
    public void showReport(Simulation simulation, FiaAlternative[] alternatives) {
        (new StructureDamageReportAction(simulation, alternatives)).actionPerformed(null);
    }

    @Override
    public String getHydrologyType() {
        return "Inundated Grid";
    }
}
