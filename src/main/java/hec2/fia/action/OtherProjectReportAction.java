/*
 * Menu action that fills a watershed reports window with the list of other projects and shows it.
 * Its label and optional icon come from localized resources, and the window is made lazily, kept
 * for later clicks, and shown under a wait cursor.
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

public class OtherProjectReportAction extends AbstractWatershedReportsAction
{
    ProjectConfiguration _projectConfiguration = null;

    public OtherProjectReportAction(ProjectConfiguration configuration)
    {
        _projectConfiguration = configuration;
        I18n i18n = FiaI18n.getI18n("Fia.WatershedReports.ListOfOtherProjectsReport");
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
        // First click creates the window and gives it the configuration; every later click reuses
        // that window, so configuration changes after this point do not reach it.
        if(_frame == null)
        {
            _frame = new WatershedReportsFrame();
            _frame.setProjectConfiguration(_projectConfiguration);
        }
        BrowserFrame bf = Browser.getBrowserFrame();
        try
        {
            // The wait cursor is set inside the try so the finally block restores the default
            // cursor however the report ends.
            bf.setWaitCursor();
            _frame.makeOtherProjectReport();
            _frame.setVisible(true);
        }
        finally
        {
            bf.setDefaultCursor();
        }
    }
}
