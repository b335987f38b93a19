package hec2.fia.model;

import hec.map.WorldPt;

import hec2.fia.computations.model.ComputationalGridMap;

/**
 * Ground elevation at each point: a terrain grid or a group of terrain tiles.
 */
public interface TerrainModelMap extends ComputationalGridMap {

    /**
     * The ground elevation at pt, taken from the grid or from the first tile that covers it.
     */
    float getElevation(WorldPt pt);
}
