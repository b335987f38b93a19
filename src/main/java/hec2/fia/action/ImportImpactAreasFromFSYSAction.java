/*
 * Imports an .fsys impact area system chosen by the user into the current project as a shapefile
 * in the project's impact area folder. After the file is picked, a unique impact area set name is
 * settled on. ImportFsysEngine then copies the data to <name>.shp, and every manager it returns is
 * added to the project. Project open and close events enable and disable the action.
 */
package hec2.fia.action;

import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;
import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.Project;
import com.rma.util.I18n;

import hec2.fia.impactarea.fsys.ImportFsysEngine;
import hec2.fia.model.ImpactAreaFolderFactory;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.util.FiaI18n;
import hec2.windows.WindowManager;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

public class ImportImpactAreasFromFSYSAction extends AbstractAction implements ProjectListener{
    public ImportImpactAreasFromFSYSAction() {
        super("");
        I18n i18n = FiaI18n.getI18n("Fia.Import.ImpactAreas");
        // Only the icon is set; the action text stays the empty string passed to super.
        putValue(Action.SMALL_ICON, i18n.getIcon());
    }
    
    public void actionPerformed(ActionEvent e) {
        Project p = Project.getCurrentProject();
        // The impact area folder is resolved against the directory holding the project file, with
        // an empty second argument.
        File f = ImpactAreaFolderFactory.createImpactAreaFolder(p.getProjectFile().getParentFile(), "");
        String outputPath = f.getAbsolutePath();
        JFileChooser fileChooser = new JFileChooser(p.getProjectDirectory());
        fileChooser.setFileFilter(new RMAFilenameFilter("fsys", "Impact Area System (*.fsys)"));
        int showOpenDialog = fileChooser.showOpenDialog(WindowManager.getDefault().getMainWindow());
        // Cancel, closing the dialog and a chooser error all end the import here.
        if( showOpenDialog != JFileChooser.APPROVE_OPTION ) {
            return;
        }
        File selectedFile = fileChooser.getSelectedFile();
        String selectedFileName = selectedFile.getName();
        // String.replace drops every occurrence of ".fsys", so levees.fsys gives the default set
        // name levees.
        String iasName = selectedFileName.replace(".fsys", "");
        
        // The prompt repeats until a new unused name is typed. A cancelled prompt returns null, which
        // ends the import.
        while( iasName == null || iasName.isEmpty() || p.getManager(iasName, ImpactAreaSetManager.class) != null ) {
            iasName = JOptionPane.showInputDialog("The selected name already exists.\n Please enter a new impact area set name", "");
            if( iasName == null ) {
                return;
            }
        }
        // The shapefile is named after the settled set name, for example levees.shp inside the
        // impact area folder.
        String outputFileName = iasName + ".shp";
        
        outputPath = outputPath + File.separator + outputFileName;
        ImportFsysEngine engine = new ImportFsysEngine();
        try {
            List<Manager> copyFsysToShapefile = engine.copyFsysToShapefile(new RmaFile(selectedFile.getAbsolutePath()), null, new RmaFile(outputPath));
            // Each returned manager is registered with the project, and only when the copy returns
            // normally.
            for(Manager manager : copyFsysToShapefile){
                p.addManager(manager);
            }
        } catch (IOException ex) {
            // An I/O failure is shown to the user and logged at SEVERE, and the project is left
            // without new managers.
            RMAIO.postError(WindowManager.getDefault().getMainWindow(), ex.getMessage());
            Logger.getLogger(ImportImpactAreasFromFSYSAction.class.getName()).log(Level.SEVERE, "Error occured while importing FSYS file", ex);
        }
    }

    /**
     * Enabled on project open and disabled on close; the other project events are ignored.
     */
    public void projectOpened(ProjectEvent evt) {
        setEnabled(true);
    }

    public void projectClosed(ProjectEvent evt) {
        setEnabled(false);
    }

    public void childProjectOpened(ProjectEvent evt) {}

    public void childProjectClosed(ProjectEvent evt) {}

    public void projectLoaded(ProjectEvent evt) {}

    public void projectSaved(ProjectEvent evt) {}
}
