/*
 * Menu action that builds the off-channel storage list in a watershed reports window and shows it.
 * The constructor takes its label and optional icon from the localized resources. Each click
 * reuses the one window belonging to this action, made on first use, and shows a wait cursor while
 * the report is built.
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

public class OffChannelStorageReportAction extends AbstractWatershedReportsAction
{
    /**
     * Project configuration handed to the reports window when that window is first created.
     */
    ProjectConfiguration _projectConfiguration = null;

    public OffChannelStorageReportAction(ProjectConfiguration configuration)
    {
        _projectConfiguration = configuration;
        I18n i18n = FiaI18n.getI18n("Fia.WatershedReports.ListOfOffChannelStorage");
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
        // The inherited window is created only once per action instance, so the configuration is
        // applied just at that point and later clicks rebuild the report into the same window.
        if(_frame == null)
        {
            _frame = new WatershedReportsFrame();
            _frame.setProjectConfiguration(_projectConfiguration);
        }
        BrowserFrame bf = Browser.getBrowserFrame();
        try
        {
            bf.setWaitCursor();
            _frame.makeOffChannelStorageReport();
            _frame.setVisible(true);
        }
        finally
        {
            // Runs even when building the report throws, so the browser does not stay on the wait
            // cursor.
            bf.setDefaultCursor();
        }
    }
}
