package hec2.fia.ui;

/**
 * Project tree node for a duration grid group: a group of grids, one per event, listed under the node.
 */
public class DurationGroupManagerNode extends GridGroupManagerNode
{
    public DurationGroupManagerNode()
    {
        // Passes on the empty name that GridGroupManagerNode gives ManagerNode.
        super();
    }
}
