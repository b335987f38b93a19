package hec2.fia.editors;

import com.rma.ui.GenericNewObjectPanel;

import hec2.fia.model.Simulation;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;

/**
 * Panel used to create a new simulation. Derived classes supply the
 * simulation panel that is placed below the name fields.
 */
public class NewSimulationPanel extends GenericNewObjectPanel {

	SimulationPanel m_simulationPanel = null;

	/**
	 * Calls buildControls while the object is still being constructed.
	 */
	public NewSimulationPanel() {
		super();

		buildControls();
	}

	protected SimulationPanel createSimulationPanel() {
		return null;
	}

	public SimulationPanel getSimulationPanel() {
		return m_simulationPanel;
	}

	protected void buildControls() {

		// buildControls runs from the base constructor, so subclass fields are not yet initialised
		// when createSimulationPanel is called here; the override must not depend on them.
		m_simulationPanel = createSimulationPanel();

		add(m_simulationPanel, new GridBagConstraints(0, 4, 3, 1, 1.0, 1.0, 
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

		// A little surgery on the GenericNewObjectPanel
		// The base class doesn't allow for top insets with the Heading "Simulation name" so they are all crammed together
		int compCount = _namePanel.getComponentCount();
		// Removes only the first label whose text is empty, then stops, since removing shifts the
		// indices of the components after it.
		for(int i = 0; i < compCount; i++) {
			Component c = _namePanel.getComponent(i);
			if (c instanceof JLabel) {
				if(((JLabel)c).getText().equals("")) {
					_namePanel.remove(c);
					break;
				}
			}
		}

		setFileComponentsVisible(false);

	}
	public void setSimulation(Simulation simulation) {
		m_simulationPanel.setSimulation(simulation);
	}

}
