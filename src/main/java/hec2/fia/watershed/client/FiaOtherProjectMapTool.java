/*
 * Keeps the inherited other-project tool and replaces only the adapter, naming
 * OtherProjectMouseAdapter by class name.
 */
package hec2.fia.watershed.client;

import hec2.watershed.client.OtherProjectMapTool;

public class FiaOtherProjectMapTool extends OtherProjectMapTool {
	/**
	 * Creates a new FiaOtherProjectMapTool object.
	 */
	public FiaOtherProjectMapTool() {
		adapter = "hec2.fia.watershed.client.OtherProjectMouseAdapter";
	}
}
