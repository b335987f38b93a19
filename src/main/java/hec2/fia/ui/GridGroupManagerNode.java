package hec2.fia.ui;

import com.rma.editors.DataEditor;
import com.rma.ui.DefaultContentNode;
import com.rma.ui.ManagerNode;

import hec2.fia.model.ElevationMapManager;
import hec2.fia.model.GridGroupManager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * Project tree node for a grid group (one grid per event): the grids of the group are shown as
 * its content nodes, in the group's order.
 */
public abstract class GridGroupManagerNode extends ManagerNode
{
    protected GridGroupManagerNode()
    {
        super("");
    }

    public List getContentNodes()
    {
        // A fresh list is built on each call. A node with no manager yet, or a group with no grid
        // list, shows no children.
        List nodes = new ArrayList();
        GridGroupManager group = (GridGroupManager) getManager();
        if (group == null)
            return nodes;
        List<ElevationMapManager> grids = group.getElevationMapManagerList();
        // There is one content node per grid, in the group's order.
        for (int i = 0; grids != null && i < grids.size(); i++)
        {
            nodes.add(new DefaultContentNode(grids.get(i)));
        }
        return nodes;
    }

    public Icon getIcon()
    {
        return null;
    }

    public DataEditor getEditor()
    {
        return null;
    }
}
