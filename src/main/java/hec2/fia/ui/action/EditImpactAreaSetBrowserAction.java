package hec2.fia.ui.action;

import hec2.fia.model.ImpactAreaSetManager;

/**
 * Edits the configuration of an impact area set through its project tree node.
 */
public class EditImpactAreaSetBrowserAction extends EditBrowserObjectAction {

	public EditImpactAreaSetBrowserAction() {
		// The empty name takes text and icon from the bundle under the method name.
		super("", null, "EditImpactAreaSetBrowserAction");
	}

	public Class getObjectClass() {
		return ImpactAreaSetManager.class;
	}
}
