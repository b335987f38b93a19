package hec2.fia.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;
import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;
import com.rma.util.I18n;

import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.CommonDataList;
import hec.model.DataListLoader;
import hec.watershed.client.ImpactAreaLocationsEditor;

import hec2.fia.util.FiaI18n;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;

/**
 * The class represents the Impact Area locations editor menu item added by the
 * Flood Impact Analysis (FIA) extension.
 */
public class EditAllImpactAreasAction extends BrowserAction implements ProjectListener {

    /**
     * Created on first use and kept, so later openings reuse the same editor.
     */
    ImpactAreaLocationsEditor _iale = null;

    public EditAllImpactAreasAction() {
        super("", null, "EditAllWatershedImpactAreasAction");
        I18n i18n = FiaI18n.getI18n("Fia.EditAllImpactAreas");
        putValue(Action.NAME, i18n.getText());
        putValue(Action.SMALL_ICON, i18n.getIcon());

        getActionList().add(this);
        // Registered as a static listener so project open and close toggle whether this is
        // enabled.
        Project.addStaticProjectListener(this);

    }

    ///////////////// IMPLEMENT INTERFACES //////////////////
    /**
     * Opens the impact area locations editor, creating it on first use.
     **/
    @Override
    public void actionPerformed(ActionEvent e) {
        BrowserFrame frame = Browser.getBrowserFrame();
        frame.setWaitCursor();
        try {
            if (_iale == null) {
                // Impact areas are looked up by class name in the common data list.
                CommonDataList cdl = DataListLoader.getDataListLoader().getCommonDataList("hec.watershed.model.ImpactArea");
                _iale = new ImpactAreaLocationsEditor(frame, false, cdl);
            }
            // The alignment is set again on every open because the project may have changed; it
            // may be null.
            _iale.setAlignment(getStreamAlignment());
            // The form is refilled on each open so it shows current data.
            _iale.fillForm();
            _iale.setVisible(true);
        } finally {
            frame.setDefaultCursor();
        }
    }

    /**
     * Convenience method to get the current stream alignment
     * @return - current alignment
     */
    public StreamAlignmentIfc getStreamAlignment() {

        Project project = Browser.getBrowserFrame().getCurrentProject();
        if (project == null) {
            return null;
        }
        List l = project.getManagerListForType(StreamAlignmentContainer.class);
        // Returns the first alignment container, or null if there is none or no project is open.
        if (l.size() > 0) {
            return (StreamAlignmentIfc) l.get(0);
        }
        return null;
    }

    /////////// IMPLEMENT PROJECT LISTENER ///////////////
    /**
     * Implementation of the project listener interface.
     * When a project is opened, this action should be enabled.
     * This method will ensure that is.
     */
    public void projectOpened(ProjectEvent pe) {
        setEnabled(true);
    }

    /**
     * This method will be called by the project listener interface when a
     * project is closed.  Since there is no project, this action should be
     * disabled.  This method will ensure that is.
     */
    public void projectClosed(ProjectEvent pe) {
        setEnabled(false);
    }

    /**
     * This method is implemented in the project listener interface.
     */
    public void childProjectOpened(ProjectEvent pe) {
    }

    /**
     * This method is implemented in the project listener interface.
     */
    public void childProjectClosed(ProjectEvent pe) {
    }

    /**
     * This method is implemented in the project listener interface.
     */
    public void projectLoaded(ProjectEvent pe) {
    }

    /**
     * This method is implemented in the project listener interface.
     */
    public void projectSaved(ProjectEvent pe) {
    }
}
