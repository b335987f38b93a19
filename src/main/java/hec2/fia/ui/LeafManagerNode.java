package hec2.fia.ui;

import com.rma.editors.DataEditor;
import com.rma.ui.ManagerNode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * Project tree node for a manager that is its own content (a grid, a set of points drawn on the
 * map, a configuration): the node has no children, and the popup offers the manager node's own
 * entries.
 */
public class LeafManagerNode extends ManagerNode
{
    public LeafManagerNode()
    {
        super("");
    }

    public List getContentNodes()
    {
        // A fresh empty list is returned on each call, so a caller that adds to it changes nothing
        // here.
        return new ArrayList();
    }

    public boolean isLeaf()
    {
        // Always a leaf, to match the empty content list.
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
