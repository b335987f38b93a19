/* Stand-in for the host framework's ESRI grid layers: the base of the ESRI grid maps (.flt/.hdr, .asc). */
package hec.map.aidem;

import hec.map.GridMap;
import hec.map.MapIdentifier;

public class AiDemBaseMap extends GridMap {
    public AiDemBaseMap(MapIdentifier id) {
        super(id);
    }
}
