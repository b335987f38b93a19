/*
 * Deprecated panel for creating inundation simulations: it plugs an InundationBasedSimulationPanel
 * into NewSimulationPanel and forwards set, fill, save and get calls to it.
 */
package hec2.fia.editors;

import hec2.fia.model.Simulation;

@Deprecated
public class NewInundationSimulationPanel extends NewSimulationPanel {

    @Override
    protected SimulationPanel createSimulationPanel() {
        InundationBasedSimulationPanel panel = new InundationBasedSimulationPanel();
        return panel;
    }

    public void saveSimulation() {
        // The casts hold only while getSimulationPanel returns the panel created by
        // createSimulationPanel.
        InundationBasedSimulationPanel panel = (InundationBasedSimulationPanel) getSimulationPanel();
        panel.saveForm();
    }

    public Simulation getSimulation() {
        InundationBasedSimulationPanel panel = (InundationBasedSimulationPanel) getSimulationPanel();
       return panel.getSimulation();
    }

    @Override
    public void setSimulation(Simulation simulation) {
        InundationBasedSimulationPanel panel = (InundationBasedSimulationPanel) getSimulationPanel();
        panel.setSimulation(simulation);
    }

    public void fillForm() {
       InundationBasedSimulationPanel panel = (InundationBasedSimulationPanel) getSimulationPanel();
       panel.fillForm();
    }


}
