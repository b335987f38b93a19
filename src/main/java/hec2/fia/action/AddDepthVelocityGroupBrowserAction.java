package hec2.fia.action;

import com.rma.util.I18n;

import hec2.fia.factories.NewGridGroupFactory;
import hec2.fia.model.DepthVelocityGroupManager;
import hec2.fia.util.FiaI18n;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * Adds a depth x velocity grid group, with its name and icon taken from localized resources.
 */
public class AddDepthVelocityGroupBrowserAction extends ImportGridGroupBrowserAction {

    /**
     * Creates a new instance of AddDepthVelocityGroupBrowserAction
     */
    public AddDepthVelocityGroupBrowserAction() {
        // The empty name given to super is replaced by the localized text below.
        super("", null, null, "AddDepthVelocityGroupBrowserAction");
        // The name and icon both come from the localized resource for this key.
        I18n i18n = FiaI18n.getI18n("Fia.InundationDataContainerNode.AddDepthVelocityGroup");
        putValue(Action.NAME, i18n.getText());
        putValue(Action.SMALL_ICON, i18n.getIcon());
        // Both constructors set the same factory, so either one creates depth x velocity groups.
        setFactory(createFactory());
    }

    /**
     * Creates a new instance of AddDepthVelocityGroupBrowserAction
     */
    public AddDepthVelocityGroupBrowserAction(String name, Icon icon, Object methodContainer, String methodName) {
        super(name, icon, methodContainer, methodName);
        setFactory(createFactory());
    }

    /**
     * A new factory is made per action, named from the DepthVelocityGroup resource.
     */
    private static NewGridGroupFactory createFactory() {
        NewGridGroupFactory factory = new NewGridGroupFactory(FiaI18n.getI18n("Fia.InundationDataContainerNode.DepthVelocityGroup"));
        // This class type makes the factory create DepthVelocityGroupManager groups.
        factory.setClassType(DepthVelocityGroupManager.class);
        return factory;
    }
}
