/*
 * Menu action that builds the reservoir list in a watershed reports window and shows it. Label and
 * optional icon come from localized resources; the window is made on the first click with the
 * given configuration and reused afterwards.
 */
package hec2.fia.action;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.util.I18n;

import hec2.fia.model.ProjectConfiguration;
import hec2.fia.util.FiaI18n;
import hec2.fia.watershed.client.WatershedReportsFrame;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

public class ReservoirsReportAction extends AbstractWatershedReportsAction
{
    ProjectConfiguration _projectConfiguration = null;

    public ReservoirsReportAction(ProjectConfiguration configuration)
    {
        _projectConfiguration = configuration;
        I18n i18n = FiaI18n.getI18n("Fia.WatershedReports.ListOfReservoirs");
        String txt = i18n.getText();
        this.putValue(Action.NAME, txt);
        Icon icon = i18n.getIcon();
        if (icon != null)
        {
            this.putValue(Action.SMALL_ICON, icon);
        }
   }

    public void actionPerformed(ActionEvent e)
    {
        // Lazy creation means the configuration is set once; later clicks only rebuild the
        // reservoir report in the existing window.
        if(_frame == null)
        {
            _frame = new WatershedReportsFrame();
            _frame.setProjectConfiguration(_projectConfiguration);
        }
        BrowserFrame bf = Browser.getBrowserFrame();
        try
        {
            bf.setWaitCursor();
            _frame.makeReserviorReport();
            _frame.setVisible(true);
        }
        finally
        {
            // Restores the normal cursor even if building the report throws.
            bf.setDefaultCursor();
        }
    }
}
