package hec2.fia.map;

import hec.lang.NamedType;
import hec.map.LocalPt;
import hec.map.LocalRegion;
import hec.map.MapObjectInterface;

/**
 * A map glyph that draws structures and keeps a selection of them by structure id, for the tools
 * that pick structures on the map (structure damage adapters, structure handlers).
 */
public interface IStructureDamageGlyph
{
    /** Selects the structure at the point (clearing the selection when there is none) and returns it. */
    NamedType objectSelect(LocalPt pt);

    /** Selects the structures inside the region, replacing the selection. */
    void objectSelect(LocalRegion region);

    /** Adds the structure with the id to the selection. */
    void addSelectedStructure(long id);

    /** The ids of the selected structures, an empty array when none is selected. */
    long[] getSelectedStructureIds();

    /** The manager whose structures are drawn. */
    MapObjectInterface getMap();
}
