package hec2.fia.simulationimport.model;

import com.rma.model.Manager;
import com.rma.model.Project;

/**
 * Objects that implement this interface allow a manager to be copied.
 * They also define if a manager can be copied using them.
 */
public interface CopyManager {

    /**
     * Determine if this object can handle the provided manager
     * @param m the manager to copy
     * @return true if this can handle the manager.
     */
    public boolean canHandleManager(Manager m);

    /**
     * Copy a manager from one project to another.
     *
     * @param fromProject The project where the manager exists.
     * @param toProject The project where the copied manager will reside.
     * @param fromManager the manager to copy.
     * @param toManagerName the name of the manager to copy into the new project.
     * @param duplicateSuffix the suffix appended to the copied name if a manager
     * of the same type and name already exists within the toProject.
     *
     * @return the manager that is copied or null if a copy failed.
     * @throws SimulationImportException
     */
    public Manager copyManager(Project fromProject, Project toProject, Manager fromManager, String toManagerName, String duplicateSuffix) throws SimulationImportException;
}
