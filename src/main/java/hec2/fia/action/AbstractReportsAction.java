package hec2.fia.action;

import com.rma.client.BrowserAction;

import java.awt.event.ActionEvent;

/**
 * Base of the report actions: each builds and shows its report itself.
 */
public abstract class AbstractReportsAction extends BrowserAction {

    public AbstractReportsAction() {
        // Empty name and no method container. Each subclass does its work by overriding
        // actionPerformed.
        this("", null, "");
    }

    /**
     * @param name the action name
     * @param methodContainer the object holding the action method
     * @param methodName the action method name
     */
    public AbstractReportsAction(String name, Object methodContainer, String methodName) {
        super(name, methodContainer, methodName);
    }

    /**
     * Builds and shows the report.
     */
    @Override
    public abstract void actionPerformed(ActionEvent e);
}
