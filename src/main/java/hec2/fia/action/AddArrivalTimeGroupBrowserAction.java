/*
 * Browser action that creates arrival-time grid groups through the NewArrivalTimeGroupFactory it
 * hands to its parent.
 */
package hec2.fia.action;

import com.rma.util.I18n;

import hec2.fia.factories.NewArrivalTimeGroupFactory;
import hec2.fia.util.FiaI18n;

import javax.swing.Action;
import javax.swing.Icon;

public class AddArrivalTimeGroupBrowserAction extends ImportGridGroupBrowserAction {

    /**
     * Creates a new instance of AddArrivalTimeGroupBrowserAction
     */
    public AddArrivalTimeGroupBrowserAction() {
        super("", null, null, "AddArrivalTimeGroupBrowserAction");
        // The empty name passed to super is replaced by the localized label and icon read here.
        I18n i18n = FiaI18n.getI18n("Fia.InundationDataContainerNode.AddArrivalTimeGroup");
        String name = i18n.getText();
        Icon icon = i18n.getIcon();
        putValue(Action.NAME, name);
        putValue(Action.SMALL_ICON, icon);

        setFactory(new NewArrivalTimeGroupFactory());
    }

    /**
     * Creates a new instance of AddArrivalTimeGroupBrowserAction
     */
    public AddArrivalTimeGroupBrowserAction(String name, Icon icon, Object methodContainer, String methodName) {
        // This form keeps the caller's name and icon but still installs the same factory.
        super(name, icon, methodContainer, methodName);
        setFactory(new NewArrivalTimeGroupFactory());
    }
}
