/* Stand-in for the host framework's rename registry: manager classes mapped to their rename command classes; others are renamed in place. */
package com.rma.factories;

import com.rma.commands.CommandManager;
import com.rma.model.Manager;

import java.util.HashMap;
import java.util.Map;

/** A mapped command class has a constructor (Manager, String newName, String newDescription). */
public final class RenameManagerFactory {
    private static final Map<Class<?>, String> MAPPINGS = new HashMap<>();

    private RenameManagerFactory() {
    }

    public static void addMapping(Class<?> managerClass, String commandClassName) {
        MAPPINGS.put(managerClass, commandClassName);
    }

    public static boolean renameManager(Manager manager, String name, String description) {
        String commandClass = SaveManagerAsFactory.commandClassFor(MAPPINGS, manager.getClass());
        if (commandClass != null) {
            return CommandManager.getInstance().invokeCommand(SaveManagerAsFactory.newCommand(commandClass,
                new Class<?>[] {Manager.class, String.class, String.class}, manager, name, description));
        }
        manager.setName(name);
        manager.setDescription(description);
        manager.setModified(true);
        return true;
    }
}
