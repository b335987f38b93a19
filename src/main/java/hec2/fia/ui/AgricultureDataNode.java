package hec2.fia.ui;

import com.rma.editors.DataEditor;
import com.rma.ui.ManagerNode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * Project tree node shared by the agriculture data managers (crop grids from HAZUS, from the NASS
 * cropland data layer, and the agriculture manager). The crop grid is the manager's content, so
 * the node has no children; the popup offers the manager node's own entries.
 */
public class AgricultureDataNode extends ManagerNode
{
    public AgricultureDataNode()
    {
        super("");
    }

    public List getContentNodes()
    {
        return new ArrayList();
    }

    public boolean isLeaf()
    {
        return true;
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
