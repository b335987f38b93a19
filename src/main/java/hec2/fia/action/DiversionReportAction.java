/*
 * Action that builds and shows the diversion report in a watershed reports frame. The frame is
 * created on first run, kept in the inherited _frame and given the configuration from construction
 * only then; later runs rebuild the report in the same frame.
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

public class DiversionReportAction extends AbstractWatershedReportsAction {

    ProjectConfiguration _projectConfiguration = null;

    public DiversionReportAction(ProjectConfiguration configuration) {

        // With no explicit super call, the parent's no-argument constructor supplies an empty name
        // that the localized label below replaces.
        _projectConfiguration = configuration;

        I18n i18n = FiaI18n.getI18n("Fia.WatershedReports.ListOfDiversions");
        String txt = i18n.getText();
        putValue(Action.NAME, txt);

        Icon icon = i18n.getIcon();
        if (icon != null) {
            putValue(Action.SMALL_ICON, icon);
        }

    }

    @Override
    public void actionPerformed(ActionEvent e) {

        if (_frame == null) {
            _frame = new WatershedReportsFrame();
            _frame.setProjectConfiguration(_projectConfiguration);
        }

        BrowserFrame bf = Browser.getBrowserFrame();
        try { // building the report can take a while
            bf.setWaitCursor();
            // use this to build the report
            _frame.makeDiversionReport();
            // use this to display the report
            _frame.setVisible(true);
        } finally {
            // Restores the cursor even if building the report throws.
            bf.setDefaultCursor();
        }

    }
}
