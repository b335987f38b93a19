package hec2.fia.action;

import com.rma.model.Project;
import com.rma.util.I18n;

import hec2.fia.model.TerrainModelManager;
import hec2.fia.util.FiaI18n;

import javax.swing.Action;
import javax.swing.Icon;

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
        I18n i18n = FiaI18n.getI18n("Fia.ImportTerrainData");
        putValue(Action.NAME, i18n.getText());
        Icon icon = i18n.getIcon();
        if (icon != null) {
            putValue(Action.SMALL_ICON, icon);
        }
    }

    @Override
    protected String createFilePath() {
        return Project.getCurrentProject().getProjectFile().getParent() + "/terrain";
    }
}
