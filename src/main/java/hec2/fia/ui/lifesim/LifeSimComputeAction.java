/*
 * Builds a browser action whose display name and small icon come from the localized
 * "LifeSim.Action" entry, replacing the empty name and null icon passed to the superclass.
 */
package hec2.fia.ui.lifesim;

import com.rma.client.BrowserAction;
import com.rma.util.I18n;

import hec2.fia.util.FiaI18n;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class LifeSimComputeAction
extends BrowserAction
{
    /** Create a LifeSimComputeAction object
     *
     */
    public LifeSimComputeAction()
    {
        super("", null, "LifeSimComputeAction");
		I18n i18n = FiaI18n.getI18n("LifeSim.Action");
        putValue(Action.NAME, i18n.getText());
        putValue(Action.SMALL_ICON, i18n.getIcon());
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
    }
}
