package hec2.fia.action;

import com.rma.model.Project;

import hec2.fia.model.TerrainModelManager;

import rma.util.RGBColorContour;

/**
 * Imports terrain (ground elevation) grids into the project's terrain folder with an RGB contour
 * and the .terrain extension.
 */
public class ImportTerrainDataAction extends ImportGridBrowserAction {

    public ImportTerrainDataAction() {
        super("", null, null, "ImportTerrainData",
                new RGBColorContour(),
                160, TerrainModelManager.class, ".terrain");
        // Text and icon are set after super, because they go on this instance.
        FiaActions.setTextAndIcon(this, "Fia.ImportTerrainData");
    }

    @Override
    protected String createFilePath() {
        // This needs a current project and follows whatever project is current at each import.
        return Project.getCurrentProject().getProjectFile().getParent() + "/terrain";
    }
}
