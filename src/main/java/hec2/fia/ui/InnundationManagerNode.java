package hec2.fia.ui;

/**
 * Project tree node for a depth (inundation) grid. The grid is its own content, so the node has no children; the
 * popup offers the manager node's own entries (display in map, save as, rename, delete, remove).
 */
public class InnundationManagerNode extends LeafManagerNode
{
}
