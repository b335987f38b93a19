/* Stand-in for com.rma.map.MapToolsGlyph of the outside framework: a glyph that registers its own mouse handlers with the map window showing it. */
package com.rma.map;

import com.rma.client.MapWindow;

public interface MapToolsGlyph {

    void addMapMouseHandlers(MapWindow map);

    void removeMapMouseHandlers(MapWindow map);
}
