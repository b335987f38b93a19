/*
 * Points the generic browser edit action at NonStructuralManager objects by naming that class as
 * the type it edits.
 */
package hec2.fia.ui.action;

import hec2.fia.model.NonStructuralManager;

/**
 * Action to edit a Nonstructural Measure manager
 */
public class EditNonStructuralMeasuresAction extends EditBrowserObjectAction {

	public EditNonStructuralMeasuresAction() {
		super("", null, "EditNonStructuralMeasuresAction");
	}
	
	public Class getObjectClass() {
		return NonStructuralManager.class;
	}
}
