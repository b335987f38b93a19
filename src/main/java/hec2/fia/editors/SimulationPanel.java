/*
 * Holds a Simulation reference through setSimulation and getSimulation, lays out no controls, and
 * its getHydrologyType always returns null.
 */
package hec2.fia.editors;

import hec2.fia.model.Simulation;

import javax.swing.JPanel;

public class SimulationPanel extends JPanel
{
	public static final int TIME_WINDOW = 0;
	public static final int INUNDATION_MAP = 1;
	protected Simulation mSimulation;
	public SimulationPanel()
	{
		buildControls();
	}
	private void buildControls()
	{
		
	}
	public String getHydrologyType()
	{
		return null;
	}
	
	public void setSimulation(Simulation simulation)
	{
		mSimulation = simulation;
	}
	public Simulation getSimulation()
	{
		return mSimulation;
	}
}
