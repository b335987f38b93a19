package hec2.fia.ui.action;

import hec2.fia.model.FiaAlternative;

/**
 * Action to edit a FiaAlternative manager
 * A subclass could override getObjectClass to edit different class alternatives
 */
public class EditAlternativeAction extends EditBrowserObjectAction {

	public EditAlternativeAction() {
		super("", null, "EditAlternativeAction");
	}
	
	/**
	 * Tells the inherited edit logic which manager type to open.
	 */
	public Class getObjectClass() {
		return FiaAlternative.class;
	}
}
