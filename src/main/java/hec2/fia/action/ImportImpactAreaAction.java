package hec2.fia.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.fia.model.ImpactAreaFolderFactory;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.model.lifesim.LifeSimModel;

import java.awt.event.ActionEvent;
import java.io.File;

/**
 * Menu action that imports impact areas from a polygon shapefile as a new impact area set: the
 * shapefile import writes the chosen polygons into the study's impact area folder, and the new
 * set (with its life loss model) is then added to the study and shown.
 */
public class ImportImpactAreaAction extends BrowserAction {

    public ImportImpactAreaAction() {
        // The blank name is replaced by the localized text and icon set on the next line.
        super("", null, "ImportImpactAreaAction");
        FiaActions.setTextAndIcon(this, "Fia.Import.ImpactAreas");
        setNeedsProject(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final Project project = Browser.getBrowserFrame().getCurrentProject();
        if (project == null) {
            return;
        }
        // The folder is made next to the project file before the import starts, and the import
        // writes its shapefile into it.
        File folder = ImpactAreaFolderFactory.createImpactAreaFolder(project.getProjectFile().getParentFile(), "");
        // This is fully qualified because that class has the same simple name as this one.
        final hec2.fia.impactarea.iaimport.action.ImportImpactAreaAction importer =
                new hec2.fia.impactarea.iaimport.action.ImportImpactAreaAction(new RmaFile(folder.getAbsolutePath()),
                        project::getMaps, project.getCoordinateReferenceSystem());
        // The set is added only from the finished listener. The name and output file are read from
        // the importer at that moment, not when the import starts.
        importer.addFinishedListener(() -> addImpactAreaSet(project, importer.getImpactAreaName(), importer.getOutputFile()));
        importer.runImpactAreaImport();
    }

    /**
     * Makes the impact area set of the written shapefile part of the study.
     */
    private void addImpactAreaSet(Project project, String name, RmaFile shapefile) {
        ImpactAreaSetManager ias = new ImpactAreaSetManager(name, "");
        ias.setProject(project);
        ias.setFile(shapefile);
        // The areas are read before the manager is added, so the study never holds an empty set.
        ias.readData();
        project.addManager(ias);
        // Makes the life loss model of the same name that the computes look up.
        LifeSimModel.getLifeSimModel(project, name);
        // Saved after both the set and its life loss model exist, so one save holds both.
        project.saveProject();
        BrowserFrame frame = Browser.getBrowserFrame();
        frame.displayManager(ias);
    }
}
