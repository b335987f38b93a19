package hec2.fia.ui.terrain;

import hec2.fia.ui.LeafManagerNode;

/**
 * Project tree node for a terrain model (ground elevation grid). The grid is its own content, so
 * the node has no children; the popup offers the manager node's own entries.
 */
public class TerrrainModelManagerNode extends LeafManagerNode
{
}
