/*
 * Browser action that creates duration grid groups through the NewDurationGroupFactory it hands to
 * its parent; both constructors install the factory.
 */
package hec2.fia.action;

import com.rma.util.I18n;

import hec2.fia.factories.NewDurationGroupFactory;
import hec2.fia.util.FiaI18n;

import javax.swing.Action;
import javax.swing.Icon;

public class AddDurationGroupBrowserAction extends ImportGridGroupBrowserAction {
    
    /** Creates a new instance of AddDurationGroupBrowserAction */
    public AddDurationGroupBrowserAction() {
        super("", null, null, "AddDurationGroupBrowserAction");
        // The empty name passed to super is replaced by this localized label and icon.
        I18n i18n = FiaI18n.getI18n("Fia.InundationDataContainerNode.AddDurationGroup");
        String name = i18n.getText();
        Icon icon = i18n.getIcon();        
        putValue(Action.NAME, name);
        putValue(Action.SMALL_ICON, icon);
        
        setFactory(new NewDurationGroupFactory());
    }
    
    /** Creates a new instance of AddDurationGroupBrowserAction */
    public AddDurationGroupBrowserAction(String name, Icon icon, Object methodContainer, String methodName) {
        // This form keeps the caller's name and icon.
        super(name, icon, methodContainer, methodName);
        setFactory(new NewDurationGroupFactory());
    }
       
}
