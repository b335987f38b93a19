package hec2.fia.ui.action;

import hec2.fia.model.ImpactAreaSetManager;

/**
 * Creates a new impact area set (and its alternative) through the generic new-object action.
 */
public class NewImpactAreaSetAction extends NewObjectBrowserAction {

	public NewImpactAreaSetAction() {
		// The empty name takes text and icon from the bundle under the method name.
		super("", null, "NewImpactAreaSetAction");
	}

	public Class getObjectClass() {
		return ImpactAreaSetManager.class;
	}
}
