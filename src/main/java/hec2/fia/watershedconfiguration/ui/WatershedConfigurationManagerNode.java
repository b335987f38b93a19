package hec2.fia.watershedconfiguration.ui;

import hec2.fia.ui.LeafManagerNode;

/**
 * Project tree node for a watershed configuration. The configuration has no parts of its own to
 * list, so the node has no children; the popup offers the manager node's own entries.
 */
public class WatershedConfigurationManagerNode extends LeafManagerNode
{
}
