package hec2.fia.ui.terrain;

import com.rma.editors.DataEditor;
import com.rma.ui.ManagerNode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * Project tree node for a terrain model (ground elevation grid). The grid is its own content, so
 * the node has no children; the popup offers the manager node's own entries.
 */
public class TerrrainModelManagerNode extends ManagerNode
{
    public TerrrainModelManagerNode()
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
