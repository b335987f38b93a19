/* Stand-in for the host framework's ESRI grid layer: an ESRI binary (.flt/.hdr) or ASCII (.asc) grid. */
package hec.map.aidem;

import hec.map.MapIdentifier;

public class AiDemMap extends AiDemBaseMap {
    public AiDemMap(MapIdentifier id) {
        super(id);
    }
}
