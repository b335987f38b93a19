/* Stand-in for the host framework's raster layer: a GeoTIFF grid. */
package hec.map.raster;

import hec.map.GridMap;
import hec.map.MapIdentifier;
import hec.map.WorldRect;

public class RasterMap extends GridMap {
    public RasterMap(MapIdentifier id) {
        super(id);
    }

    /** A rectangle one cell wide and one cell high. */
    public WorldRect getGridCellSize() {
        return new WorldRect(0, getResolutionY(), getResolutionX(), 0);
    }
}
