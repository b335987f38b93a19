package hec2.fia.action;

import hec2.fia.model.FiaAlternative;
import hec2.fia.model.Simulation;
import hec2.fia.ui.AlternativeReportAction;
import hec2.fia.util.FiaI18n;

import javax.swing.Action;

/**
 * Report browser action that shows the Alternative Report.
 */
public class AlternativeReportBrowserAction extends ReportBrowserAction
{
  /**
   * Constructor.
   */
  public AlternativeReportBrowserAction()
  {
    // The empty name passed to super is replaced by the localized name below.
    super("", null, "AlternativeReportBrowserAction");
    // The action registers itself in the shared action list on construction, so each new instance
    // adds another entry.
    getActionList().add(this);

    String name = FiaI18n.getI18n("Fia.Reports.AlternativeReport").getText();

    putValue(Action.NAME, name);
    setNeedsProject(true);
  }

  /**
   * Displays the Alternative Report.
   *
   * @param simulation
   * @param alternative
   */
  @Override
  public void showReport(Simulation simulation, FiaAlternative[] alternative)
  {
    AlternativeReportAction rptAction =
        new AlternativeReportAction(simulation, alternative);

    // A null event is passed because AlternativeReportAction is driven directly, not through a UI
    // event.
    rptAction.actionPerformed(null);
  }

  /**
   * Returns the time series hydrology type.
   */
  @Override public String getHydrologyType()
  {
    return "Time Series";
  }
}
