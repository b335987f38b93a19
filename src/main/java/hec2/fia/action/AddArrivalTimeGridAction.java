/*
 * Browser action for importing arrival-time grids: it gives its parent a plain RGB color contour,
 * the value 160, ArrivalTimeManager as manager type and the ".atgrid" extension.
 */
package hec2.fia.action;

import com.rma.model.Project;

import hec2.fia.model.ArrivalTimeManager;

import javax.swing.Icon;

import rma.util.RGBColorContour;

public class AddArrivalTimeGridAction extends ImportGridBrowserAction {

    public AddArrivalTimeGridAction() {
        this("AddArrivalTimeGrid", null, null, "AddArrivalTimeGrid");
    }

    /**
     * Creates a new instance of AddArrivalTimeGridAction
     */
    public AddArrivalTimeGridAction(String name, Icon icon, Object methodContainer, String methodName) {
        super(name, icon, methodContainer, methodName,
                new RGBColorContour(),
                160, ArrivalTimeManager.class, ".atgrid");
    }

    @Override
    protected String createFilePath() {
        // A project file whose folder is C:/proj gives "C:/proj/inundation data".
        return Project.getCurrentProject().getProjectFile().getParent() + "/inundation data";
    }
}
