/*
 * Shows the list-of-impact-areas report in a watershed reports frame that is created on first use
 * and then reused. The report is built under a wait cursor.
 */
package hec2.fia.action;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.util.I18n;

import hec2.fia.util.FiaI18n;
import hec2.fia.watershed.client.WatershedReportsFrame;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

public class ImpactAreasReportAction extends AbstractWatershedReportsAction {

    public ImpactAreasReportAction() {
        super("", null, "ImpactAreasReportAction");
        I18n i18n = FiaI18n.getI18n("Fia.WatershedReports.ListOfImpactAreas");
        String name = i18n.getText();
        putValue(Action.NAME, name);
        Icon icon = i18n.getIcon();
        // The icon is stored only when the I18n entry supplies one, so a missing icon leaves
        // SMALL_ICON unset.
        if (icon != null) {
            putValue(Action.SMALL_ICON, icon);
        }
        setNeedsProject(true);
    }

    public void actionPerformed(ActionEvent e) {
        if (_frame == null) {
            _frame = new WatershedReportsFrame();
        }
        BrowserFrame bf = Browser.getBrowserFrame();
        try {
            bf.setWaitCursor();
            // The report is rebuilt on every invocation before the frame is shown, and the default
            // cursor comes back even if this throws.
            _frame.makeImpactAreaReport();
            _frame.setVisible(true);
        } finally {
            bf.setDefaultCursor();
        }
    }
}
