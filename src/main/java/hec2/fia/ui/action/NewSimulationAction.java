/*
 * Browser action whose getObjectClass returns Simulation for the NewObjectBrowserAction base.
 */
package hec2.fia.ui.action;

import hec2.fia.model.Simulation;

public class NewSimulationAction extends NewObjectBrowserAction {
	public NewSimulationAction() {
		super("", null, "NewSimulationAction");
	}
	
	public Class getObjectClass() {
		return Simulation.class;
	}
}
