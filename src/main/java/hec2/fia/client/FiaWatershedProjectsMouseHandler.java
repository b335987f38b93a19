/*
 * Acts only on StudyData objects. The popup and double-click callbacks return false for anything
 * else and true once they have acted. edit takes one of two paths. An ImpactArea goes to a single
 * ImpactAreaEditor that is created on first use. Any other object goes to a name and description
 * form whose accepted changes are saved and redrawn. delete asks for confirmation, removes the
 * object by id from the common data list of its class, marks that list modified, saves the object
 * and repaints.
 */
package hec2.fia.client;

import com.rma.client.Browser;
import com.rma.client.MapMouseHandler;

import hec.gui.NameDescriptionPanel;
import hec.lang.NamedType;
import hec.map.LocalPt;
import hec.map.MapPanel;
import hec.model.CommonDataList;
import hec.model.DataListLoader;
import hec.watershed.client.ImpactAreaEditor;
import hec.watershed.model.ImpactArea;
import hec.watershed.model.StudyData;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import rma.swing.RmaJMenuLabel;
import rma.util.RMAIO;

/**
 * Mouse handler for the watershed objects drawn on the map (impact areas, computation points and
 * the projects of a configuration). A right click offers editing and deleting the object under
 * the mouse; a double click edits it. Impact areas are edited in the impact area editor, the other
 * objects by their name and description.
 */
public class FiaWatershedProjectsMouseHandler implements MapMouseHandler
{
    private final MapPanel _mapPanel;
    /**
     * Created on the first impact area edit and reused afterwards. It is built non-modal, so edit
     * returns while it is open.
     */
    private ImpactAreaEditor _impactAreaEditor;

    public FiaWatershedProjectsMouseHandler(MapPanel mapPanel)
    {
        _mapPanel = mapPanel;
    }

    public boolean objectPopupMenu(final NamedType data, LocalPt pt)
    {
        if (!(data instanceof StudyData))
            return false;
        JPopupMenu menu = new JPopupMenu();
        menu.add(new RmaJMenuLabel(data.getName()));
        menu.addSeparator();
        JMenuItem edit = new JMenuItem("Edit...");
        edit.addActionListener(e -> edit((StudyData) data));
        menu.add(edit);
        JMenuItem delete = new JMenuItem("Delete");
        delete.addActionListener(e -> delete((StudyData) data));
        menu.add(delete);
        // The menu opens at the click point within the map's viewport.
        menu.show(_mapPanel.viewport(), pt.x, pt.y);
        return true;
    }

    /** Several objects at once have no menu here. */
    public boolean objectPopupMenu(NamedType[] data, LocalPt pt)
    {
        return false;
    }

    public boolean objectDoubleClick(NamedType data, LocalPt pt)
    {
        if (!(data instanceof StudyData))
            return false;
        edit((StudyData) data);
        return true;
    }

    /**
     * The list is looked up by the object's runtime class name, so each StudyData subclass has its
     * own list. The result can be null.
     */
    private static CommonDataList getDataList(StudyData obj)
    {
        return DataListLoader.getDataListLoader().getCommonDataList(obj.getClass().getName());
    }

    private void edit(StudyData obj)
    {
        if (obj instanceof ImpactArea)
        {
            if (_impactAreaEditor == null)
                _impactAreaEditor = new ImpactAreaEditor(Browser.getBrowserFrame(), false);
            // Set on every edit because one editor is shared by all impact areas.
            _impactAreaEditor.setImpactAreaDataList(getDataList(obj));
            _impactAreaEditor.fillForm((ImpactArea) obj);
            _impactAreaEditor.setLocationRelativeTo(Browser.getBrowserFrame());
            _impactAreaEditor.setVisible(true);
            return;
        }
        NameDescriptionPanel panel = new NameDescriptionPanel();
        panel.setName(obj.getName());
        panel.setDescription(obj.getDescription());
        int answer = JOptionPane.showConfirmDialog(Browser.getBrowserFrame(), panel, "Edit " + obj.getName(),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // Cancel, or an empty or blank name, leaves the object unchanged.
        if (answer != JOptionPane.OK_OPTION || panel.getName().trim().isEmpty())
            return;
        obj.setName(panel.getName().trim());
        obj.setDescription(panel.getDescription());
        CommonDataList list = getDataList(obj);
        // The list is marked modified only when it exists; the object is saved either way.
        if (list != null)
            list.setModified(true);
        obj.save();
        _mapPanel.paintMap();
    }

    private void delete(StudyData obj)
    {
        int answer = RMAIO.postYesNoWarning(Browser.getBrowserFrame(), "Are you sure you want to delete " + obj.getName() + "?");
        if (answer != JOptionPane.YES_OPTION)
            return;
        CommonDataList list = getDataList(obj);
        // Stops without saving when there is no list or when removeObject finds no entry with that
        // id.
        if (list == null || !list.removeObject(obj.getId()))
            return;
        list.setModified(true);
        obj.save();
        _mapPanel.paintMap();
    }
}
