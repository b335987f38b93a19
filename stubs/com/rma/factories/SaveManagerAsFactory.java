/* Stand-in for the host framework's save-as registry: manager classes mapped to their save-as command classes (SaveManagerAsCmd by default). */
package com.rma.factories;

import com.rma.commands.AbstractCommand;
import com.rma.commands.CommandManager;
import com.rma.commands.SaveManagerAsCmd;
import com.rma.io.RmaFile;
import com.rma.model.Manager;

import java.util.HashMap;
import java.util.Map;

/** A mapped command class has a constructor (Manager, String name, String description, RmaFile file). */
public final class SaveManagerAsFactory {
    private static final Map<Class<?>, String> MAPPINGS = new HashMap<>();

    private SaveManagerAsFactory() {
    }

    public static void addMapping(Class<?> managerClass, String commandClassName) {
        MAPPINGS.put(managerClass, commandClassName);
    }

    public static boolean saveManagerAs(Manager manager, String name, String description, RmaFile file) {
        String commandClass = commandClassFor(MAPPINGS, manager.getClass());
        AbstractCommand command = commandClass == null ? new SaveManagerAsCmd(manager, name, description, file)
            : newCommand(commandClass, new Class<?>[] {Manager.class, String.class, String.class, RmaFile.class},
                         manager, name, description, file);
        return CommandManager.getInstance().invokeCommand(command);
    }

    /** The command class mapped to the manager's class or its nearest mapped superclass, or null. */
    static String commandClassFor(Map<Class<?>, String> mappings, Class<?> managerClass) {
        for (Class<?> c = managerClass; c != null; c = c.getSuperclass()) {
            if (mappings.containsKey(c)) {
                return mappings.get(c);
            }
        }
        return null;
    }

    static AbstractCommand newCommand(String className, Class<?>[] parameterTypes, Object... arguments) {
        try {
            return (AbstractCommand) Class.forName(className).getConstructor(parameterTypes).newInstance(arguments);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot make the command " + className, e);
        }
    }
}
