/*
 * Supplies the receding response variant of ImpactAction: the inherited actionPerformed loads each
 * alternative's run, hands the runs to the report object made here, and shows it in a dialog
 * titled by getTitle.
 */
package hec2.fia.action;

import hec.appInterface.AppDaddy;
import hec.fia.model.ImpactReport;
import hec.fia.model.ReceedingActionRpt;

import hec2.fia.model.FiaAlternative;
import hec2.fia.model.Simulation;
import hec2.fia.util.FiaI18n;

import javax.swing.Action;

/**
 * Shows the receding response report for the given alternatives.
 */
public class AlternativeReceedingResponseAction
    extends ImpactAction
{
  /**
   * Constructor. Gets the report title.
   */
  public AlternativeReceedingResponseAction(Simulation simulation, FiaAlternative[] alternative)
  {
    super(simulation, alternative);

    String name = FiaI18n.getI18n("Fia.Reports.AlternativeReceedingResponse").getText();

    putValue(Action.NAME, name);
  }

  /**
   * Constructor. Gets the report title.
   */
  public AlternativeReceedingResponseAction(String[] simulationDir, FiaAlternative[] alternatives)
  {
    // The directory-based constructor labels the action with the general alternative report text,
    // not the receding response text used above.
    super(simulationDir, alternatives);
    String name = FiaI18n.getI18n("Fia.Reports.AlternativeReport").getText();
    putValue(Action.NAME, name);
  }


  /**
   * Get the impact report
   * @return
   */
  protected ImpactReport getImpactReport()
  {
    // A new report is made each time it is asked for, so each report display starts from an empty
    // report.
    return new ReceedingActionRpt();
  }

  protected String getTitle()
  {
    String wkspName = AppDaddy.getWorkspace().getTitleName();
    return FiaI18n.getI18n("Fia.Reports.AlternativeReceedingResponseTitle").format(wkspName);

  }
}
