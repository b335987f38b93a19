package hec2.fia.ui.action;

import hec2.fia.model.TimeWindow;

/**
 * Edits a time window through its project tree node.
 */
public class EditTimeWindowAction extends EditBrowserObjectAction {

	public EditTimeWindowAction() {
		// The empty name takes text and icon from the bundle under "EditTimeWindowAction".
		super("", null, "EditTimeWindowAction");
	}

	public Class getObjectClass() {
		return TimeWindow.class;
	}
}
