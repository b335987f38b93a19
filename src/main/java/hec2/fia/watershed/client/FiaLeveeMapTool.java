/*
 * Keeps the inherited levee tool but names LeveeMouseAdapter as its adapter class.
 */
package hec2.fia.watershed.client;

import hec2.watershed.client.LeveeMapTool;

public class FiaLeveeMapTool extends LeveeMapTool
{
	public FiaLeveeMapTool() {
		adapter = "hec2.fia.watershed.client.LeveeMouseAdapter";
	}
}
