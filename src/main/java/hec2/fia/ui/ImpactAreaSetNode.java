package hec2.fia.ui;

import com.rma.client.Browser;
import com.rma.editors.DataEditor;
import com.rma.ui.DefaultContentNode;
import com.rma.ui.ManagerNode;

import hec2.fia.editors.ImpactAreaSetEditor;
import hec2.fia.model.ImpactArea2;
import hec2.fia.model.ImpactAreaSetManager;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import rma.swing.ButtonCmdPanelListener;

/**
 * Project tree node for an impact area set: its impact areas are listed under it, and Edit opens
 * the impact area set editor on the set's configuration.
 */
public class ImpactAreaSetNode extends ManagerNode
{
    public ImpactAreaSetNode()
    {
        super("");
    }

    public List getContentNodes()
    {
        List nodes = new ArrayList();
        // There is one node per impact area of the set. A node with no manager has no children.
        ImpactAreaSetManager ias = (ImpactAreaSetManager) getManager();
        if (ias == null)
            return nodes;
        for (ImpactArea2 ia : ias.getImpactAreas())
        {
            nodes.add(new DefaultContentNode(ia));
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

    /**
     * getEditor returns null, yet Edit is offered, because editManager opens its own dialog
     * instead of a DataEditor.
     */
    public boolean hasEditor()
    {
        return true;
    }

    /**
     * Opens the editor on the set; on OK the edited configuration is saved with the set.
     */
    public void editManager()
    {
        final ImpactAreaSetManager ias = (ImpactAreaSetManager) getManager();
        // With no manager there is nothing to edit, so no editor opens.
        if (ias == null)
            return;
        ImpactAreaSetEditor editor = new ImpactAreaSetEditor(Browser.getBrowserFrame(), true);
        editor.fillPanel(ias);
        // Only the OK button leads to a save here; any other button only closes the editor.
        editor.addButtonCmdPanelListener(new ButtonCmdPanelListener()
        {
            public void buttonCmdActionPerformed(ActionEvent e)
            {
                // 8 is the OK button; the editor has written the configuration to the set by now.
                if (e.getID() == 8)
                {
                    ias.setModified(true);
                    ias.saveData();
                }
            }
        });
        editor.pack();
        editor.setLocationRelativeTo(Browser.getBrowserFrame());
        editor.setVisible(true);
        editor.dispose();
    }
}
