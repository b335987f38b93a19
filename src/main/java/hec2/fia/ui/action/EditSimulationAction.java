/*
 * Browser edit action that reports Simulation as its object class, built with an empty name and
 * null second argument.
 */
package hec2.fia.ui.action;

import hec2.fia.model.Simulation;

public class EditSimulationAction extends EditBrowserObjectAction
{

	public EditSimulationAction()
	{
		super("", null, "EditSimulationAction");
	
	}

	public Class getObjectClass()
	{
		return Simulation.class;
	}
}
