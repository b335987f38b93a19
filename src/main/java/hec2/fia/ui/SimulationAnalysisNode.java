/*
 * Analysis tree node for a simulation. Its child nodes are the simulation's alternatives, rebuilt
 * whenever a manager proxy is set. Its content list shows when it last ran, the time window or
 * inundation data it uses, and an alternatives heading. Right-clicking installs an analysis
 * renderer on the tree and shows a menu with one set-as-base item. Choosing that item marks this
 * node's analysis item active in the renderer and asks the browser's analysis tab to make it the
 * base, and getBase reads the active item back from the same renderer.
 */
package hec2.fia.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.model.AnalysisItem;
import com.rma.model.ManagerProxy;
import com.rma.ui.AnalysisTab;
import com.rma.ui.AnalysisTreeCellRenderer;
import com.rma.ui.DefaultAnalysisNode;
import com.rma.ui.DefaultAnalysisTab;
import com.rma.ui.DefaultContentNode;
import com.rma.ui.PopupMenuTreeNode;

import hec.heclib.util.HecTime;

import hec2.fia.model.FiaAlternative;
import hec2.fia.model.InundationMap;
import hec2.fia.model.Simulation;
import hec2.fia.model.TimeWindow;
import hec2.fia.util.FiaI18n;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;

public class SimulationAnalysisNode extends DefaultAnalysisNode implements PopupMenuTreeNode, ActionListener{

	/**
	 * Set by displayPopupMenu; setAsBaseAction and getBase use the renderer from the latest popup.
	 */
	AnalysisTreeCellRenderer _treeRenderer;
    public SimulationAnalysisNode() 
    {
    }

    public SimulationAnalysisNode(Object userObject) 
    {
        super(userObject);
    }

    public SimulationAnalysisNode(Object userObject, boolean allowsChildren, boolean isSelected) {
        super(userObject, allowsChildren, isSelected);
    }
    
    private void updateEnabled()
    {
    	Simulation simulation = (Simulation) getManager();
    	if(simulation != null)
    	{
    		boolean enabled = "Time Series".equals(simulation.getHydrologyType());
    		this.setEnabled(enabled);
    	}
    }
    
    public boolean shouldExpandContentTree()
    {
    	return true;
    }
    
    public List getContentNodes()
    {
		List nodeList = new ArrayList();
		Simulation simulation = (Simulation) getManager();	
		// Without a simulation the content list is empty.
		if(simulation == null)
		{
			return nodeList;
		}
		
		long lastRunTime = simulation.getLastRunTime();
		String time = null;
		// A last run time of -1 means the simulation has not run, and it is shown as Never.
		if( lastRunTime != -1)
		{
			TimeZone tz = TimeZone.getDefault();
			// This is the local offset in minutes, with an hour added in daylight time. For
			// example, a raw offset of -8 hours gives -480 minutes, or -420 when the run date
			// falls in daylight time. HecTime takes the date together with this offset.
			int minutesOffset = tz.getRawOffset() / (60 * 1000);
			Date date = new Date(lastRunTime);
			if(tz.inDaylightTime(date))
			{
				minutesOffset += 60;
			}
			HecTime hTime = new HecTime(date,minutesOffset);
			time = hTime.dateAndTime(4);
		}
		else
		{
			time = "Never";
		}
			
		nodeList.add(new DefaultContentNode("Last Run: " + time));
		String string;
    	// Time series simulations show their time window; any other hydrology type shows its
    	// inundation map. A missing window or map leaves just the heading and the dash.
    	if("Time Series".equals(simulation.getHydrologyType()))
    	{
    		string = FiaI18n.getI18n("Fia.TimeWindowContainerNode").getText() + " - ";
    		TimeWindow tw = simulation.getTimeWindow();
    		if(tw != null)
    			string += tw.getName();
    	}
    	else
    	{
    		InundationMap map = simulation.getInundationMap();
    		string = FiaI18n.getI18n("Fia.InundationDataContainerNode").getText() + " - ";
    		if(map != null)
    			string += map.toString();
    	}
    	
    	nodeList.add(new DefaultContentNode(string));
    	
    	string = FiaI18n.getI18n("Fia.AlternativesContainerNode").getText();
		DefaultContentNode node = new DefaultContentNode(string);
		nodeList.add(node);
		
		List alternativeList = simulation.getAlternatives();
		// The alternatives heading stays a leaf unless the simulation has at least one non-null
		// alternative.
		for(int i = 0; alternativeList != null && i < alternativeList.size(); ++i)
		{
			FiaAlternative fiaAlt = (FiaAlternative) alternativeList.get(i);
			if(fiaAlt != null)
				node.setIsLeaf(false);
		}
		
		return nodeList;
    }
    
    public void setManagerProxy(ManagerProxy obj) 
    {
    	super.setManagerProxy(obj);
    	// Children are cleared first so that setting a proxy again does not duplicate alternative
    	// nodes. With no simulation or no alternatives, the node is left without children.
    	removeAllChildren();
    	Simulation simulation = (Simulation) getManager();	
    	if(simulation == null)
    	{
    		return;
    	}
    	
		List alternatives = simulation.getAlternatives();
		if(alternatives == null || alternatives.size() == 0)
			return;
		
		for(int i = 0; i < alternatives.size(); ++i)
		{
			FiaAlternative alt = (FiaAlternative) alternatives.get(i);
			if(alt != null)
			{
				DefaultAnalysisNode node = new DefaultAnalysisNode(alt);
				add(node);
			}
		}

	}

    public void displayPopupMenu(JTree tree, MouseEvent e)
	{
    	// A new renderer is installed on the tree every time the popup opens.
    	_treeRenderer = new AnalysisTreeCellRenderer(tree);
		tree.setCellRenderer(_treeRenderer);
		
		JPopupMenu popup = new JPopupMenu();
		
		popup = buildPopupMenu (popup);
		
         popup.show(tree,e.getX(),e.getY());
         
	}
    
    protected JPopupMenu buildPopupMenu(JPopupMenu popup)
	{
		JMenuItem menuItem;
		
		menuItem = BrowserI18n.getI18n("BrowserFrame.SetBaseMenu").createMenuItem();
		// This action command is what actionPerformed matches, ignoring case.
		menuItem.setActionCommand("setAsBase");
		menuItem.addActionListener(this);
		popup.add(menuItem);

		return popup;
	}

	@Override
	public void actionPerformed(ActionEvent e) 
	{
		if(e == null) return;
		
		Object obj = e.getSource();
		if(obj instanceof JMenuItem)
		{
			JMenuItem menuItem = (JMenuItem) obj;
			if("setAsBase".equalsIgnoreCase(menuItem.getActionCommand()))
			{
				setAsBaseAction();
			}
		}
	}

	private void setAsBaseAction() 
	{
		AnalysisTab aTab = Browser.getBrowserFrame().getAnalysisTab();
		// Does nothing unless the browser's analysis tab is the default kind.
		if( ! (aTab instanceof DefaultAnalysisTab))
			return;
		
		DefaultAnalysisTab dAnalysisTabl = (DefaultAnalysisTab) aTab;
		// The item is marked active in the renderer before the tab sets the base.
		_treeRenderer.setActiveItem(getAnalysisItem());
		dAnalysisTabl.setAsBase();
	}
	
	public AnalysisItem getBase()
	{
		return _treeRenderer.getActiveItem();
	}
    
    
}
