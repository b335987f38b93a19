/* Stand-in for the host framework's command manager: runs the commands handed to it. */
package com.rma.commands;

public final class CommandManager {
    private static final CommandManager INSTANCE = new CommandManager();

    private CommandManager() {
    }

    public static CommandManager getInstance() {
        return INSTANCE;
    }

    public boolean invokeCommand(AbstractCommand command) {
        return command.doCommand();
    }
}
