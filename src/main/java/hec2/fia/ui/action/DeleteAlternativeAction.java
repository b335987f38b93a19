package hec2.fia.ui.action;

import hec2.fia.model.FiaAlternative;

/**
 * Action to delete a FiaAlternative
 * A subclass could override getObjectClass to delete different class alternatives
 */
public class DeleteAlternativeAction extends DeleteBrowserObjectAction {
	
	public DeleteAlternativeAction() {
		super("", null, "DeleteAlternativeAction");
	}
	
	/**
	 * Tells the inherited delete logic which manager type to remove.
	 */
	public Class getObjectClass() {
		return FiaAlternative.class;
	}
}
