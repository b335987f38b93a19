package hec2.fia.ui;

/**
 * Project tree node for a depth grid group: a group of grids, one per event, listed under the node.
 */
public class InundationGroupManagerNode extends GridGroupManagerNode
{
    public InundationGroupManagerNode()
    {
        super();
    }
}
