package hec2.fia.computationpoints.nf.ui;

import hec2.fia.ui.LeafManagerNode;

/**
 * Project tree node for the study's computation point manager. The points are drawn and edited
 * on the map, so the node has no children; the popup offers the manager node's own entries.
 */
public class ComputationPointManagerNode extends LeafManagerNode
{
}
