/*
 * Keeps only one of each pair of competing layers in the FIA map window: inventory or
 * non-structural measures, and single inundation grids or inundation groups. Before the base check
 * runs, adding one kind removes the map of the other kind if it is already on the panel. That
 * layer is found through the glyph class MapGlyphFactory registers for its manager. The removal
 * happens whatever the base check then returns.
 */
package hec2.fia.map;

import com.rma.client.MapSchematic;
import com.rma.client.MapWindowCompatibilityChecker;
import com.rma.model.Manager;

import hec.map.MapGlyph;
import hec.map.MapGlyphFactory;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;

import hec2.fia.client.InventoryGlyph;
import hec2.fia.model.InnundationManager;
import hec2.fia.model.InundationGroupManager;
import hec2.fia.model.Inventory;
import hec2.fia.model.NonStructuralManager;

import java.util.List;

public class FiaMapWindowCompatibilityChecker extends MapWindowCompatibilityChecker {

    public FiaMapWindowCompatibilityChecker(MapSchematic mapWindow) {
        super (mapWindow);
    }

    @Override
    public boolean isManagerCompatible(Manager mgr, List dependentManagers) {

        // if there is no manager to add, we can't add it.
        if (mgr == null) {
            // A null manager is rejected before any layer is removed.
            return false;
        }
        
        MapPanel mapPanel = _mapWindow.getMapPanel();
        
        if (mgr instanceof Inventory) {
            // Adding an inventory drops a non-structural layer, and the next block does the
            // reverse, so adding either one removes the other.
            Class glyphClass = MapGlyphFactory.getGlyphClassFor(NonStructuralManager.class);
            MapGlyph glyph = mapPanel.findGlyphOfClass(glyphClass.getName());
            if (glyph != null) {
                MapObjectInterface map = ((NonStructuralManagerGlyph)glyph).getMap();
                ((MapSchematic)_mapWindow).removeManagerMap(map);
            }
        }

        if (mgr instanceof NonStructuralManager) {
            Class glyphClass = MapGlyphFactory.getGlyphClassFor(Inventory.class);
            MapGlyph glyph = mapPanel.findGlyphOfClass(glyphClass.getName());
            if (glyph != null) {
                MapObjectInterface map = ((InventoryGlyph)glyph).getMap();
                ((MapSchematic)_mapWindow).removeManagerMap(map);
            }
        }

        // The same exclusion applies between single inundation managers and inundation groups, in
        // both directions.
        if (mgr instanceof InnundationManager) {
            Class glyphClass = MapGlyphFactory.getGlyphClassFor(InundationGroupManager.class);
            MapGlyph glyph = mapPanel.findGlyphOfClass(glyphClass.getName());
            if (glyph != null) {
                MapObjectInterface map = ((InundationGroupGlyph)glyph).getMap();
                ((MapSchematic)_mapWindow).removeManagerMap(map);
            }
        }

        if (mgr instanceof InundationGroupManager) {
            Class glyphClass = MapGlyphFactory.getGlyphClassFor(InnundationManager.class);
            MapGlyph glyph = mapPanel.findGlyphOfClass(glyphClass.getName());
            if (glyph != null) {
                MapObjectInterface map = ((InundationGlyph)glyph).getMap();
                ((MapSchematic)_mapWindow).removeManagerMap(map);
            }
        }        
        
        // The base checker makes the final decision, after any removal above.
        return super.isManagerCompatible(mgr, dependentManagers);

    }

}
