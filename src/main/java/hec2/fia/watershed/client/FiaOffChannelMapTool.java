/*
 * Keeps the inherited off-channel tool but names OffChannelMouseAdapter as its adapter class.
 */
package hec2.fia.watershed.client;

import hec2.watershed.client.OffChannelMapTool;

public class FiaOffChannelMapTool extends OffChannelMapTool
{
	public FiaOffChannelMapTool() {
		adapter = "hec2.fia.watershed.client.OffChannelMouseAdapter";
	}

}
