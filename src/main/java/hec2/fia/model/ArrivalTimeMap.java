package hec2.fia.model;

import com.rma.io.RmaFile;

import hec2.fia.computations.model.ComputationalGridMap;

/**
 * Flood arrival time at each point, in hours after the start of the time window: a grid or a
 * group of them.
 */
public interface ArrivalTimeMap extends ComputationalGridMap {

    /**
     * @return the file the map is kept in.
     */
    RmaFile getFile();
}
