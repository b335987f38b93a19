package hec2.fia.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.editors.DataEditor;
import com.rma.model.ManagerProxy;
import com.rma.ui.ManagerNode;
import com.rma.util.I18n;

import hec.map.ElevationMap;

import hec2.fia.model.ElevationMapManager;
import hec2.fia.model.InundationTimeSeries;
import hec2.fia.ui.action.EditInundationTimeSeriesAction;
import hec2.fia.ui.action.ImportInundationDataToTimeSeriesAction;
import hec2.fia.util.FiaI18n;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Node to display the InundationTimeSeries.
 */
@Deprecated
public class InundationTimeSeriesNode extends ManagerNode implements Observer {

	/**
	 * Deprecated node that lists the elevation maps of an InundationTimeSeries as child nodes and
	 * rebuilds them when a map is added.
	 */
	Logger LOGGER = Logger.getLogger(getClass().getName());
	
	public InundationTimeSeriesNode() {
		super("");
	}
	
	/**
	 * This node has no DataEditor, so return null.
	 */
	public DataEditor getEditor() {
            return null;
	}

	List EMPTY_LIST = new ArrayList();

	public List getContentNodes() {
		return EMPTY_LIST;
	}

    /**
     * No icon, return null.
     */
	public Icon getIcon()
	{
        return null;
	}

    /**
     * return true
     */
	public boolean getAllowsChildren()
	{
        return true;
	}

        /**
         * return false
         */
        public boolean isLeaf()
        {
            return false;
        }

        
    protected void buildEditMenus(JPopupMenu popup) {
        I18n i18n = FiaI18n.getI18n("Fia.InundationTimeSeries.AddGrid.MenuItem");
        JMenuItem menuItem = i18n.createMenuItem();
        ImportInundationDataToTimeSeriesAction action = new ImportInundationDataToTimeSeriesAction();
        action.setInundationTimeSeries((InundationTimeSeries) getManager());
        menuItem.addActionListener(action);
        popup.add(menuItem);
        
        i18n = FiaI18n.getI18n("Fia.InundationTimeSeries.DefineTimeStamp.MenuItem");
        menuItem = i18n.createMenuItem();
        EditInundationTimeSeriesAction tsEditAction = new EditInundationTimeSeriesAction();
        tsEditAction.setInundationTimeSeries((InundationTimeSeries) getManager());
        menuItem.addActionListener(tsEditAction);
        // Defining time stamps is offered only when the series holds more than one map.
        menuItem.setEnabled(((InundationTimeSeries )getManager()).getTimeSeriesCount() > 1);
        popup.add(menuItem);  
    }

	/**
	 * Adds this node as an observer to the manager of the proxy
	 */
	public void setManagerProxy(ManagerProxy obj) {

		// If there is a ManagerProxy set, then remove this observer -
		// since we are going to set the new one.
		ManagerProxy proxy = getManagerProxy();
		// The old proxy's observer is removed before switching so this node does not keep
		// receiving updates from it.
		if (proxy != null)
			proxy.removeManagerObserver(this);

		super.setManagerProxy(obj);
		// Children are rebuilt before observing the new proxy, and getManager must return an
		// InundationTimeSeries at this point.
		updateChildNodes();
		
		if (obj != null)
			obj.addManagerObserver(this);
	}
	
	private void updateChildNodes()
	{
		removeAllChildren();

        // Building child proxies clears each map's modified flag; the series' own flag is saved
        // here and restored at the end so rebuilding does not change it.
        boolean timeSeriesModifiedState = ((InundationTimeSeries) getManager()).isModified();
		List<ElevationMap> list = ((InundationTimeSeries) getManager()).getInundationTimeSeries();
		for (ElevationMap object : list)
		{
			InnundationManagerNode node = new InnundationManagerNode();
			ManagerProxy proxy = new ManagerProxy(object.getClass().getName(), ((ElevationMapManager)object).getFile());

			proxy.setName(((ElevationMapManager) object).getName());
			proxy.setDescription(((ElevationMapManager) object).getDescription());
			proxy.setProject(getManager().getProject());
			proxy.setManager((ElevationMapManager) object);
			proxy.setModified(false);
			
			((ElevationMapManager) object).setModified(false);

			node.setManagerProxy(proxy);

			add(node);
		}
		((InundationTimeSeries) getManager()).setModified(timeSeriesModifiedState);
	}

	/**
	 * update method of Observer interface; rebuilds the child nodes when an
	 * elevation map has been added to the InundationTimeSeries.
	 */
	public void update(Observable o, Object arg) {

		LOGGER.info("InundationTimeSeriesNode update Observable = " + o + ", Arg = " + arg);
		
		// if the object passing in the updated() Observer method
		// is the time series and a map was added, then rebuild the child nodes
		if (o instanceof InundationTimeSeries && arg != null 
				&& "ElevationMapAdded".equalsIgnoreCase(arg.toString())) {

			updateChildNodes();
			
			// Notify the browser that the tree structure has changed so it will
			// add the new nodes.
			BrowserFrame frame = Browser.getBrowserFrame();
			// The tree is told the structure changed so it shows the rebuilt children.
			frame.getProjectTree().nodeStructureChanged(this);
		}
	}
}
