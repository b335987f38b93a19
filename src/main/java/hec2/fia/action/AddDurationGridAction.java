/*
 * Browser action for importing duration grids: it gives its parent a plain RGB color contour, the
 * value 160, DurationManager as manager type and the ".durationgrid" extension, reading from
 * "inundation data" beside the project file.
 */
package hec2.fia.action;

import com.rma.model.Project;

import hec2.fia.model.DurationManager;

import javax.swing.Action;
import javax.swing.Icon;

import rma.util.RGBColorContour;

public class AddDurationGridAction extends ImportGridBrowserAction {

    /**
     * Creates a new instance of AddDurationGridAction
     */
    public AddDurationGridAction() {
        this("", null, null, "AddDurationGrid");
        // Replaces the empty name from the delegated constructor with a fixed, non-localized one.
        putValue(Action.NAME, "AddDurationGridAction");
    }

    /**
     * Creates a new instance of AddDurationGridAction
     */
    public AddDurationGridAction(String name, Icon icon, Object methodContainer, String methodName) {
        super(name, icon, methodContainer, methodName,
                new RGBColorContour(),
                160, DurationManager.class, ".durationgrid");
    }

    @Override
    protected String createFilePath() {
        return Project.getCurrentProject().getProjectFile().getParent() + "/inundation data";
    }
}
