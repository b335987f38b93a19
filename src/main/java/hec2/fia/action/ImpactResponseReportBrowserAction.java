/*
 * Adds the impact response report to the report browser. It registers itself in the shared action
 * list, needs an open project, and shows the report for the chosen simulation and alternatives
 * through AlternativeImpactResponseAction.
 */
package hec2.fia.action;

import hec2.fia.model.FiaAlternative;
import hec2.fia.model.Simulation;
import hec2.fia.util.FiaI18n;

import javax.swing.Action;

public class ImpactResponseReportBrowserAction extends ReportBrowserAction
{

  /**
   * Constructor.
   */
  public ImpactResponseReportBrowserAction()
  {
    super("", null, "ImpactResponseReportBrowserAction");
    getActionList().add(this);

    String name = FiaI18n.getI18n("Fia.Reports.AlternativeImpactResonse").getText();

    putValue(Action.NAME, name);
    setNeedsProject(true);

  }

    /**
     * Displays the impact response report.
     *
     * @param simulation
     * @param alternative
     */
    public void showReport(Simulation simulation, FiaAlternative[] alternative)
    {
      AlternativeImpactResponseAction rptAction =
          new AlternativeImpactResponseAction(simulation, alternative);

      // The call is made directly with no event, which actionPerformed does not read.
      rptAction.actionPerformed(null);
    }

    /**
     * Returns the time series hydrology type.
     */
    public String getHydrologyType()
    {
      // Reports that this action works only with time series hydrology.
      return "Time Series";
    }

}
