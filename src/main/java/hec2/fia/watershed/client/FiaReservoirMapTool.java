/*
 * Keeps the inherited reservoir tool but names ResMouseAdapter as its adapter class.
 */
package hec2.fia.watershed.client;

import hec2.watershed.client.ReservoirMapTool;

public class FiaReservoirMapTool extends ReservoirMapTool
{
	public FiaReservoirMapTool() {
		adapter = "hec2.fia.watershed.client.ResMouseAdapter";
	}
}
