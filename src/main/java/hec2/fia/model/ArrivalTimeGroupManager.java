package hec2.fia.model;

/**
 * A group of arrival time grids, the events of one data set. As a map it gives the earliest
 * arrival of its grids at each point.
 */
public class ArrivalTimeGroupManager extends GridGroupManager implements ArrivalTimeMap {

    @Override
    protected ElevationMapManager createElevationMapManager() {
        return new ArrivalTimeManager();
    }

    @Override
    protected float combine(float value, float next) {
        // Where grids overlap, the earliest arrival wins.
        return Math.min(value, next);
    }
}
