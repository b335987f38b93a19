package hec2.fia.ui.benefits;

import com.rma.model.ManagerProxy;

import hec2.fia.model.FiaAlternative;
import hec2.fia.model.Simulation;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import rma.swing.tree.CheckBoxNode;

/**
 * Tree node that represents a simulation; its children are the simulation's
 * alternatives, which can be selected.
 */
public class SimulationNode extends DefaultMutableTreeNode
{
    // has this simulation node been explored yet
    private boolean mExplored = false;
    // the simulation which this node represents
    private ManagerProxy mSimulationProxy = null;

    /**
     * creates a node for the given simulation proxy
     */
    public SimulationNode(ManagerProxy simulationProxy)
    {
        super(simulationProxy);
        mSimulationProxy = simulationProxy;
    }

    /**
     * allow this node to have children
     */
    public boolean getAllowsChildren()
    {
        return true;
    }

    // allow this node to be expandable
    public boolean isLeaf()
    {
        return false;
    }

    /**
     * has this simulation node been explored yet
     */
    public boolean isExplored()
    {
        return mExplored;
    }

    /**
     * sets this simulation node's explored state
     */
    public void setExplored(boolean val)
    {
        mExplored = val;
    }

    /**
     * adds this simulations alternatives as child nodes
     */
    public void explore()
    {
        // Assumes the proxy's manager is a Simulation; any other type throws a ClassCastException
        // here.
        Simulation simulation = (Simulation)mSimulationProxy.getManager();
        List alternatives = simulation.getAlternatives();
        // A null alternatives list adds no children, and null entries are skipped.
        for(int i = 0; alternatives != null && i < alternatives.size(); i++)
        {
            FiaAlternative alt = (FiaAlternative)alternatives.get(i);
            if(alt != null)
            {
                add(new AlternativeTreeNode(alt));
            }
        }
        // Marks the node explored even if no alternatives were added, so callers that check
        // isExplored will not explore it again.
        mExplored = true;
    }

    public String getSimRunClassName()
    {
        return null;
    }
    public String getSimStartDir()
    {
        return null;
    }

    /**
     * Returns the user objects of checked alternative children in child order; empty when none are
     * checked or the node is unexplored.
     */
    public List getSelectedSimulationRuns()
    {
        List runs = new ArrayList();
        for(int i = 0; i < getChildCount(); i++)
        {
            // Every child is assumed to be an AlternativeTreeNode, which holds as long as children
            // are only added by explore.
            AlternativeTreeNode altNode = (AlternativeTreeNode)getChildAt(i);
            if(altNode.isSelected())
            {
                runs.add(altNode.getUserObject());
            }
        }
        return runs;
    }

    public void cleanUp()
    {
    }

    //
    //
    // Inner Classes
    //
    //

    private class AlternativeTreeNode extends DefaultMutableTreeNode
            implements CheckBoxNode
    {
        /**
         * Checkbox state lives only on the node and starts unchecked on every explore.
         */
        boolean m_selected = false;

        public AlternativeTreeNode(Object userObj)
        {
            super(userObj);
        }

        public boolean isSelected()
        {
            return m_selected;
        }

        public void setSelected(boolean selected)
        {
            m_selected = selected;
        }

        public int getSelectionMode()
        {
            return 0;
        }
    }
}
