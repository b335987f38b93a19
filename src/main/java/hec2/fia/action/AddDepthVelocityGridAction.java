/*
 * Browser action for importing depth-velocity grids: it gives its parent a
 * DepthVelocityColorContour, the value 160, DepthVelocityManager as manager type and the ".dvgrid"
 * extension, and imports from the "inundation data" folder beside the project file.
 */
package hec2.fia.action;

import com.rma.model.Project;

import hec2.fia.map.DepthVelocityColorContour;
import hec2.fia.model.DepthVelocityManager;

import javax.swing.Action;
import javax.swing.Icon;

public class AddDepthVelocityGridAction extends ImportGridBrowserAction {
        /**
     * Creates a new instance of AddDepthVelocityGridAction
     */
    public AddDepthVelocityGridAction() {
        this("", null, null, "AddDepthVelocityGrid");
        // Replaces the empty name from the delegated constructor with a fixed, non-localized one.
        putValue(Action.NAME, "AddDepthVelocityGridAction");
    }   
    /**
     * Creates a new instance of AddDepthVelocityGridAction
     */
    public AddDepthVelocityGridAction(String name, Icon icon, Object methodContainer, String methodName) {
        super(name, icon, methodContainer, methodName,
                new DepthVelocityColorContour(),
                160, DepthVelocityManager.class, ".dvgrid");

    }
    
    @Override
    protected String createFilePath() {                
        // A project folder C:/proj yields "C:/proj/inundation data".
        return  Project.getCurrentProject().getProjectFile().getParent() + "/inundation data";        
    }    
}
