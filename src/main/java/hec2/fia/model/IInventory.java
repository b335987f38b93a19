package hec2.fia.model;

import hec.map.WorldPt;

/**
 * A structure inventory: its structures by position and the making of new ones.
 */
public interface IInventory {

    /** The class of the inventory's structures. */
    String getStructureClassName();

    /** A new structure at the point, taken into the inventory. */
    IStructure createNewStructure(WorldPt wPt);

    /** The structure at the position (0 to getNumStructures() - 1). */
    IStructure getStructureAt(int idx);

    /**
     * Count of structures. Positions for getStructureAt run from 0 to one less than this.
     */
    int getNumStructures();
}
