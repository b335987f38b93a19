/*
 * Project tree node for the impact area manager. The node can't be deleted, renamed, saved-as or
 * removed from the project, it returns no editor, and its editManager does nothing. Its popup menu
 * extends the base menu with import and export actions, a clear command and a report action.
 * buildEditMenus separately supplies an edit submenu with form and table editors. The clear
 * command asks for confirmation and then empties the project's ImpactArea common data list. It
 * then flags that list and the manager as modified and repaints each open map schematic.
 */
package hec2.fia.watershed.client;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.editors.DataEditor;
import com.rma.model.Manager;
import com.rma.ui.ManagerNode;

import hec.model.CommonDataList;
import hec.watershed.client.ImpactAreaEditor;

import hec2.fia.action.ExportImpactAreasTreeAction;
import hec2.fia.action.ImpactAreasReportAction;
import hec2.fia.action.ImportImpactAreasTreeAction;
import hec2.fia.ui.action.EditWatershedImpactAreasForm;
import hec2.fia.ui.action.EditWatershedImpactAreasTableAction;
import hec2.fia.util.FiaI18n;
import hec2.watershed.model.StudyProject;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import rma.swing.RmaImage;
import rma.util.RMAIO;

public class WatershedImpactAreaNode extends ManagerNode {

    ImpactAreaEditor _iae = null;
    Icon _icon = null;

    public WatershedImpactAreaNode() {
        super("Impact Area");
        // The icon is loaded once per node and returned by getIcon.
        _icon = RmaImage.getImageIcon("Images/Icons/damageArea19-18.gif");
    }
    /**
     * One static list is shared by all nodes and returned by getContentNodes; nothing in this
     * class adds to it.
     */
    static final List CONTENT_NODES = new ArrayList();

    public List getContentNodes() {
        return CONTENT_NODES;
    }

    public Icon getIcon() {
        return _icon;
    }

    public DataEditor getEditor() {
        return null;
    }

    public boolean canDelete() {
        return false;
    }

    public boolean canRename() {
        return false;
    }

    public boolean canSaveAs() {
        return false;
    }

    public boolean canRemoveFromProject() {
        return false;
    }

    public boolean hasEditor() {
        return true;
    }

    public boolean isMapDisplayable() {
        return true;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public void editManager() {
    }

    /**
     * Builds an edit submenu from the i18n entry holding the form editor and the table editor, and
     * appends it to the popup.
     */
    protected void buildEditMenus(JPopupMenu popup) {

        JMenu editMenu = FiaI18n.getI18n("Fia.Inventory.Edit.Menu").createMenu();


        editMenu.add(new EditWatershedImpactAreasForm());

        editMenu.add(new EditWatershedImpactAreasTableAction());

        popup.add(editMenu);
    }

    @Override
    protected JPopupMenu buildPopupMenu() {
        // The base menu comes first; import, export, clear and the report are appended after
        // separators.
        JPopupMenu menu = super.buildPopupMenu();

        menu.addSeparator();

        menu.add(new ImportImpactAreasTreeAction());
        menu.add(new ExportImpactAreasTreeAction());

        JMenuItem menuItem = FiaI18n.getI18n("Fia.ClearMenu").createMenuItem();

        menuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                String warning = FiaI18n.getI18n("Fia.watershedimpactarea.clear.warning").getText();
                warning = FiaI18n.getI18n("Fia.delete.warning").format(warning);

                Frame f = Browser.getBrowserFrame();
                int results = RMAIO.postYesNoWarning(f, warning);
                // 0 is the "Yes" answer; No or closing the dialog cancels
                if (results != 0) {
                    return;
                }
                // The name string selects the project's common data list for ImpactArea objects.
                String className = "hec.watershed.model.ImpactArea";
                Manager m = getManager();
                CommonDataList cdl = ((StudyProject) m.getProject()).getCommonDataList(className);
                // Everything is removed in one call; the list and the manager are then both
                // flagged modified.
                cdl.removeAll();
                cdl.setModified(true);
                m.setModified(true);

                // Repaints each open map schematic so the cleared areas vanish at once; a null
                // list or null entries are skipped.
                List<MapSchematic> maps = Browser.getBrowserFrame().getMapSchematicList();
                for (int i = 0; maps != null && i < maps.size(); i++) {
                    MapSchematic ms = maps.get(i);
                    if (ms != null) {
                        ms.getMapPanel().paintMap();
                    }
                }
            }
        });

        menu.add(menuItem);

        menu.addSeparator();
        // The report action sits last, behind its own separator.
        menu.add(new ImpactAreasReportAction());
        return menu;
    }
}
