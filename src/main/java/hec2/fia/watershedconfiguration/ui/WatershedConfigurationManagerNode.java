package hec2.fia.watershedconfiguration.ui;

import com.rma.editors.DataEditor;
import com.rma.ui.ManagerNode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * Project tree node for a watershed configuration. The configuration has no parts of its own to
 * list, so the node has no children; the popup offers the manager node's own entries.
 */
public class WatershedConfigurationManagerNode extends ManagerNode
{
    public WatershedConfigurationManagerNode()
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
