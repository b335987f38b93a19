/*
 * Extends the new-simulation form so that its lower panel is a TimeSeriesBasedSimulationPanel,
 * which the base constructor obtains by calling createSimulationPanel from buildControls. Each
 * public accessor casts getSimulationPanel() back to that type and forwards the call, so all of
 * them depend on the override below returning that panel type.
 */
package hec2.fia.editors;

import hec2.fia.model.Simulation;
import hec2.fia.model.TimeWindow;

import java.util.List;

/**
 * New simulation panel that uses a time series based simulation panel.
 */
@SuppressWarnings({ "rawtypes" })
public class NewTimeSeriesSimulationPanel extends NewSimulationPanel {

	public NewTimeSeriesSimulationPanel() {
		super();
	}

	public boolean computeWithUncertainty() {
		TimeSeriesBasedSimulationPanel simPanel = (TimeSeriesBasedSimulationPanel)getSimulationPanel();
		return simPanel.computeWithUncertainty();
	}

	public boolean computeProjectBenefits() {
		TimeSeriesBasedSimulationPanel simPanel = (TimeSeriesBasedSimulationPanel)getSimulationPanel();
		return simPanel.computeProjectBenefits();
	}

	public List getAlternativeList() {
		TimeSeriesBasedSimulationPanel simPanel = (TimeSeriesBasedSimulationPanel)getSimulationPanel();
		return simPanel.getSelectedAlternatives();
	}

	public String getHydrologyType() {
		TimeSeriesBasedSimulationPanel simPanel = (TimeSeriesBasedSimulationPanel)getSimulationPanel();
		return simPanel.getHydrologyType();
	}

	public TimeWindow getTimeWindow() {
		TimeSeriesBasedSimulationPanel simPanel = (TimeSeriesBasedSimulationPanel)getSimulationPanel();
		return simPanel.getSelectedTimeWindow();
	}

	// Runs from the base constructor, before this class's constructor body, so it must not rely on
	// any field that this subclass initialises.
	@Override
	protected SimulationPanel createSimulationPanel() {
		return new TimeSeriesBasedSimulationPanel();
	}

	public void fillForm() {
		((TimeSeriesBasedSimulationPanel)getSimulationPanel()).fillForm();
	}

	@Override
	public void setSimulation(Simulation simulation) {
		((TimeSeriesBasedSimulationPanel)getSimulationPanel()).setSimulation(simulation);
	}

}
