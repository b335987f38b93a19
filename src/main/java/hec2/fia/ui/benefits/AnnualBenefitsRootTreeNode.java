/*
 * Root of the simulation selection tree in the builder dialog: it holds one SimulationNode per
 * Simulation manager in the current project, collects the runs each child reports as selected, and
 * passes cleanUp on to every child.
 */
package hec2.fia.ui.benefits;

import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec2.fia.model.Simulation;

import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

public class AnnualBenefitsRootTreeNode extends DefaultMutableTreeNode
{
	public AnnualBenefitsRootTreeNode()
	{
		loadChildren();
	}

	public void loadChildren()
	{
		// With no current project the node keeps whatever children it already has.
		if (Project.getCurrentProject() == null)
		{
			return;
		}

		// Reloading replaces the earlier children instead of appending to them.
		removeAllChildren();
				
		List proxyList = Project.getCurrentProject().getManagerProxyListForType(Simulation.class);						
		for (int i = 0; i < proxyList.size(); i++)
		{
			ManagerProxy proxy = (ManagerProxy) proxyList.get(i);
			SimulationNode node = new SimulationNode( proxy );
			add(node);
		}
	}

	public List getSelectedSimulationRuns()
	{
		List runs = new Vector();
		for (int i = 0; i < getChildCount(); i++)
		{
			SimulationNode simNode = (SimulationNode) getChildAt(i);
			List nodeRuns = simNode.getSelectedSimulationRuns();
			for (int j = 0; j < nodeRuns.size(); j++)
			{
				runs.add(nodeRuns.get(j));
			}
		}
		return runs;
	}	
	
	public void cleanUp()
	{
		int numChildNodes = getChildCount();
		for( int i=0; i < numChildNodes; i++ )
		{
			SimulationNode simNode = (SimulationNode)getChildAt( i );
			simNode.cleanUp();
		}
	}
}
