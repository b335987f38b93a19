/* Stand-in for the host framework's map model: anything the map window can show as a layer. */
package hec.map;

import hec.map.crs.CoordinateReferenceSystem;

import java.io.IOException;

public interface MapObjectInterface {
    MapIdentifier getMapIdentifier();

    void setMapIdentifier(MapIdentifier id);

    WorldRect getExtent();

    void setExtent(WorldRect extent);

    void load() throws IOException;

    void unload();

    CoordinateReferenceSystem getCoordinateReferenceSystem();
}
