package hec2.fia.model;

import com.rma.io.RmaFile;

import hec.map.WorldPt;
import hec.map.WorldRect;

import hec2.fia.computations.model.ComputationalGridMap;

import rma.util.lookup.Lookup;

/**
 * The water surface elevations a grid-based simulation computes with: a depth grid, a group of
 * them or a time series of them.
 */
public interface InundationMap extends ComputationalGridMap {

    /**
     * @return holds the manager behind the map (if any) and its validator (if any).
     */
    Lookup getLookup();

    /**
     * @return the file the map is kept in.
     */
    RmaFile getFile();

    /**
     * Area the map covers.
     */
    WorldRect getExtent();

    /**
     * Water surface elevation at the point. For a group of grids it is the highest of them.
     */
    float getElevation(WorldPt pt);
}
