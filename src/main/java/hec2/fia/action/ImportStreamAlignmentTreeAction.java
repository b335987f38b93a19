package hec2.fia.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.model.Project;

import hec2.fia.streamalignment.saimport.action.ImportStreamAlignmentAction;

import java.awt.event.ActionEvent;

/**
 * Menu action that imports a stream alignment from a line shapefile of the study's maps, through
 * the stream alignment import.
 */
public class ImportStreamAlignmentTreeAction extends BrowserAction {

    public ImportStreamAlignmentTreeAction() {
        // The blank name is replaced by the localized text and icon below.
        super("", null, "ImportStreamAlignmentTreeAction");
        FiaActions.setTextAndIcon(this, "Fia.Import.StreamAlignment");
        setNeedsProject(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final Project project = Browser.getBrowserFrame().getCurrentProject();
        if (project == null) {
            return;
        }
        // The maps are passed as a supplier, so the import reads the project's maps when it asks
        // for them rather than at this point.
        new ImportStreamAlignmentAction(project::getMaps).actionPerformed(e);
    }
}
