/* Stand-in for the host framework's project pane action: a button of the project tab that calls a method by name on the selected manager's node (or else on its manager). */
package com.rma.ui;

import com.rma.client.Browser;

import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public class ProjectPaneAction extends AbstractAction {
    private final String _methodName;

    public ProjectPaneAction(String name, Icon icon, String methodName) {
        super(name, icon);
        _methodName = methodName;
        putValue(SHORT_DESCRIPTION, name);
        setEnabled(false);
    }

    /** Edit, Display In Map and Delete follow what the node offers; the others act on any manager node. */
    boolean isEnabledFor(ManagerNode node) {
        return switch (_methodName) {
            case "editManager" -> node.hasEditor();
            case "displayManager" -> node.isMapDisplayable();
            case "deleteManager" -> node.canDelete();
            default -> true;
        };
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object node = Browser.getBrowserFrame().getProjectTree().getLastSelectedPathComponent();
        if (!(node instanceof ManagerNode)) {
            return;
        }
        Object target = node;
        Method method = findMethod(node.getClass());
        if (method == null) {
            target = ((ManagerNode) node).getManager();
            method = findMethod(target.getClass());
        }
        if (method == null) {
            return;
        }
        try {
            method.setAccessible(true);
            method.invoke(target);
        } catch (InvocationTargetException ex) {
            throw new IllegalStateException(ex.getCause());
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** The method of that name without arguments, whatever its access, on the class or a superclass. */
    private Method findMethod(Class<?> c) {
        for (; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(_methodName);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        return null;
    }
}
