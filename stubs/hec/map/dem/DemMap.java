/* Stand-in for the host framework's elevation model layer: a terrain grid, read as GridMap reads grids. */
package hec.map.dem;

import hec.map.GridMap;
import hec.map.MapIdentifier;

public class DemMap extends GridMap {
    public DemMap(MapIdentifier id) {
        super(id);
    }
}
