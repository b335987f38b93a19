/*
 * Copies an impact area set's shapefile and its companion files to a place the user picks. The
 * action finds the project's impact area sets, takes the only one or asks which to use, and saves
 * any unsaved edits. It then asks for the target and confirms before replacing an existing .shp.
 * exportShapefile copies each part that exists, and an IOException is shown as an error dialog.
 */
package hec2.fia.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec2.fia.model.ImpactAreaSetManager;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

/**
 * Exports the impact areas of an impact area set of the study as a polygon shapefile (with its
 * .dbf, .shx and .prj companions) at a place the user picks.
 */
public class ExportImpactAreaAction extends BrowserAction {

    /**
     * The companion files a shapefile is copied with, when they exist.
     */
    private static final String[] SHAPEFILE_PARTS = {".shp", ".shx", ".dbf", ".prj", ".cpg"};

    public ExportImpactAreaAction() {
        super("", null, "ExportImpactAreaAction");
        FiaActions.setTextAndIcon(this, "Fia.Export.ImpactAreas");
        setNeedsProject(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BrowserFrame frame = Browser.getBrowserFrame();
        Project project = frame.getCurrentProject();
        if (project == null) {
            return;
        }
        String title = (String) getValue(Action.NAME);
        List<ManagerProxy> sets = project.getManagerProxyListForType(ImpactAreaSetManager.class);
        if (sets.isEmpty()) {
            RMAIO.postWarning(frame, "The study has no impact areas to export.", title);
            return;
        }
        // The first set is used when it is the only one, and it is the preselected choice when
        // there are several.
        ManagerProxy proxy = sets.get(0);
        if (sets.size() > 1) {
            proxy = (ManagerProxy) JOptionPane.showInputDialog(frame, "Impact area set:", title,
                    JOptionPane.QUESTION_MESSAGE, null, sets.toArray(), proxy);
            // A cancelled choice returns null and ends the action.
            if (proxy == null) {
                return;
            }
        }
        ImpactAreaSetManager ias = (ImpactAreaSetManager) proxy.getManager();
        // Without a backing file there is nothing to copy.
        if (ias == null || ias.getFile() == null) {
            return;
        }
        // Unsaved edits are written first, so the export holds what the user sees.
        if (ias.isModified()) {
            ias.saveData();
        }

        JFileChooser chooser = new JFileChooser(project.getProjectDirectory());
        chooser.setDialogTitle(title);
        chooser.setFileFilter(new RMAFilenameFilter("shp", "Shapefile (*.shp)"));
        chooser.setSelectedFile(new File(RMAIO.userNameToFileName(ias.getName()) + ".shp"));
        if (chooser.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        // The extension is dropped so every part can be appended to the same base; "out/areas.shp"
        // becomes "out/areas".
        String target = RMAIO.getPathNoExtension(chooser.getSelectedFile().getAbsolutePath());
        // Only the .shp is checked; the companions at the target are replaced without asking.
        if (new File(target + ".shp").exists()
                && RMAIO.postYesNoWarning(frame, target + ".shp already exists. Replace it?") != JOptionPane.YES_OPTION) {
            return;
        }
        try {
            exportShapefile(ias.getFile().getAbsolutePath(), target);
        } catch (IOException ex) {
            RMAIO.postError(frame, ex.getMessage(), title);
        }
    }

    /**
     * Copies the shapefile at sourcePath with its companions to targetBase plus each extension.
     */
    private void exportShapefile(String sourcePath, String targetBase) throws IOException {
        // Companions are optional, but a missing .shp throws. Since .shp comes first in
        // SHAPEFILE_PARTS, nothing has been copied when that happens.
        String sourceBase = RMAIO.getPathNoExtension(sourcePath);
        for (String part : SHAPEFILE_PARTS) {
            File source = new File(sourceBase + part);
            if (source.exists()) {
                Files.copy(source.toPath(), new File(targetBase + part).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else if (".shp".equals(part)) {
                throw new IOException("The impact area file " + source.getPath() + " does not exist.");
            }
        }
    }
}
