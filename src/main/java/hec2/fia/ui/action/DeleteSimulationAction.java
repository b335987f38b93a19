/*
 * Browser delete action that reports Simulation as its object class, built with an empty name and
 * null second argument.
 */
package hec2.fia.ui.action;

import hec2.fia.model.Simulation;

public class DeleteSimulationAction extends DeleteBrowserObjectAction
{

	public DeleteSimulationAction()
	{
		super("", null, "DeleteSimulationAction");
	}

	public Class getObjectClass()
	{
		return Simulation.class;
	}
}
