package hec2.fia.ui.action;

import hec2.fia.model.TimeWindow;

/**
 * Deletes a time window and its file.
 */
public class DeleteTimeWindowAction extends DeleteBrowserObjectAction {

	public DeleteTimeWindowAction() {
		// The empty name takes text and icon from the bundle under "DeleteTimeWindowAction".
		super("", null, "DeleteTimeWindowAction");
	}

	public Class getObjectClass() {
		return TimeWindow.class;
	}
}
