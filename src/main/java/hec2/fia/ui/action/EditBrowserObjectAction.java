package hec2.fia.ui.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;
import com.rma.factories.ProjectNodeFactory;
import com.rma.model.Manager;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.ui.ManagerNode;

import hec2.fia.util.FiaI18n;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.tree.MutableTreeNode;

/**
 * Menu action that edits one object of the class a subclass names: the user picks it when the
 * study holds several, and its project tree node opens its editor.
 */
public abstract class EditBrowserObjectAction extends BrowserAction {

	public EditBrowserObjectAction(String name, Icon icon, String methodName) {
		super(name, icon, null, methodName);
		NewObjectBrowserAction.setActionText(this, name, methodName);
		setNeedsProject(true);
	}

	/**
	 * The class of the objects this action edits.
	 */
	public abstract Class getObjectClass();

	@Override
	public void actionPerformed(ActionEvent e) {
		ManagerProxy proxy = chooseObject(getObjectClass(), (String) getValue(Action.NAME));
		if (proxy != null) {
			editObject(proxy);
		}
	}

	/**
	 * Opens the editor of the picked object.
	 */
	private void editObject(ManagerProxy proxy) {
		Manager manager = proxy.getManager();
		if (manager == null) {
			return;
		}
		BrowserFrame frame = Browser.getBrowserFrame();
		// The node shown in the tree is used when there is one, so its state stays in step.
		MutableTreeNode node = frame.getProjectTree().getNodeForManager(manager);
		// A node that is not a ManagerNode cannot open an editor, so one is made from the proxy
		// instead.
		if (!(node instanceof ManagerNode)) {
			node = ProjectNodeFactory.getProjectNode(proxy, null);
		}
		// The factory may give no ManagerNode for this class; the editor then does not open.
		if (node instanceof ManagerNode) {
			((ManagerNode) node).editManager();
		}
	}

	/**
	 * The object of the class in the current study that the user picks (the only one, without
	 * asking), or null when there is none or the user cancels.
	 */
	static ManagerProxy chooseObject(Class objectClass, String title) {
		BrowserFrame frame = Browser.getBrowserFrame();
		Project project = frame.getCurrentProject();
		// Without a current study the action ends quietly.
		if (project == null) {
			return null;
		}
		List<ManagerProxy> proxies = project.getManagerProxyListForType(objectClass);
		// An empty study tells the user instead of opening a chooser with nothing in it.
		if (proxies.isEmpty()) {
			JOptionPane.showMessageDialog(frame, FiaI18n.getI18n("Fia.SelectObject.None").getText(), title,
					JOptionPane.INFORMATION_MESSAGE);
			return null;
		}
		// A single object is returned without a dialog.
		if (proxies.size() == 1) {
			return proxies.get(0);
		}
		// The choices are the proxies themselves, so the answer is a ManagerProxy, or null on
		// cancel; the first one is preselected.
		Object choice = JOptionPane.showInputDialog(frame, FiaI18n.getI18n("Fia.SelectObject").getText(), title,
				JOptionPane.QUESTION_MESSAGE, null, proxies.toArray(), proxies.get(0));
		return (ManagerProxy) choice;
	}
}
