/*
 * Opens one non-modal input summary dialog per selected alternative, each showing that
 * alternative's impact area set in the project's system units and titled with the workspace name.
 */
package hec2.fia.action;

import com.rma.client.Browser;

import hec.appInterface.AppDaddy;
import hec.fia.model.IImpactAreaSet;
import hec.fia.server.SummaryReportDlg;

import hec2.fia.model.FiaAlternative;
import hec2.fia.model.GlobalData;
import hec2.fia.model.Simulation;
import hec2.fia.util.FiaI18n;
import hec2.fia.util.FiaUtilities;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.Action;

public class AlternativeInputReportAction extends ReportAction
{
  /**
   * Constructor. Sets the report title.
   */
  public AlternativeInputReportAction(Simulation simulation, FiaAlternative[] alternatives)
  {
    super(alternatives);

    String name = FiaI18n.getI18n("Fia.Reports.AlternativeInputReport").getText();

    putValue(Action.NAME, name);
  }

  /**
   * Method actionPerformed.
   *
   * @param event
   */
  public void actionPerformed(ActionEvent event)
  {
    // Each pass builds and shows its own dialog, so selecting several alternatives opens several
    // windows.
    for(int i = 0; i <  _alternatives.length; i++)
    {
      IImpactAreaSet impactAreaSet = _alternatives[i].getSystem();
      Frame f = Browser.getBrowserFrame();
      SummaryReportDlg reportDlg = new SummaryReportDlg(f, false);

      String wkspName = AppDaddy.getWorkspace().getTitleName();
      String title = FiaI18n.getI18n("Fia.Reports.InputSummaryReportTitle").format(wkspName);

      reportDlg.setTitle(title);
      reportDlg.setSystem(impactAreaSet);
      GlobalData globalData = getGlobalData();
      // Missing global data ends the whole loop: dialogs already shown for earlier alternatives
      // stay open, this one is built but never shown, and later alternatives are skipped.
      if(globalData == null)
      {
        return;
      }
      reportDlg.setMeasurementUnits(globalData.getSystemUnits());
      reportDlg.setAlternativeName(_alternatives[i].getName());
      // init runs after the system, units and alternative name are set, so it can use all of them.
      reportDlg.init();
      reportDlg.setVisible(true);

      FiaUtilities.toFront(reportDlg);
    }
  }
}
