/*
 * Copies an AgricultureGridManager from one project to another. The copy reads its data from the
 * source manager's file under the source project. It is then moved to the target project with a
 * renamed file path, saved and added there. Its crop data path is rebased to the same relative
 * path in the target. When that differs from the source path, the .dbf file and its .dbt and .mdx
 * companions are copied across.
 */
package hec2.fia.simulationimport.model.impl;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.Project;

import hec2.fia.model.AgricultureGridManager;
import hec2.fia.simulationimport.model.CopyManager;
import hec2.fia.simulationimport.model.SimulationImportException;

import java.util.logging.Level;
import java.util.logging.Logger;

public class AgricultureGridManagerCopy implements CopyManager {

    public boolean canHandleManager(com.rma.model.Manager m) {
        // Compares class names exactly, so subclasses of AgricultureGridManager are not handled
        // here.
        if (m == null || !AgricultureGridManager.class.getName().equals(m.getClass().getName())) {
            return false;
        } else {
            return true;
        }
    }

    public com.rma.model.Manager copyManager(Project fromProject, Project toProject, com.rma.model.Manager fromManager, String toManagerName, String duplicateSuffix) throws SimulationImportException {

        AgricultureGridManager toManager = null;
        try {
                // Builds an empty manager of the source's exact class through its no-argument
                // constructor; if that fails, the error is only logged and toManager stays null.
                toManager = (AgricultureGridManager) fromManager.getClass().newInstance();
        } catch (InstantiationException ex) {
            Logger.getLogger(DefaultCopyManagerImpl.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(DefaultCopyManagerImpl.class.getName()).log(Level.SEVERE, null, ex);
        }

        // If the target already holds a manager of this name and class, the suffix is added once,
        // e.g. "Crops" with suffix "_1" becomes "Crops_1"; the new name is not checked again.
        if (toProject.getManager(toManagerName, (Class) toManager.getClass()) != null) {
            toManagerName += duplicateSuffix;
        }

        toManager.setName(toManagerName);
        toManager.setDescription(fromManager.getDescription());
        String fromDataFilePath = ((AgricultureGridManager) fromManager).getCropDataFilePath();
        // Kept relative to the source project so it can be rebased onto the target.
        String fromDataFileRelPath = fromProject.getRelativePath(fromDataFilePath);

        RmaFile fromManagerFile = fromManager.getFile();
        String fromManagerReletivePath = fromProject.getRelativePath(fromManagerFile.getAbsolutePath());
        // replace swaps every occurrence of the old name, e.g. "fia/Crops/Crops.dat" renamed to
        // "Crops_1" gives "fia/Crops_1/Crops_1.dat".
        String toManagerRelativePath = fromManagerReletivePath.replace(fromManager.getName(), toManagerName);
        String toManagerPath = toProject.getAbsolutePath(toManagerRelativePath);
        RmaFile toManagerFile = FileManagerImpl.getFileManager().getFile(toManagerPath);

        // readData runs while the source file and project are set; only then are project, file and
        // name switched to the target, so the data comes from the source and the save uses the
        // target settings.
        toManager.setFile(fromManagerFile);
        toManager.setProject(fromProject);
        toManager.readData();
        toManager.setProject(toProject);
        toManager.setFile(toManagerFile);
        // The name is set again after readData, so the target name wins over anything read.
        toManager.setName(toManagerName);
        toManager.setCropDataFilePath(toProject.getAbsolutePath(fromDataFileRelPath));
        toManager.saveData();
        toProject.addManager(toManager);

        String gridFileDataPath = ((AgricultureGridManager) fromManager).getCropDataFilePath();
        String dstPath = fromProject.getRelativePath(gridFileDataPath);
        dstPath = toProject.getAbsolutePath(dstPath);
        // Equal paths mean both projects resolve to the same file, so nothing is copied.
        if (!dstPath.equals(gridFileDataPath)) {
            FileManager fm = FileManagerImpl.getFileManager();

            //copy the dbf, dbt, and mdx files
            RmaFile src = fm.getFile(gridFileDataPath);
            RmaFile dst = fm.getFile(dstPath);
            fm.copyFile(src, dst);

            // Companion paths come from text replacement: "crops.dbf" gives "crops.dbt" and then
            // "crops.mdx".
            gridFileDataPath = gridFileDataPath.replace(".dbf", ".dbt");
            dstPath = fromProject.getRelativePath(gridFileDataPath);
            dstPath = toProject.getAbsolutePath(dstPath);
            src = fm.getFile(gridFileDataPath);
            dst = fm.getFile(dstPath);
            fm.copyFile(src, dst);

            gridFileDataPath = gridFileDataPath.replace(".dbt", ".mdx");
            dstPath = fromProject.getRelativePath(gridFileDataPath);
            dstPath = toProject.getAbsolutePath(dstPath);
            src = fm.getFile(gridFileDataPath);
            dst = fm.getFile(dstPath);
            fm.copyFile(src, dst);
        }

        return toManager;
    }
}
