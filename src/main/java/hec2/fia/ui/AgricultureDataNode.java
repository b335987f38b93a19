package hec2.fia.ui;

/**
 * Project tree node shared by the agriculture data managers (crop grids from HAZUS, from the NASS
 * cropland data layer, and the agriculture manager). The crop grid is the manager's content, so
 * the node has no children; the popup offers the manager node's own entries.
 */
public class AgricultureDataNode extends LeafManagerNode
{
}
