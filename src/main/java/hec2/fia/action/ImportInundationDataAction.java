package hec2.fia.action;

import com.rma.model.Project;

import hec2.fia.model.InnundationManager;

import javax.swing.Icon;

import rma.util.RGBColorContour;

/**
 * Imports depth (inundation) grids into the project's inundation data folder with an RGB contour
 * and the .depthgrid extension.
 */
public class ImportInundationDataAction extends ImportGridBrowserAction {

    /**
     * Creates the menu action, named from localized resources.
     */
    public ImportInundationDataAction() {
        // The blank name is replaced by the localized text and icon on the next line.
        this("", null, null, "ImportInundationData");
        FiaActions.setTextAndIcon(this, "Fia.InundationDataContainerNode.AddDepthGrid");
    }

    /**
     * Creates a new instance of ImportInundationDataAction
     */
    public ImportInundationDataAction(String name, Icon icon, Object methodContainer, String methodName) {
        // Depth grids are kept as InnundationManager data in .depthgrid files.
        super(name, icon, methodContainer, methodName,
                new RGBColorContour(),
                160, InnundationManager.class, ".depthgrid");
    }

    @Override
    protected String createFilePath() {
        // Read at each import, so the path follows whatever project is current then. This needs a
        // current project.
        return Project.getCurrentProject().getProjectFile().getParent() + "/inundation data";
    }
}
