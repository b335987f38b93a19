/*
 * Empties a stream alignment's element vector after a yes/no warning. When the alignment is also a
 * Manager, it is marked modified and every browser map that contains it is repainted.
 */
package hec2.fia.action;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.model.Manager;

import hec.map.streamAlignment.StreamAlignmentIfc;

import hec2.fia.util.FiaI18n;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

import rma.util.RMAIO;

/**
 * Removes every stream of a stream alignment, after the user confirms, and repaints the maps that
 * show it.
 */
public class ClearStreamAlignmentAction extends AbstractAction {

    private final StreamAlignmentIfc _alignment;

    public ClearStreamAlignmentAction(StreamAlignmentIfc alignment) {
        _alignment = alignment;
        FiaActions.setTextAndIcon(this, "Fia.StreamAlignment.Clear");
        // With no alignment, the action stays disabled.
        setEnabled(alignment != null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // An empty alignment returns before the warning, so the user is not asked about nothing.
        if (_alignment == null || _alignment.getElementVector().isEmpty()) {
            return;
        }
        String warning = FiaI18n.getI18n("Fia.delete.warning").format(FiaI18n.getI18n("Fia.StreamAlignment.Clear.Streams").getText());
        // 0 is the "Yes" answer
        if (RMAIO.postYesNoWarning(Browser.getBrowserFrame(), warning) != 0) {
            return;
        }
        _alignment.getElementVector().clear();
        // Only a Manager can be marked modified and located on maps; any other alignment is just
        // emptied.
        if (_alignment instanceof Manager) {
            Manager manager = (Manager) _alignment;
            manager.setModified(true);
            List<MapSchematic> maps = Browser.getBrowserFrame().getMapSchematicsContainingManager(manager);
            for (MapSchematic map : maps) {
                map.getMapPanel().paintMap();
            }
        }
    }
}
