/* Stand-in for the host framework's browser action: a named action that calls a method by name, kept in the host's action registry. */
package com.rma.client;

import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

/**
 * Every action registers itself on construction. Actions that need a project are enabled only
 * while one is open (the frame calls updateEnabled on open and close).
 */
public class BrowserAction extends AbstractAction {
    private static final List<BrowserAction> ACTIONS = new ArrayList<>();

    private final Object _methodContainer;
    private final String _methodName;
    private boolean _needsProject;

    public BrowserAction(String name, Object methodContainer, String methodName) {
        this(name, null, methodContainer, methodName);
    }

    public BrowserAction(String name, Icon icon, Object methodContainer, String methodName) {
        super(name, icon);
        _methodContainer = methodContainer;
        _methodName = methodName;
        ACTIONS.add(this);
    }

    public static List<BrowserAction> getActionList() {
        return ACTIONS;
    }

    /** The most recently made action with this method name (and this name, when one is given). */
    public static BrowserAction findAction(String name, String methodName) {
        for (int i = ACTIONS.size() - 1; i >= 0; i--) {
            BrowserAction action = ACTIONS.get(i);
            if (methodName.equals(action._methodName)
                && (name == null || name.isEmpty() || name.equals(action.getValue(Action.NAME)))) {
                return action;
            }
        }
        return null;
    }

    /** Enables or disables every registered action that needs a project. */
    static void updateEnabled(boolean projectOpen) {
        for (BrowserAction action : new ArrayList<>(ACTIONS)) {
            if (action._needsProject) {
                action.setEnabled(projectOpen);
            }
        }
    }

    public void setNeedsProject(boolean needsProject) {
        _needsProject = needsProject;
        if (needsProject) {
            setEnabled(Browser.getBrowserFrame() != null && Browser.getBrowserFrame().getCurrentProject() != null);
        }
    }

    /** Calls the named method, without arguments, on the method container. */
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            _methodContainer.getClass().getMethod(_methodName).invoke(_methodContainer);
        } catch (InvocationTargetException ex) {
            throw new IllegalStateException(ex.getCause());
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("No method " + _methodName + " on " + _methodContainer, ex);
        }
    }
}
