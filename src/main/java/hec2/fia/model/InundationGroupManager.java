package hec2.fia.model;

/**
 * A group of depth (water surface elevation) grids, the events of one data set. As a map it gives
 * the highest water surface of its grids at each point.
 */
public class InundationGroupManager extends GridGroupManager implements InundationMap {

    @Override
    protected ElevationMapManager createElevationMapManager() {
        // Every grid of the group is made as an InnundationManager.
        return new InnundationManager();
    }
}
