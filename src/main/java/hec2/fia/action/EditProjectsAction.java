/*
 * Shows the projects list editor for the current stream alignment, with a wait cursor while the
 * editor is prepared. The editor is created on first use and reused on later invocations.
 */
package hec2.fia.action;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.util.I18n;

import hec.model.DataListLoader;
import hec.watershed.client.ProjectsListEditor;

import hec2.fia.util.FiaI18n;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class EditProjectsAction extends AbstractAction {

    /**
     * Created lazily on the first action and kept for the life of this action.
     */
    ProjectsListEditor _ple = null;

    public EditProjectsAction() {
        I18n i18n = FiaI18n.getI18n("Fia.Watershed.Projects.Edit");
        putValue(Action.NAME, i18n.getText());
        putValue(Action.SMALL_ICON, i18n.getIcon());
    }

    public void actionPerformed(ActionEvent e) {
        BrowserFrame frame = Browser.getBrowserFrame();
        try {
            frame.setWaitCursor();
            if (_ple == null) {
                _ple = new ProjectsListEditor(frame, true);
            }
            // The alignment is set and the form refilled on every invocation, so a reused editor
            // shows the data list loader's current stream alignment.
            _ple.setAlignment(DataListLoader.getDataListLoader().getStreamAlignment());
            _ple.fillForm();
            _ple.setEditable(true);
            _ple.setVisible(true);
            frame.repaint();
        } finally {
            // The default cursor is restored even if building or showing the editor throws.
            frame.setDefaultCursor();
        }
    }
}
