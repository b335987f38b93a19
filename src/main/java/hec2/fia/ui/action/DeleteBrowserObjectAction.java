package hec2.fia.ui.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.factories.DeleteManagerFactory;
import com.rma.model.Manager;
import com.rma.model.ManagerProxy;

import hec2.fia.util.FiaI18n;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

import rma.util.RMAIO;

/**
 * Menu action that deletes one object of the class a subclass names, after the user picks it and
 * confirms.
 */
public abstract class DeleteBrowserObjectAction extends BrowserAction {

	public DeleteBrowserObjectAction(String name, Icon icon, String methodName) {
		super(name, icon, null, methodName);
		// With an empty name, the text and icon come from the FIA bundle under the method name.
		NewObjectBrowserAction.setActionText(this, name, methodName);
		setNeedsProject(true);
	}

	/**
	 * The class of the objects this action deletes.
	 */
	public abstract Class getObjectClass();

	@Override
	public void actionPerformed(ActionEvent e) {
		deleteObject();
	}

	/**
	 * Deletes the object the user picks, with its files.
	 *
	 * @return the deleted manager, or null when nothing was deleted
	 */
	public Object deleteObject() {
		ManagerProxy proxy = EditBrowserObjectAction.chooseObject(getObjectClass(), (String) getValue(Action.NAME));
		if (proxy == null) {
			return null;
		}
		String warning = FiaI18n.getI18n("Fia.delete.warning").format(proxy.getName());
		// 0 is the "Yes" answer
		if (RMAIO.postYesNoWarning(Browser.getBrowserFrame(), warning) != 0) {
			return null;
		}
		Manager manager = proxy.getManager();
		// A proxy without a manager deletes nothing and returns null, even after the user
		// confirmed.
		if (manager == null) {
			return null;
		}
		// Reached only after a picked object and a "Yes" answer.
		DeleteManagerFactory.deleteManager(manager);
		return manager;
	}
}
