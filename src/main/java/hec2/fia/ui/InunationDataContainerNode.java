/*
 * A project tree node that sorts inundation-related manager nodes into four sub-container nodes:
 * depth, arrival time, duration and depth-velocity grids. dataContainerProxyMap routes each
 * manager class name, for single grids and for groups alike, to its sub-container, and
 * dataContainerOrderMap gives that sub-container's position among this node's children. addManager
 * builds a tree node for a proxy, places the matching sub-container at its position and adds the
 * manager node beneath it. removeManager finds the child whose user object is the proxy, removes
 * it, and drops the sub-container once it is empty. Each sub-container carries an add-grid and an
 * add-group action, and createMenus offers all eight actions on this node's popup.
 */
package hec2.fia.ui;

import com.rma.factories.ProjectNodeFactory;
import com.rma.model.ManagerProxy;
import com.rma.ui.AbstractContainerNode;
import com.rma.ui.DefaultContainerNode;
import com.rma.ui.ProjectTree;
import com.rma.util.I18n;

import hec2.fia.action.AddArrivalTimeGridAction;
import hec2.fia.action.AddArrivalTimeGroupBrowserAction;
import hec2.fia.action.AddDepthVelocityGridAction;
import hec2.fia.action.AddDepthVelocityGroupBrowserAction;
import hec2.fia.action.AddDurationGridAction;
import hec2.fia.action.AddDurationGroupBrowserAction;
import hec2.fia.action.AddInundationGroupBrowserAction;
import hec2.fia.action.ImportGridBrowserAction;
import hec2.fia.action.ImportInundationDataAction;
import hec2.fia.model.ArrivalTimeGroupManager;
import hec2.fia.model.ArrivalTimeManager;
import hec2.fia.model.DepthVelocityGroupManager;
import hec2.fia.model.DepthVelocityManager;
import hec2.fia.model.DurationGroupManager;
import hec2.fia.model.DurationManager;
import hec2.fia.model.InnundationManager;
import hec2.fia.model.InundationGroupManager;
import hec2.fia.util.FiaI18n;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class InunationDataContainerNode extends AbstractContainerNode
{
	/**
	 * Two class names map to each sub-container, a grid manager and its group manager, making
	 * eight keys in all.
	 */
	private Map<String, DefaultContainerNode> dataContainerProxyMap;
	/**
	 * Gives the positions 0 to 3 that addManager uses to order the sub-containers.
	 */
	private Map<DefaultContainerNode, Integer> dataContainerOrderMap;
	
	/**
	 * Creates a new <code>InunationDataContainerNode</code> as a container node
	 * for inundation data managers.
	 */
	public InunationDataContainerNode()
	{

		super(FiaI18n.getI18n("Fia.InundationDataContainerNode").getText());
		dataContainerProxyMap = new HashMap<String, DefaultContainerNode>();
		dataContainerOrderMap = new HashMap<DefaultContainerNode, Integer>();

		String depthGrids = FiaI18n.getI18n("Fia.InundationDataContainerNode.DepthGrids").getText();
		List<Action> actionList;

		I18n i18n;
		String name;
		Icon icon;
		// Each add-grid action below is stored in this variable, so its class must be assignable
		// to ImportGridBrowserAction.
		ImportGridBrowserAction action ;

		i18n = FiaI18n.getI18n("Fia.InundationDataContainerNode.AddDepthGrid");
		actionList  = new ArrayList<Action>();
		name = i18n.getText();
		icon = i18n.getIcon();
		action = new ImportInundationDataAction(name, icon,
				"ImportInundationDataAction", "ImportInundationData");
		actionList.add(action);
		actionList.add(new AddInundationGroupBrowserAction());

		InundationManagerChildNode depthNode = new InundationManagerChildNode(depthGrids,
				actionList);

		String arrivalTimeGrids = FiaI18n.getI18n("Fia.InundationDataContainerNode.ArrivalTimeGrids").getText();

		i18n = FiaI18n.getI18n("Fia.InundationDataContainerNode.AddArrivalTimeGrid");
		actionList  = new ArrayList<Action>();
		name = i18n.getText();
		icon = i18n.getIcon();
		action = new AddArrivalTimeGridAction(name, icon,
				"AddArrivalTimeGridAction", "AddArrivalTimeGridAction");
		actionList.add(action);
		actionList.add(new AddArrivalTimeGroupBrowserAction());

		InundationManagerChildNode arrivalNode = new InundationManagerChildNode(arrivalTimeGrids,
				actionList);

		String durationGrids = FiaI18n.getI18n("Fia.InundationDataContainerNode.DurationGrids").getText();

		i18n = FiaI18n.getI18n("Fia.InundationDataContainerNode.AddDurationGrid");
		actionList  = new ArrayList<Action>();
		name = i18n.getText();
		icon = i18n.getIcon();
		action = new AddDurationGridAction(name, icon,
				"AddDurationGridAction", "AddDurationGridAction");
		actionList.add(action);
		actionList.add(new AddDurationGroupBrowserAction());

		InundationManagerChildNode durationNode = new InundationManagerChildNode(
				durationGrids, actionList);
		
		String depthVelocityGrids = FiaI18n.getI18n("Fia.InundationDataContainerNode.DepthVelocityGrids").getText();

		i18n = FiaI18n.getI18n("Fia.InundationDataContainerNode.AddDepthVelocityGrid");
		actionList  = new ArrayList<Action>();
		name = i18n.getText();
		icon = i18n.getIcon();
		action = new AddDepthVelocityGridAction(name,icon,
				"AddDepthVelocityGridAction", "AddDepthVelocityGridAction");
		actionList.add(action);
		actionList.add(new AddDepthVelocityGroupBrowserAction());

		InundationManagerChildNode depthVelocityNode = new InundationManagerChildNode(
				depthVelocityGrids, actionList);
		
		// Grid managers and group managers share one sub-container, so a depth group appears
		// beside the depth grids.
		dataContainerProxyMap.put(InnundationManager.class.getName(), depthNode);
		dataContainerProxyMap.put(InundationGroupManager.class.getName(), depthNode);
		
		dataContainerProxyMap.put(ArrivalTimeManager.class.getName(), arrivalNode);
		dataContainerProxyMap.put(ArrivalTimeGroupManager.class.getName(), arrivalNode);
		
		dataContainerProxyMap.put(DurationManager.class.getName(), durationNode);
		dataContainerProxyMap.put(DurationGroupManager.class.getName(), durationNode);
		
		dataContainerProxyMap.put(DepthVelocityManager.class.getName(), depthVelocityNode);
		dataContainerProxyMap.put(DepthVelocityGroupManager.class.getName(), depthVelocityNode);
		
		// Depth comes first and depth-velocity last whenever all four sub-containers are present.
		dataContainerOrderMap.put(depthNode, Integer.valueOf(0));
		dataContainerOrderMap.put(arrivalNode, Integer.valueOf(1));
		dataContainerOrderMap.put(durationNode, Integer.valueOf(2));
		dataContainerOrderMap.put(depthVelocityNode, Integer.valueOf(3));
	}

	/**
	 * This node stands for no single manager type; canHoldManager decides acceptance against the
	 * eight mapped class names.
	 */
	public String getManagerType()
	{
		return null;
	}

	public boolean canHoldManager(ManagerProxy proxy)
	{
		// True only for exactly one of the eight mapped class names.
		String className = proxy.getClassName();
		boolean tf = dataContainerProxyMap.containsKey(className);
		return tf;
	}

	public void addManager(ManagerProxy proxy)
	{
		if(proxy == null)
			return;

		// When findNodeForManager returns a node, the proxy is taken as already present and
		// nothing is added.
		if(findNodeForManager(proxy) != null)
			return;

		// If the factory returns no node, the manager is only logged to standard output and is not
		// shown.
		MutableTreeNode managerNode = ProjectNodeFactory.getProjectNode(proxy,
				this);
		if(managerNode == null)
		{
			System.out.println("addManager:no Node found for "
					+ proxy.getClassName());
			return;
		}

		// see if there is a child type container node for this type of node
		String className = proxy.getClassName();
		if(className == null)
			return;

		// Precondition: the class name must be one of the map keys, as checked by canHoldManager;
		// otherwise there is no sub-container to look up.
		DefaultContainerNode dataContainerNode = dataContainerProxyMap.get(className);
		// Position choice, for example with a duration manager (index 2): if this node has one
		// child, 2 >= 1, so the sub-container is appended; if it has three children, it is
		// inserted at index 2.
		int idx = dataContainerOrderMap.get(dataContainerNode).intValue();
		int count = getChildCount();
		if(idx < count)
		{
			insert(dataContainerNode, idx);
		}
		else
		{
			add(dataContainerNode);
		}

		// shouldSort decides between insertNode and a plain add at the end of the sub-container.
		if(shouldSort())
		{
			dataContainerNode.insertNode(managerNode);
		}
		else
		{
			dataContainerNode.add(managerNode);
		}
		ProjectTree tree = getProjectTree();
		// The tree may be absent, for example before this node is attached; the model is then left
		// unnotified.
		if(tree != null)
		{
			tree.nodesWereInserted(this, new TreeNode[]
			{ managerNode });
			tree.nodeChanged(this);
			tree.expandNode(this);
		}

	} // end addManager

	public void removeManager(ManagerProxy proxy)
	{
		if(proxy == null)
			return;

		// look at all of the children of the matching type container node,
		// if the child's user object is the given proxy
		// remove that child.
		String className = proxy.getClassName();
		// Uses the same class-name routing as addManager, so removal only searches the one
		// matching sub-container.
		DefaultContainerNode defaultContainerNode = dataContainerProxyMap.get(className);

		int childCnt = defaultContainerNode.getChildCount();
		for(int i = 0; i < childCnt; i++)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) defaultContainerNode.getChildAt(i);
			Object obj = node.getUserObject();
			// Matches by identity, so an equal but different proxy instance is not removed.
			if(obj != proxy)
				continue;


			defaultContainerNode.remove(node);
			// The count is taken again after the removal to decide whether the sub-container is
			// now empty.
			childCnt = defaultContainerNode.getChildCount();
			ProjectTree tree = getProjectTree();
			if(childCnt < 1)
			{
				// An emptied sub-container is detached from this node, and a later addManager
				// inserts it again at its ordered position.
				remove(defaultContainerNode);
				tree.nodesWereRemoved(this, new TreeNode[]
				{ defaultContainerNode });
			}
			else
			{
				tree.nodesWereRemoved(this, new TreeNode[]
				{ node });
			}
			tree.nodeChanged(this);
			tree.expandNode(this);

			// Returns after the first match, so at most one node is removed per call.
			return;
		}
	} // end removeManager

	protected void createMenus(JPopupMenu popup)
	{
		// The grid actions in the popup get a null method container and a null method name.
		Object methodContainer = null;
		String methodName = null;

		I18n i18n = FiaI18n.getI18n("Fia.InundationDataContainerNode.AddDepthGrid");
		String name = i18n.getText();
		Icon icon = i18n.getIcon();
		JMenuItem menuItem = new JMenuItem(new ImportInundationDataAction(name, icon,
				methodContainer, "ImportInundationData"));
		popup.add(menuItem);

		i18n = FiaI18n.getI18n("Fia.InundationDataContainerNode.AddDepthGroup");
		name = i18n.getText();
		icon = i18n.getIcon();
		menuItem = new JMenuItem(new AddInundationGroupBrowserAction());
		popup.add(menuItem);
		
		i18n = FiaI18n.getI18n("Fia.InundationDataContainerNode.AddArrivalTimeGrid");
		name = i18n.getText();
		icon = i18n.getIcon();
		menuItem = new JMenuItem(new AddArrivalTimeGridAction(name, icon,
				methodContainer, methodName));
		popup.add(menuItem);
		
		i18n = FiaI18n.getI18n("Fia.InundationDataContainerNode.AddArrivalTimeGroup");
		name = i18n.getText();
		icon = i18n.getIcon();
		// The group actions receive the localized name and icon, a null container and an action
		// name.
		menuItem = new JMenuItem(new AddArrivalTimeGroupBrowserAction(name, icon,
				null, "AddArrivalTimeGroupBrowserAction"));
		popup.add(menuItem);
		
		i18n = FiaI18n.getI18n("Fia.InundationDataContainerNode.AddDurationGrid");
		name = i18n.getText();
		icon = i18n.getIcon();
		menuItem = new JMenuItem(new AddDurationGridAction(name, icon,
				methodContainer, methodName));
		popup.add(menuItem);
		
		i18n = FiaI18n.getI18n("Fia.InundationDataContainerNode.AddDurationGroup");
		name = i18n.getText();
		icon = i18n.getIcon();
		menuItem = new JMenuItem(new AddDurationGroupBrowserAction(name, icon,
				null, "AddDurationGroupBrowserAction"));
		popup.add(menuItem);
		
		i18n = FiaI18n.getI18n("Fia.InundationDataContainerNode.AddDepthVelocityGrid");
		name = i18n.getText();
		icon = i18n.getIcon();
		menuItem = new JMenuItem(new AddDepthVelocityGridAction(name, icon,
				methodContainer, methodName));
		popup.add(menuItem);
		
		i18n = FiaI18n.getI18n("Fia.InundationDataContainerNode.AddDepthVelocityGroup");
		name = i18n.getText();
		icon = i18n.getIcon();
		menuItem = new JMenuItem(new AddDepthVelocityGroupBrowserAction(name, icon,
				null, "AddDepthVelocityGroupBrowserAction"));
		popup.add(menuItem);
		
	}

}
