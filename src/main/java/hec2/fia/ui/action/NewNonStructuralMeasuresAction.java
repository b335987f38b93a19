/*
 * Browser action whose getObjectClass gives NonStructuralManager as the type for its
 * NewObjectBrowserAction base.
 */
package hec2.fia.ui.action;

import hec2.fia.model.NonStructuralManager;

public class NewNonStructuralMeasuresAction extends NewObjectBrowserAction {
	public NewNonStructuralMeasuresAction() {
		super("", null, "NewNonStructuralMeasuresAction");

	}

	public Class getObjectClass() {
		return NonStructuralManager.class;
	}
}
