package hec2.fia.ui;

import com.rma.ui.DefaultContainerNode;
import com.rma.ui.PopupMenuTreeNode;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.JTree;

/**
 * Folder under the inundation data container that holds one kind of grid (depth, arrival time,
 * duration or depth x velocity) with its groups; its popup offers the actions that add that kind.
 */
public class InundationManagerChildNode extends DefaultContainerNode implements PopupMenuTreeNode
{
    private final List<Action> _actions;

    public InundationManagerChildNode(String name, List<Action> actions)
    {
        super(name);
        // The list is copied, so later changes to the caller's list don't change the popup. Null
        // means no actions.
        _actions = actions != null ? new ArrayList<Action>(actions) : new ArrayList<Action>();
    }

    public void displayPopupMenu(JTree tree, MouseEvent e)
    {
        // With no actions no popup is shown at all, rather than an empty one.
        if (_actions.isEmpty())
            return;
        JPopupMenu popup = new JPopupMenu();
        for (Action action : _actions)
        {
            popup.add(action);
        }
        popup.show(tree, e.getX(), e.getY());
    }
}
