/*
 * Copies an ImpactAreaSetManager with the default copy, then rebases its agriculture grid crop
 * path from the source project onto the same relative path in the target and saves again. Only the
 * stored path changes; the crop file itself is not copied. Matching is by exact class name, so
 * subclasses are not matched.
 */
package hec2.fia.simulationimport.model.impl;

import com.rma.model.Manager;
import com.rma.model.Project;

import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.simulationimport.model.SimulationImportException;

@Deprecated
public class ImpactAreaSetManagerCopy extends DefaultCopyManagerImpl {

    @Override
    public boolean canHandleManager(com.rma.model.Manager m) {
        return m != null && m.getClass().getName().equals(ImpactAreaSetManager.class.getName());
    }

    @Override
    public Manager copyManager(Project fromProject, Project toProject, Manager fromManager, String toManagerName, String duplicateSuffix) throws SimulationImportException {

        ImpactAreaSetManager im = (ImpactAreaSetManager) super.copyManager(fromProject, toProject, fromManager, toManagerName, duplicateSuffix);
        // Read from the copy, which after the default copy's readData holds the path stored by the
        // source manager.
        String agGridPathName = im.getAgricultureGridCropPath();
        agGridPathName = fromProject.getRelativePath(agGridPathName);
        agGridPathName = toProject.getAbsolutePath(agGridPathName);
        im.setAgricultureGridCropPath(agGridPathName);
        im.saveData();

        return im;
    }
}
