package hec2.fia.ui;

import com.rma.editors.DataEditor;
import com.rma.ui.ManagerNode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * Project tree node for a depth (inundation) grid. The grid is its own content, so the node has no children; the
 * popup offers the manager node's own entries (display in map, save as, rename, delete, remove).
 */
public class InnundationManagerNode extends ManagerNode
{
    public InnundationManagerNode()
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
