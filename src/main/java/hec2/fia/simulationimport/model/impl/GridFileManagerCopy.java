/*
 * Claims any manager that is a Simulation.GridMap, including subclasses, and returns null for it
 * instead of a copy, which the copy contract reads as a failed copy.
 */
package hec2.fia.simulationimport.model.impl;

import com.rma.model.Manager;
import com.rma.model.Project;

import hec2.fia.model.Simulation;
import hec2.fia.simulationimport.model.SimulationImportException;

public class GridFileManagerCopy extends DefaultCopyManagerImpl {

    @Override
    public boolean canHandleManager(com.rma.model.Manager m) {
        return m instanceof Simulation.GridMap;
    }

    @Override
    public Manager copyManager(Project fromProject, Project toProject, Manager fromManager, String toManagerName, String duplicateSuffix) throws SimulationImportException {
        return null;
    }
}
