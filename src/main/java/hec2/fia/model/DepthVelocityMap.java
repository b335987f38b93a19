package hec2.fia.model;

import com.rma.io.RmaFile;

import hec2.fia.computations.model.ComputationalGridMap;

import rma.util.lookup.Lookup;

/**
 * Depth times velocity at each point: a grid or a group of them.
 */
public interface DepthVelocityMap extends ComputationalGridMap {

    /**
     * @return holds the manager behind the map (if any).
     */
    Lookup getLookup();

    /**
     * @return the file the map is kept in.
     */
    RmaFile getFile();
}
