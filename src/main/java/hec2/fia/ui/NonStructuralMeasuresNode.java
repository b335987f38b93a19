/*
 * Shows a non-structural manager's measures as tree content nodes and lets each one be deleted
 * from a right-click menu. Opening the popup on a measure node stores that measure in
 * _selectedMeasure. The Delete item then calls deleteMeasure on this outer node, which asks for
 * confirmation, removes the measure through the manager and marks the manager modified.
 */
package hec2.fia.ui;

import com.rma.client.Browser;
import com.rma.editors.DataEditor;
import com.rma.ui.DefaultContentNode;
import com.rma.ui.ManagerNode;
import com.rma.ui.PopupMenuTreeNode;

import hec2.fia.model.NonStructuralManager;
import hec2.fia.model.NonStructuralMeasure;
import hec2.fia.util.FiaI18n;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;

import rma.swing.event.ReflectMultiListener;
import rma.util.RMAIO;

/**
 * A node for Nodes without Geometry.
 * 
 * 
 */
public class NonStructuralMeasuresNode extends ManagerNode 
{
	/**
	 * Shared between the inner content nodes and deleteMeasure. It is set each time a measure's
	 * popup opens and read when Delete is chosen.
	 */
	NonStructuralMeasure _selectedMeasure;
	
    public NonStructuralMeasuresNode()
    {        
        super("");
    }

    public List getContentNodes()
    {
       	NonStructuralManager mgr = (NonStructuralManager) getManager();
		NonStructuralMeasure[] measures = mgr.getNonStructuralMeasures();
    	List list = new ArrayList();
		// A null measure array gives an empty list rather than an error.
		for(int i = 0; measures != null && i < measures.length; ++i)
		{
			DefaultContentNode dcn = new MeasureContentNode(measures[i]);
			list.add(dcn);
		}
        return list;
    }

    public Icon getIcon()
    {
        return null;
    }

    public DataEditor getEditor()
    {
        return null;
    }

    public boolean canRemoveFromProject()
    {
        return false;
    }

	private void deleteMeasure()
	{
		// Nothing to do if no popup has set a measure yet.
		if(_selectedMeasure == null)
			return;
		String msg = _selectedMeasure.toString();
		String deleteWarning = FiaI18n.getI18n("Fia.delete.warning").format(msg);

		int results = RMAIO.postYesNoWarning(Browser.getBrowserFrame(), deleteWarning);
		// Only an explicit Yes goes on to delete; No or closing the warning cancels.
		if(results != JOptionPane.YES_OPTION)
			return;
		
		NonStructuralManager mgr = (NonStructuralManager) getManager();
		mgr.deleteNonStructuralMeasure(_selectedMeasure);
		mgr.setModified(true);
	}    

	private class MeasureContentNode extends DefaultContentNode implements PopupMenuTreeNode
	{
		public MeasureContentNode(NonStructuralMeasure obj) 
		{
			super(obj);
		}
		
		/**
		 * One listener per content node; each time the popup opens, another binding for the new
		 * menu item is added to it.
		 */
		ReflectMultiListener listener = new ReflectMultiListener();
		
		public void displayPopupMenu(JTree tree, MouseEvent e) {
			_selectedMeasure = (NonStructuralMeasure) getContent();
			JPopupMenu menu = new JPopupMenu();
			JMenuItem item = FiaI18n.getI18n("Fia.delete").createMenuItem();
			// The action is bound to the outer node's method by its name as a string, so the
			// string must match deleteMeasure exactly.
			item.addActionListener(listener.add(NonStructuralMeasuresNode.this, item, "deleteMeasure"));
			menu.add(item);
			menu.show(tree, e.getX(),e.getY());		
		}
	}

	protected void buildEditMenus(JPopupMenu popup)
	{
		JMenu editMenu = FiaI18n.getI18n("Fia.Inventory.Edit.Menu").createMenu();
		popup.add(editMenu);
		
	}
	
}
