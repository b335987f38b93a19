package hec2.fia.model;

/**
 * A group of terrain grids that together cover the study area (tiles). As a map it gives at each
 * point the elevation of the first grid, in the group's order, that covers it.
 */
public class TerrainModelGroupManager extends GridGroupManager implements TerrainModelMap {

    @Override
    protected ElevationMapManager createElevationMapManager() {
        return new TerrainModelManager();
    }

    /**
     * Where tiles overlap, the first grid's elevation is kept and later tiles never replace it.
     */
    @Override
    protected float combine(float value, float next) {
        return value;
    }
}
