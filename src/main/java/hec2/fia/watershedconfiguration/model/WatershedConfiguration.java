package hec2.fia.watershedconfiguration.model;

import hec2.fia.model.ProjectConfiguration;

/**
 * A watershed condition (its reservoirs, levees, diversions, channel modifications, off-channel
 * storage and other projects), shown in the project tree by WatershedConfigurationManagerNode; the
 * data and map tools are ProjectConfiguration's.
 */
public class WatershedConfiguration extends ProjectConfiguration {
}
