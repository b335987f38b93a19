/*
 * Tree node for the computation-point manager. It shows a fixed icon and has no editor. It refuses
 * delete, rename, removal from the project and save-as, but it can be shown on the map. Its popup
 * menu adds an import action, a clear command and a report action to the inherited menu. Clearing
 * asks for confirmation, then empties the project's common computation-point list, marks that list
 * and the manager modified, and repaints each open map schematic.
 */
package hec2.fia.watershed.client;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.client.MapSchematic;
import com.rma.editors.DataEditor;
import com.rma.model.Manager;
import com.rma.ui.ManagerNode;

import hec.model.CommonDataList;

import hec2.fia.action.ComputationPointReportAction;
import hec2.fia.action.ImportCommonComputationPointAction;
import hec2.fia.util.FiaI18n;
import hec2.watershed.model.StudyProject;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import rma.swing.RmaImage;
import rma.util.RMAIO;

public class WatershedComputationPtNode extends ManagerNode
{
	Icon _icon = null;
	
	public WatershedComputationPtNode()
	{
		super("");
		_icon = RmaImage.getImageIcon("Images/fia/compPoint13.gif");
	}
	
	/**
	 * One static list is shared by every instance. getContentNodes returns this same list object
	 * each time.
	 */
	static final java.util.List CONTENT_NODES = new ArrayList();
	
	public java.util.List getContentNodes()
	{ 
		return CONTENT_NODES;
	}
	
	public Icon getIcon()
	{ 
		return _icon;
	}
	
	public DataEditor getEditor() 
	{
		return null; 
	}
	
	public boolean canDelete() 
	{
		return false; 
	}
	
	public boolean canRename() 
	{
		return false; 
	}

	public boolean canRemoveFromProject() 
	{ 
		return false; 
	}
	
	public boolean canSaveAs()
	{ 
		return false; 
	}
	
    public boolean hasEditor(){return false;}

	public boolean isMapDisplayable()
	{ 
		return true; 
	}
	
	public String toString()
	{
		return super.toString();
	}

	
	@Override
	protected JPopupMenu buildPopupMenu() 
	{
		JPopupMenu menu = super.buildPopupMenu();

		menu.addSeparator();
		menu.add(new ImportCommonComputationPointAction());
		
		JMenuItem menuItem = FiaI18n.getI18n("Fia.ClearMenu").createMenuItem();
		menuItem.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e) {
						String warning = FiaI18n.getI18n("Fia.computationPoint.clear.warning").getText();
						// The clear-specific text is fed into the general delete-warning format to
						// build the message shown.
						warning = FiaI18n.getI18n("Fia.delete.warning").format(warning);
						Frame f = Browser.getBrowserFrame();
						int results = RMAIO.postYesNoWarning(f, warning);
						// Only an explicit Yes goes on to clear. Any other result, including
						// closing the dialog, cancels.
						if (results != JOptionPane.YES_OPTION)
						{
							return;
						}
				
						// The class name is the key for the project's common data list of
						// computation points.
						String className = "hec.watershed.model.ComputationPoint";
						Manager m = getManager();
						// The cast requires the manager's project to be a StudyProject.
						CommonDataList cdl = ((StudyProject) m.getProject()).getCommonDataList(className);
						cdl.removeAll();
				
						// The list and the manager are both flagged modified after the removal.
						cdl.setModified(true);
						m.setModified(true);
						BrowserFrame mapPanel = Browser.getBrowserFrame();
						// The data is already cleared by this point. Without a browser frame, only
						// the repaint is skipped.
						if (mapPanel == null) { return; }
						java.util.List mapList = mapPanel.getMapSchematicList();
						// The null check sits in the loop condition, so a missing schematic list
						// just skips repainting.
						for(int i = 0; mapList != null && i < mapList.size(); ++i) {
							MapSchematic map = (MapSchematic)mapList.get(i);
							map.paintMap();
						}
					}
				});
		menu.add(menuItem);

		menu.addSeparator();
    menu.add(new ComputationPointReportAction());
		
		return menu;
	}	

}
