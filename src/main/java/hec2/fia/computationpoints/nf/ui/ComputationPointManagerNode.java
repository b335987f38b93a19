package hec2.fia.computationpoints.nf.ui;

import com.rma.editors.DataEditor;
import com.rma.ui.ManagerNode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * Project tree node for the study's computation point manager. The points are drawn and edited
 * on the map, so the node has no children; the popup offers the manager node's own entries.
 */
public class ComputationPointManagerNode extends ManagerNode
{
    public ComputationPointManagerNode()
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
