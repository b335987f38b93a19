/*
 * Action that builds and shows the channel modification report in a watershed reports frame. The
 * frame is created on first run, kept in the inherited _frame and given the configuration from
 * construction only then; later runs rebuild the report in the same frame.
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

public class ChannelModificationReportAction extends AbstractWatershedReportsAction {

    ProjectConfiguration _projectConfiguration = null;

    public ChannelModificationReportAction(ProjectConfiguration configuration) {
        super("", null, "ChannelModificationReportAction");
        _projectConfiguration = configuration;

        I18n i18n = FiaI18n.getI18n("Fia.WatershedReports.ListOfChannelModReport");
        String txt = i18n.getText();
        putValue(Action.NAME, txt);

        Icon icon = i18n.getIcon();
        // The icon is set only when the resource supplies one.
        if (icon != null) {
            putValue(Action.SMALL_ICON, icon);
        }

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Reassigning _projectConfiguration after the first run does not reach the frame, since it
        // is passed only at creation.
        if (_frame == null) {
            _frame = new WatershedReportsFrame();
            _frame.setProjectConfiguration(_projectConfiguration);
        }

        BrowserFrame bf = Browser.getBrowserFrame();
        try {
            bf.setWaitCursor();
            // use this to build the report
            _frame.makeChannelModificationReport();
            // use this to display the report
            _frame.setVisible(true);
        } finally {
            // Restores the cursor even if building the report throws.
            bf.setDefaultCursor();
        }
    }
}
