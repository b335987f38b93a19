package hec2.fia.simulationimport.model.impl;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.Project;

import hec2.fia.simulationimport.model.CopyManager;
import hec2.fia.simulationimport.model.SimulationImportException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A default implementation to be used if there isn't an explicit class to 
 * handle the copying of a specific manager.
 */
public class DefaultCopyManagerImpl implements CopyManager {

    /**
     * Accepts any manager, so it must be tried after the more specific copiers.
     */
    public boolean canHandleManager(com.rma.model.Manager m) {
        return true;
    }

    public com.rma.model.Manager copyManager(Project fromProject, Project toProject, com.rma.model.Manager fromManager, String toManagerName, String duplicateSuffix) throws SimulationImportException {

        Manager toManager = null;
        try {
            toManager = (Manager) fromManager.getClass().newInstance();
        } catch (InstantiationException ex) {
            Logger.getLogger(DefaultCopyManagerImpl.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(DefaultCopyManagerImpl.class.getName()).log(Level.SEVERE, null, ex);
        }

        //if a manager of the same name and type already exists in the
        //target project then append the duplicate suffix to the name.
        if (toProject.getManager(toManagerName, (Class) toManager.getClass()) != null) {
            toManagerName += duplicateSuffix;
        }

        toManager.setName(toManagerName);
        toManager.setDescription(fromManager.getDescription());

        RmaFile fromManagerFile = fromManager.getFile();
        String fromManagerReletivePath = fromProject.getRelativePath(fromManagerFile.getAbsolutePath());

        //replace the manager's name within its relative path with the toManagerName.
        String fromManagerName = fromManager.getName();
        String toManagerRelativePath = null;
        // A null or empty name would make replace invalid or meaningless, so the path is kept as
        // is.
        if (fromManagerName == null || fromManagerName.length() <= 0) {
            toManagerRelativePath = fromManagerReletivePath;
        } else {
            // Example: name "Run1", target "Run1_copy", path "Run1/Run1.xml" becomes
            // "Run1_copy/Run1_copy.xml".
            toManagerRelativePath = fromManagerReletivePath.replace(fromManager.getName(), toManagerName);
        }
        String toManagerPath = toProject.getAbsolutePath(toManagerRelativePath);
        RmaFile toManagerFile = FileManagerImpl.getFileManager().getFile(toManagerPath);

        // The copy reads its data through the source file and project, then is moved to the
        // destination before saving.
        toManager.setFile(fromManagerFile);
        toManager.setProject(fromProject);
        toManager.readData();
        toManager.setProject(toProject);
        toManager.setFile(toManagerFile);
        toManager.setName(toManagerName);

        //save the copied manager's data
        toManager.saveData();

        toProject.addManager(toManager);

        return toManager;

    }

}
