/*
 * Action that builds and shows the computation point report in a watershed reports frame, created
 * on first run without a project configuration and reused afterwards. The wait cursor covers
 * building and showing and is restored in a finally block.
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

public class ComputationPointReportAction extends AbstractWatershedReportsAction {

    /** Creates a new instance of ComputationPointReportAction */
    public ComputationPointReportAction() {
        // The parent's no-argument constructor passes an empty name, which the localized label
        // below replaces.
        super();
        // set the text
        I18n i18n = FiaI18n.getI18n("Fia.WatershedReports.ListOfComputationPoints");

        Icon icon = i18n.getIcon();
        if (icon != null) {
            putValue(Action.SMALL_ICON, icon);
        }

        String label = i18n.getText();
        putValue(Action.NAME, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (_frame == null) {
            _frame = new WatershedReportsFrame();
        }
        BrowserFrame bf = Browser.getBrowserFrame();
        try {
            bf.setWaitCursor();
            // use this to build the report
            _frame.makeComputationReport();
            // use this to display the report
            _frame.setVisible(true);
        } finally {
            bf.setDefaultCursor();
        }
    }
}
