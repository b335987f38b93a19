/*
 * Keeps the inherited diversion tool but names DiversionMouseAdapter as its adapter class.
 */
package hec2.fia.watershed.client;

import hec2.watershed.client.DiversionMapTool;

public class FiaDiversionMapTool extends DiversionMapTool
{
	public FiaDiversionMapTool() {
		adapter = "hec2.fia.watershed.client.DiversionMouseAdapter";
	}
}
