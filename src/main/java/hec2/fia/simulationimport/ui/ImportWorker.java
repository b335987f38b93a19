package hec2.fia.simulationimport.ui;

import com.rma.model.Project;

import hec2.fia.simulationimport.model.RenameMap;
import hec2.fia.simulationimport.model.SimulationImportController;

import javax.swing.SwingWorker;

/**
 *
 * This SwingWorker simply obtains the default SimulationImportController and runs an import operation.
 */
public class ImportWorker
        extends SwingWorker<Object, Object> {

    //name of the simulation being imported.
    private final String mSimulationName;

    //The project being modified by applying changes from other projects.
    private final Project mToProject;

    //The project that contains data which needs to be applied to the 'to' project.
    private final Project mFromProject;

    /**
     * Runs one import with a fresh, empty RenameMap.
     */
    public ImportWorker(Project fromProject, Project toProject, String simulationName) {
        mFromProject = fromProject;
        mToProject = toProject;
        mSimulationName = simulationName;
    }

    @Override
    protected Object doInBackground() throws Exception {
        // Any exception from the import is kept by SwingWorker and comes back from get, not from
        // here.
        SimulationImportController i = SimulationImportController.getDefault();
        i.runImport(mFromProject, mToProject, mSimulationName, new RenameMap());
        return null;
    }
}
