package hec2.fia.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.model.Project;
import com.rma.util.I18n;

import hec2.fia.streamalignment.saimport.action.ImportStreamAlignmentAction;
import hec2.fia.util.FiaI18n;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * Menu action that imports a stream alignment from a line shapefile of the study's maps, through
 * the stream alignment import.
 */
public class ImportStreamAlignmentTreeAction extends BrowserAction {

    public ImportStreamAlignmentTreeAction() {
        super("", null, "ImportStreamAlignmentTreeAction");
        I18n i18n = FiaI18n.getI18n("Fia.Import.StreamAlignment");
        putValue(Action.NAME, i18n.getText());
        Icon icon = i18n.getIcon();
        if (icon != null) {
            putValue(Action.SMALL_ICON, icon);
        }
        setNeedsProject(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final Project project = Browser.getBrowserFrame().getCurrentProject();
        if (project == null) {
            return;
        }
        new ImportStreamAlignmentAction(project::getMaps).actionPerformed(e);
    }
}
