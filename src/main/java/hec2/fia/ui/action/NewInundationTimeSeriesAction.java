/*
 * Creates a new manager through a NewInundationTimeSeriesFactory when the action fires. The
 * browser frame's createNewManager does the creation. If it returns a manager that has a node in
 * the project tree, that node is selected. A null manager only logs a warning.
 */
package hec2.fia.ui.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;
import com.rma.factories.NewObjectFactory;
import com.rma.model.Manager;

import hec2.fia.factories.NewInundationTimeSeriesFactory;

import java.awt.event.ActionEvent;
import java.util.logging.Logger;

import javax.swing.tree.MutableTreeNode;

public class NewInundationTimeSeriesAction extends BrowserAction {
    /**
     * An instance field set in the constructor, so the logger is named after the runtime class of
     * each instance.
     */
    Logger LOGGER = null;
	public NewInundationTimeSeriesAction() {
		  super("", null, "NewInundationTimeSeriesAction");
		  LOGGER = Logger.getLogger(this.getClass().getName());
	}

   	public void actionPerformed(ActionEvent e) {
   	   NewObjectFactory           factory = new NewInundationTimeSeriesFactory();
   	   BrowserFrame              frame = Browser.getBrowserFrame();
   	   Manager           mgr = frame.createNewManager( factory);
		if (mgr != null) {
			MutableTreeNode node = frame.getProjectTree().getNodeForManager(mgr);
			if (node != null) {
				frame.getProjectTree().setSelectedNode(node);
			}
		} 
		else {
			LOGGER.warning("createNewObject:failed to find factory for " + this.toString());
		}
  }
}
