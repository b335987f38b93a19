/*
 * Keeps the inherited channel-modification tool but names ChannelModMouseAdapter as its adapter
 * class.
 */
package hec2.fia.watershed.client;

import hec2.watershed.client.ChannelModMapTool;

public class FiaChannelModMapTool extends ChannelModMapTool
{

	public FiaChannelModMapTool() {
		adapter = "hec2.fia.watershed.client.ChannelModMouseAdapter";
	}

}
