package hec2.fia.ui;

/**
 * Project tree node for an arrival time grid group: a group of grids, one per event, listed under the node.
 */
public class ArrivalTimeGroupManagerNode extends GridGroupManagerNode
{
    public ArrivalTimeGroupManagerNode()
    {
        // Passes on the empty name that GridGroupManagerNode gives ManagerNode.
        super();
    }
}
