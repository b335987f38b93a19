/*
 * Shows the list-of-levees report in a watershed reports frame that is created on first use and
 * reused afterwards. The report is built under a wait cursor.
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

public class LeveeReportAction extends AbstractWatershedReportsAction {

    /**
     * Configuration supplied at construction and passed on to the reports frame.
     */
    ProjectConfiguration _projectConfiguration = null;

    public LeveeReportAction(ProjectConfiguration configuration) {
        _projectConfiguration = configuration;
        I18n i18n = FiaI18n.getI18n("Fia.WatershedReports.ListOfLevees");
        String txt = i18n.getText();
        putValue(Action.NAME, txt);
        Icon icon = i18n.getIcon();
        if (icon != null) {
            putValue(Action.SMALL_ICON, icon);
        }
    }

    public void actionPerformed(ActionEvent e) {
        // The configuration is applied only when the frame is first created, so later invocations
        // reuse the frame with the configuration it already holds.
        if (_frame == null) {
            _frame = new WatershedReportsFrame();
            _frame.setProjectConfiguration(_projectConfiguration);
        }
        BrowserFrame bf = Browser.getBrowserFrame();
        try {
            bf.setWaitCursor();
            // The levee report is rebuilt on each invocation before the frame is shown, and the
            // default cursor comes back even if this throws.
            _frame.makeLeveeReport();
            _frame.setVisible(true);
        } finally {
            bf.setDefaultCursor();
        }
    }
}
