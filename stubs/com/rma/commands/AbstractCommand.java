/* Stand-in for the host framework's command: something done (and perhaps undone) through the command manager. */
package com.rma.commands;

public abstract class AbstractCommand {
    protected CommandManager cmdManager = CommandManager.getInstance();

    public abstract boolean doCommand();

    public abstract boolean undoCommand();

    public abstract String getCommandMessage();
}
