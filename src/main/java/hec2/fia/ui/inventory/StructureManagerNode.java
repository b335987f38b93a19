package hec2.fia.ui.inventory;

import com.rma.client.Browser;

import hec2.fia.model.StructureManager;
import hec2.fia.nsi.nf.ui.action.NsiImportAction;
import hec2.fia.ui.LeafManagerNode;
import hec2.fia.ui.action.HazusInventoryImportAction;
import hec2.fia.ui.action.HazusLifeSimPopulationAction;
import hec2.fia.ui.action.HazusPopulationImportAction;
import hec2.fia.ui.action.HazusVehicleImportAction;
import hec2.fia.ui.action.LandUseMapImportAction;
import hec2.fia.ui.action.ParcelMapImportAction;
import hec2.fia.ui.action.PointShapefileInventoryImportAction;
import hec2.fia.ui.action.StructureGroupShapefileImportAction;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Project tree node for a structure inventory. Edit opens the inventory's structure table; the
 * popup offers the imports that add structures to this inventory (HAZUS, point, parcel and land
 * use shapefiles, the National Structure Inventory), the population imports that fill in its
 * structures, and the vehicle and structure group imports of the inventory.
 */
public class StructureManagerNode extends LeafManagerNode
{
    /** Made for the first popup of this node's inventory and reused, since the actions register themselves. */
    private List<Action> _structureImports;
    private List<Action> _populationImports;
    private List<Action> _inventoryImports;
    /**
     * The inventory the action lists were built for.
     */
    private StructureManager _actionsManager;

    public boolean hasEditor()
    {
        return true;
    }

    /** Opens the table of the inventory's structures. */
    public void editManager()
    {
        StructureManager sm = (StructureManager) getManager();
        // Without a manager there is nothing to open.
        if (sm == null)
            return;
        // The table editor is modeless, so the browser stays usable while it is open.
        StructureTableEditor editor = new StructureTableEditor(Browser.getBrowserFrame(), false, sm);
        editor.setTitle("Structures - " + sm.getName());
        editor.setLocationRelativeTo(Browser.getBrowserFrame());
        editor.setVisible(true);
    }

    protected void buildEditMenus(JPopupMenu popup)
    {
        StructureManager sm = (StructureManager) getManager();
        if (sm == null)
            return;
        // The lists are rebuilt only when the node's manager has changed, so no action stays bound
        // to a previous inventory.
        if (_actionsManager != sm)
        {
            _actionsManager = sm;
            _structureImports = new ArrayList<Action>();
            // This action is given its inventory through a setter, not its constructor.
            HazusInventoryImportAction hazus = new HazusInventoryImportAction();
            hazus.setStructureManager(sm);
            _structureImports.add(hazus);
            _structureImports.add(new PointShapefileInventoryImportAction(sm));
            _structureImports.add(new ParcelMapImportAction(sm));
            _structureImports.add(new NsiImportAction(sm));
            // The land use, vehicle and structure group actions are not given the inventory here.
            _structureImports.add(new LandUseMapImportAction());
            _populationImports = new ArrayList<Action>();
            _populationImports.add(new HazusPopulationImportAction(sm));
            _populationImports.add(new HazusLifeSimPopulationAction(sm));
            _inventoryImports = new ArrayList<Action>();
            _inventoryImports.add(new HazusVehicleImportAction());
            _inventoryImports.add(new StructureGroupShapefileImportAction());
        }
        // The menus are new on every popup; only the actions are reused.
        JMenu structures = new JMenu("Import Structures From");
        for (Action action : _structureImports)
        {
            structures.add(action);
        }
        popup.add(structures);
        JMenu population = new JMenu("Import Population From");
        for (Action action : _populationImports)
        {
            population.add(action);
        }
        popup.add(population);
        // These actions go straight into the popup, not into a submenu.
        for (Action action : _inventoryImports)
        {
            popup.add(action);
        }
    }
}
