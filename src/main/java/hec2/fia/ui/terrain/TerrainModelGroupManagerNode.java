package hec2.fia.ui.terrain;

import hec2.fia.ui.GridGroupManagerNode;

/**
 * Project tree node for a terrain model group: the terrain grids of the group are listed under it.
 */
public class TerrainModelGroupManagerNode extends GridGroupManagerNode
{
    /**
     * All behavior comes from GridGroupManagerNode; this class adds nothing.
     */
    public TerrainModelGroupManagerNode()
    {
        super();
    }
}
