package hec2.fia.ui;

/**
 * Project tree node for a depth x velocity grid group: a group of grids, one per event, listed under the node.
 */
public class DepthVelocityGroupManagerNode extends GridGroupManagerNode
{
    public DepthVelocityGroupManagerNode()
    {
        // Passes on the empty name that GridGroupManagerNode gives ManagerNode.
        super();
    }
}
