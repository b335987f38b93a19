package hec2.fia.factories;

import com.rma.commands.CommandManager;
import com.rma.factories.AbstractNewObjectFactory;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec2.fia.commands.CreateSimmulationCommand;
import hec2.fia.editors.NewTimeSeriesSimulationPanel;
import hec2.fia.model.Simulation;
import hec2.fia.util.FiaI18n;

import javax.swing.JComponent;

/**
 * This class implements a factory that enables to create time series simulations
 */
public class NewTimeSeriesSimulationFactory extends AbstractNewObjectFactory {

    /**
     * Constructor
     */
    public NewTimeSeriesSimulationFactory() {
        super(FiaI18n.getI18n("Create.New.TimeSeries.Simulation"));
    }

    /**
     * 
     * @return Open object panel for the new time series simulation factory
     */
    @Override
    public JComponent createOpenObjectPanel() {
        // The open panel lists existing simulation names and starts browsing in the project folder
        // itself, unlike the new panel, which points at its "simulation" subfolder.
        GenericNewObjectPanel panel = new GenericNewObjectPanel();
        Project p = Project.getCurrentProject();
        panel.setExistingNamesList(p.getManagerListForType(Simulation.class));
        panel.setDirectory(p.getProjectFile().getParent());
        return panel;
    }

    @Override
    public void openObject(JComponent objectPanel) {}

    /**
     * Creates a time series simulation and return it
     *
     * @param objectPanel
     * @return Created time series simulation
     */
    @Override
    public Object createObject(JComponent objectPanel) {
        Object returnObj = null;
        // Any other panel type yields null, so callers must treat null as "nothing was created".
        if (objectPanel instanceof NewTimeSeriesSimulationPanel) {
            NewTimeSeriesSimulationPanel panel = (NewTimeSeriesSimulationPanel) objectPanel;
            Project project = Project.getCurrentProject();
            // Creation goes through the command manager rather than being built here, so the
            // command alone adds the simulation to the project.
            CreateSimmulationCommand cmd = new CreateSimmulationCommand(project, panel);
            CommandManager.getInstance().invokeCommand(cmd);
            returnObj = cmd.getSimulation();
        }
        return returnObj;
    }

    /**
     * 
     * @return A new object panel for the current time series simulation
     */
    @Override
    public JComponent createNewObjectPanel() {
        NewTimeSeriesSimulationPanel panel = new NewTimeSeriesSimulationPanel();
        Project p = Project.getCurrentProject();
        panel.setExistingNamesList(p.getManagerListForType(Simulation.class));
        // New simulations default to a "simulation" folder beside the project file. The path uses
        // "/" even on Windows.
        panel.setDirectory(p.getProjectFile().getParent() + "/simulation");
        // The panel needs a fresh simulation set before fillForm, which fills the form from it.
        panel.setSimulation(new Simulation());
        panel.fillForm();
        return panel;
    }

    @Override
    public boolean isAvailable() {
        // When the superclass says the factory is unavailable, this returns false. The
        // project check only runs when the superclass allows it.
        boolean available = super.isAvailable();
        if (super.isAvailable()) {
            Project p = Project.getCurrentProject();
            // Both a missing project and the no-project placeholder disable creation.
            if (p == null || p == Project.getNoProject()) {
                available = false;
            }
        }
        return available;
    }
}
