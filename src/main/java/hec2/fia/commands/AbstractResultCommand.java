package hec2.fia.commands;

import com.rma.commands.AbstractCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * A command that hands what it made to its result listeners when it has made it.
 *
 * @param <T> the type of the result
 */
public abstract class AbstractResultCommand<T> extends AbstractCommand {

	/**
	 * What a command made.
	 */
	public interface CommandResult<T> {
		T getResult();
	}

	/**
	 * Told of each result of the command.
	 */
	public interface CommandResultListener<T> {
		void commandResultReturned(CommandResult<T> result);
	}

	/**
	 * Null listeners are never added, so firing needs no null check.
	 */
	private final List<CommandResultListener<T>> mResultListeners = new ArrayList<CommandResultListener<T>>();

	public void addCommandResultListener(CommandResultListener<T> listener) {
		if (listener != null) {
			mResultListeners.add(listener);
		}
	}

	protected void fireCommandResultReturned(CommandResult<T> result) {
		// The loop runs over a copy, so a listener may add listeners while it is being told
		// without a ConcurrentModificationException.
		for (CommandResultListener<T> listener : new ArrayList<CommandResultListener<T>>(mResultListeners)) {
			listener.commandResultReturned(result);
		}
	}
}
