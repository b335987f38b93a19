package hec2.fia.ui.occupancytype;

import com.rma.editors.DataEditor;
import com.rma.ui.DefaultContentNode;
import com.rma.ui.ManagerNode;

import hec.model.CommonDataList;
import hec.model.DataStruct;

import hec2.fia.action.DeleteAllOccupancyTypesAction;
import hec2.fia.action.ImportOccupancyTypesFromHazusAction;
import hec2.fia.action.OccupancyTypeEditorAction;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPopupMenu;

/**
 * Project tree node for the study's occupancy types: each type is listed under the node, Edit
 * opens the occupancy type editor, and the popup imports the HAZUS occupancy types or deletes them
 * all. The study has one set of occupancy types, so it cannot be deleted or removed from the study.
 */
public class OccupancyTypeNode extends ManagerNode
{
    private Action[] _actions;

    public OccupancyTypeNode()
    {
        super("");
    }

    public List getContentNodes()
    {
        List nodes = new ArrayList();
        CommonDataList occupancyTypes = (CommonDataList) getManager();
        // With no list loaded, the node shows no children.
        if (occupancyTypes == null)
            return nodes;
        DataStruct[] types = occupancyTypes.getObjectArray();
        // A null array is treated as no types.
        for (int i = 0; types != null && i < types.length; i++)
        {
            nodes.add(new DefaultContentNode(types[i]));
        }
        return nodes;
    }

    public Icon getIcon()
    {
        return null;
    }

    public DataEditor getEditor()
    {
        // There is no DataEditor instance. hasEditor still returns true, and editing goes through
        // editManager instead.
        return null;
    }

    public boolean hasEditor()
    {
        return true;
    }

    public void editManager()
    {
        // The event's source is this node and its command is "edit".
        new OccupancyTypeEditorAction().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "edit"));
    }

    /** Importing the HAZUS occupancy types and deleting all of them. */
    protected void buildEditMenus(JPopupMenu popup)
    {
        // The actions are made on the first popup and reused by every later popup.
        if (_actions == null)
        {
            _actions = new Action[] {new ImportOccupancyTypesFromHazusAction(), new DeleteAllOccupancyTypesAction()};
        }
        for (Action action : _actions)
        {
            popup.add(action);
        }
    }

    public boolean canDelete()
    {
        return false;
    }

    public boolean canRemoveFromProject()
    {
        return false;
    }
}
