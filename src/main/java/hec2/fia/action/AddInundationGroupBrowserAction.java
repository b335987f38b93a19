/*
 * Browser action that creates inundation grid groups through the NewInundationGroupFactory it
 * hands to its parent; both constructors install the factory.
 */
package hec2.fia.action;

import com.rma.util.I18n;

import hec2.fia.factories.NewInundationGroupFactory;
import hec2.fia.util.FiaI18n;

import javax.swing.Action;
import javax.swing.Icon;

public class AddInundationGroupBrowserAction extends ImportGridGroupBrowserAction{

    /**
     * Creates a new instance of AddInundationGroupBrowserAction
     */
    public AddInundationGroupBrowserAction() {
        super("", null, null, "AddInundationGroupBrowserAction");
        // Label and icon come from the depth-group resource key and replace the empty name passed
        // to super.
        I18n i18n = FiaI18n.getI18n("Fia.InundationDataContainerNode.AddDepthGroup");
        String name = i18n.getText();
        Icon icon = i18n.getIcon();        
        putValue(Action.NAME, name);
        putValue(Action.SMALL_ICON, icon);

        setFactory(new NewInundationGroupFactory());
    }

    /**
     * Creates a new instance of AddInundationGroupBrowserAction
     */
    public AddInundationGroupBrowserAction(String name, Icon icon, Object methodContainer, String methodName) {
        // This form keeps the caller's name and icon.
        super(name,icon,methodContainer,methodName);        
        setFactory(new NewInundationGroupFactory());
    }
}
