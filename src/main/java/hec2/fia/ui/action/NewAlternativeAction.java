/*
 * Browser action that reports FiaAlternative as its object class to the NewObjectBrowserAction
 * base.
 */
package hec2.fia.ui.action;

import hec2.fia.model.FiaAlternative;

public class NewAlternativeAction extends NewObjectBrowserAction {
	public NewAlternativeAction() {
		super("", null, "NewAlternativeAction");
	}
	
	public Class getObjectClass() {
		return FiaAlternative.class;
	}
}
