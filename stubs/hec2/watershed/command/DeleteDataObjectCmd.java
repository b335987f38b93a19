/* Stand-in for hec2.watershed.command.DeleteDataObjectCmd of the outside framework: an undoable command that removes a data object from its study data list. */
package hec2.watershed.command;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.commands.AbstractCommand;

import hec.model.CommonDataList;
import hec.model.DataListLoader;
import hec.model.DataObject;

import java.util.List;

public class DeleteDataObjectCmd extends AbstractCommand {

    private final DataObject _dataObject;
    private final String _glyphClass;

    public DeleteDataObjectCmd(DataObject dobj, String glyphClass) {
        _dataObject = dobj;
        _glyphClass = glyphClass;
    }

    public DataObject getDataObject() {
        return _dataObject;
    }

    public boolean doCommand() {
        boolean removed = getList().removeObject(_dataObject.getId());
        repaint();
        return removed;
    }

    public boolean undoCommand() {
        getList().addNewObject(_dataObject);
        repaint();
        return true;
    }

    public String getCommandMessage() {
        return "Deleted " + _dataObject.getName();
    }

    private CommonDataList getList() {
        return DataListLoader.getDataListLoader().getCommonDataList(_dataObject.getClass().getName());
    }

    /** Repaints the maps that show a glyph of the command's glyph class. */
    private void repaint() {
        List maps = Browser.getBrowserFrame().getMapSchematicList();
        for (Object o : maps) {
            MapSchematic map = (MapSchematic) o;
            if (map.getMapPanel().findGlyphOfClass(_glyphClass) != null) {
                map.paintMap();
            }
        }
    }
}
