package hec2.fia.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.util.I18n;

import hec2.fia.client.FiaBrowserFrame;
import hec2.fia.util.FiaI18n;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Shows the maps in the web (pseudo) Mercator projection of internet map tiles.
 * The choice is kept per study by the frame.
 */
public class WebProjectionAction extends BrowserAction {

    public WebProjectionAction() {
        super("", null, "webProjectionAction");
        // The menu text comes from the bundle under the frame's key for this choice.
        I18n i18n = FiaI18n.getI18n("Fia.BrowserFrame." + FiaBrowserFrame.WEB_PROJECTION_STR);
        putValue(Action.NAME, i18n.getText());
        setNeedsProject(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ((FiaBrowserFrame) Browser.getBrowserFrame()).webProjectionAction();
    }
}
