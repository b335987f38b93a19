package hec2.fia.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.util.I18n;

import hec2.fia.client.FiaBrowserFrame;
import hec2.fia.util.FiaI18n;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Shows the maps in the study's own coordinate reference system.
 * The choice is kept per study by the frame.
 */
public class WatershedProjectionAction extends BrowserAction {

    public WatershedProjectionAction() {
        super("", null, "watershedProjectionAction");
        // The menu text comes from the bundle under the frame's key for this choice.
        I18n i18n = FiaI18n.getI18n("Fia.BrowserFrame." + FiaBrowserFrame.WATERSHED_PROJECTION_STR);
        putValue(Action.NAME, i18n.getText());
        setNeedsProject(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ((FiaBrowserFrame) Browser.getBrowserFrame()).watershedProjectionAction();
    }
}
