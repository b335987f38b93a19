/*
 * Supplies the impact response variant of ImpactAction: the inherited actionPerformed loads each
 * alternative's run, hands the runs to the report object made here, and shows it in a dialog
 * titled by getTitle.
 */
package hec2.fia.action;

import hec.appInterface.AppDaddy;
import hec.fia.model.ImpactActionRpt;
import hec.fia.model.ImpactReport;

import hec2.fia.model.FiaAlternative;
import hec2.fia.model.Simulation;
import hec2.fia.util.FiaI18n;

import javax.swing.Action;

/**
 * Shows the impact response report for the given alternatives.
 */
public class AlternativeImpactResponseAction
    extends ImpactAction
{
  /**
   * Constructor. Gets the report title.
   */
  public AlternativeImpactResponseAction(Simulation simulation, FiaAlternative[] alternatives)
  {
    super(simulation, alternatives);

    String name = FiaI18n.getI18n("Fia.Reports.AlternativeImpactResonse").getText();

    putValue(Action.NAME, name);
  }

  /**
   * Constructor. Gets the report title.
   */
  public AlternativeImpactResponseAction(String[] simulationDir, FiaAlternative[] alternatives)
  {
    super(simulationDir, alternatives);
    // The directory-based constructor labels the action with the general alternative report text,
    // not the impact response text used above.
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
    return new ImpactActionRpt();
  }


  protected String getTitle()
  {
    String wkspName = AppDaddy.getWorkspace().getTitleName();
    return FiaI18n.getI18n("Fia.Reports.AlternativeImpactResponseTitle").format(wkspName);

  }
}
