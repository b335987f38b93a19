package hec2.fia.ui.action;

import com.rma.factories.DeleteManagerFactory;
import com.rma.model.Project;

import hec2.fia.model.FiaAlternative;
import hec2.fia.model.ImpactAreaSetManager;

/**
 * Action to delete an Impact Area Set object and the FiaAlternative of the same name
 */
public class DeleteImpactAreaSetAction extends DeleteBrowserObjectAction {
	public DeleteImpactAreaSetAction() {
		super("", null, "DeleteImpactAreaSetAction");
	}	
	
	public Class getObjectClass() {
		return ImpactAreaSetManager.class;
	}

	/** 
	 * Override deleteObject to also delete the parent FiaAlternative
	 */
	public Object deleteObject() {
		// The parent returns null when nothing was deleted; then no alternative is touched.
		Object obj = super.deleteObject();
		if(obj == null) {
			return null;
		}
		ImpactAreaSetManager iaManager = (ImpactAreaSetManager)obj;
		// The alternative is found by sharing the impact area set's name; both are deleted
		// together.
		FiaAlternative alternative = (FiaAlternative)Project.getCurrentProject().getManager(iaManager.getName(), FiaAlternative.class);
		DeleteManagerFactory.deleteManager(alternative);
		
		return obj;
	}
}
