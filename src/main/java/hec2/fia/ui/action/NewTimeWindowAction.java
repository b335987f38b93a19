package hec2.fia.ui.action;

import hec2.fia.model.TimeWindow;

/**
 * Creates a new time window through the generic new-object action.
 */
public class NewTimeWindowAction extends NewObjectBrowserAction {

	public NewTimeWindowAction() {
		// The empty name takes text and icon from the bundle under "NewTimeWindowAction".
		super("", null, "NewTimeWindowAction");
	}

	public Class getObjectClass() {
		return TimeWindow.class;
	}
}
