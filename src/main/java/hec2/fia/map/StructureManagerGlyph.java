package hec2.fia.map;

import hec.map.MapObjectInterface;
import hec.map.MapPanel;

import hec2.fia.client.InventoryGlyph;
import hec2.fia.model.StructureManager;

/**
 * Draws the structures of one structure inventory (a StructureManager shown on the map) and keeps
 * their selection. Drawing, picking, selection and the structure mouse handler are the inventory
 * glyph's, applied to this glyph's own inventory rather than to the project's common structure
 * list, so each inventory shown draws its own structures.
 */
public class StructureManagerGlyph extends InventoryGlyph
{
    public StructureManagerGlyph(MapPanel panel, StructureManager structureManager)
    {
        super(panel, structureManager);
        // Points the inherited structure list at this inventory, so drawing and picking use only
        // its structures.
        _structureDL = structureManager;
    }

    public void setMap(MapObjectInterface map)
    {
        super.setMap(map);
        // A map of any other kind leaves the current inventory as the structure list.
        if (map instanceof StructureManager)
            _structureDL = (StructureManager) map;
    }
}
