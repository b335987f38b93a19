/*
 * Copies an AgricultureNASSManager between projects. It reads from the source file under the
 * source project, then switches to the target project, a renamed file and the target name. Both
 * the crop data path and the NASS data path are rebased to the same relative paths in the target
 * before the copy is saved and registered. Then, where a rebased path differs from its source, the
 * crop .dbf file (with any .dbt and .mdx companions present) and the NASS data file are copied. A
 * missing main file raises SimulationImportException, and after the copies the manager is saved
 * again.
 */
package hec2.fia.simulationimport.model.impl;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.Project;

import hec2.fia.model.AgricultureNASSManager;
import hec2.fia.simulationimport.model.CopyManager;
import hec2.fia.simulationimport.model.SimulationImportException;

import java.util.logging.Level;
import java.util.logging.Logger;

public class AgricultureNassGridManagerCopy implements CopyManager {

    public boolean canHandleManager(com.rma.model.Manager m) {
        // Exact class-name match, so subclasses are not handled here.
        if (m == null || !AgricultureNASSManager.class.getName().equals(m.getClass().getName())) {
            return false;
        } else {
            return true;
        }
    }

    public com.rma.model.Manager copyManager(Project fromProject, Project toProject, com.rma.model.Manager fromManager, String toManagerName, String duplicateSuffix) throws SimulationImportException {

        AgricultureNASSManager toManager = null;
        try {
            // A failed reflective construction is only logged, and toManager stays null.
            toManager = (AgricultureNASSManager) fromManager.getClass().newInstance();
        } catch (InstantiationException ex) {
            Logger.getLogger(DefaultCopyManagerImpl.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(DefaultCopyManagerImpl.class.getName()).log(Level.SEVERE, null, ex);
        }

        // The suffix is added once when the target already has a manager of this name and class.
        if (toProject.getManager(toManagerName, (Class) toManager.getClass()) != null) {
            toManagerName += duplicateSuffix;
        }

        toManager.setName(toManagerName);
        toManager.setDescription(fromManager.getDescription());

        RmaFile fromManagerFile = fromManager.getFile();
        String fromManagerReletivePath = fromProject.getRelativePath(fromManagerFile.getAbsolutePath());
        // Every occurrence of the old name in the relative path is replaced by the new name.
        String toManagerRelativePath = fromManagerReletivePath.replace(fromManager.getName(), toManagerName);
        String toManagerPath = toProject.getAbsolutePath(toManagerRelativePath);
        RmaFile toManagerFile = FileManagerImpl.getFileManager().getFile(toManagerPath);

        toManager.setFile(fromManagerFile);
        toManager.setProject(fromProject);
        toManager.readData();

        // The data paths are read from the copy after readData, so they are the paths stored in
        // the source manager's data.
        String fromNassDataFilePath = toManager.getNassDataFilePath();
        String fromCropDataFilePath = toManager.getCropDataFilePath();

        // The manager still belongs to the source project here, so these paths are relative to
        // that project.
        String fromNassDataFileRelPath = toManager.getRelativePath(fromNassDataFilePath);
        String fromCropDataFileRelPath = toManager.getRelativePath(fromCropDataFilePath);

        toManager.setProject(toProject);
        toManager.setFile(toManagerFile);
        toManager.setName(toManagerName);
        toManager.setCropDataFilePath(toProject.getAbsolutePath(fromCropDataFileRelPath));
        toManager.setNassDataFilePath(toProject.getAbsolutePath(fromNassDataFileRelPath));
        toManager.saveData();
        // The manager is saved and added before any data file is copied; if a copy below throws,
        // the manager stays in the target project.
        toProject.addManager(toManager);

        FileManager fm = FileManagerImpl.getFileManager();
        String dstPath = toProject.getAbsolutePath(fromCropDataFileRelPath);
        // Identical paths mean both projects resolve to the same file, so no copy is made.
        if (!dstPath.equals(fromCropDataFilePath)) {
            if (!fm.fileExists(fromCropDataFilePath)) {
                throw new SimulationImportException("Files \"" + fromCropDataFilePath + "\" does not exist!");
            }
            RmaFile src = fm.getFile(fromCropDataFilePath);
            RmaFile dst = fm.getFile(dstPath);
            fm.copyFile(src, dst);

            // Companions are optional: each is copied only if it exists, e.g. "crops.dbf" leads to
            // checks for "crops.dbt" and "crops.mdx".
            String temp = fromCropDataFilePath.replace(".dbf", ".dbt");
            if (fm.fileExists(temp)) {
                dstPath = fromProject.getRelativePath(temp);
                dstPath = toProject.getAbsolutePath(dstPath);
                src = fm.getFile(temp);
                dst = fm.getFile(dstPath);
                fm.copyFile(src, dst);
            }

            temp = fromCropDataFilePath.replace(".dbf", ".mdx");
            if (fm.fileExists(temp)) {
                dstPath = fromProject.getRelativePath(temp);
                dstPath = toProject.getAbsolutePath(dstPath);
                src = fm.getFile(temp);
                dst = fm.getFile(dstPath);
                fm.copyFile(src, dst);
            }
        }

        dstPath = toProject.getAbsolutePath(fromNassDataFileRelPath);
        // Same rule for the NASS file: it is skipped when the paths match and must exist
        // otherwise.
        if (!fromNassDataFilePath.equals(dstPath)) {
            if (!fm.fileExists(fromNassDataFilePath)) {
                throw new SimulationImportException("Files \"" + fromNassDataFilePath + "\" does not exist!");
            }
            RmaFile src = fm.getFile(fromNassDataFilePath);
            RmaFile dst = fm.getFile(dstPath);
            fm.copyFile(src, dst);
        }
        // Saved again once all data files are in place in the target.
        toManager.saveData();
        return toManager;
    }
}
