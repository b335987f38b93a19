package hec2.fia.model;

import com.rma.io.RmaFile;

import hec2.fia.computations.model.ComputationalGridMap;

/**
 * Flood duration at each point: a grid or a group of them.
 */
public interface DurationMap extends ComputationalGridMap {

    /**
     * @return the file the map is kept in.
     */
    RmaFile getFile();
}
