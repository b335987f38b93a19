package hec2.fia.model;

/**
 * A group of flood duration grids, the events of one data set. As a map it gives the longest
 * duration of its grids at each point.
 */
public class DurationGroupManager extends GridGroupManager implements DurationMap {

    @Override
    protected ElevationMapManager createElevationMapManager() {
        // Grids the group reads or adds are duration grids, combined by the default maximum.
        return new DurationManager();
    }
}
