package hec2.fia.model;

/**
 * A group of depth times velocity grids, the events of one data set. As a map it gives the
 * largest value of its grids at each point.
 */
public class DepthVelocityGroupManager extends GridGroupManager implements DepthVelocityMap {

    @Override
    protected ElevationMapManager createElevationMapManager() {
        // Grids the group reads or adds are depth times velocity grids, combined by maximum.
        return new DepthVelocityManager();
    }
}
