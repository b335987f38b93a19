/* Stand-in for the host framework's map window: its map panel and the mouse handlers of the object classes it shows. */
package com.rma.client;

import hec.map.MapPanel;

public interface MapWindow {
    MapPanel getMapPanel();

    /** The handler gets the popup menus and double clicks on objects of the class. */
    void addMapMouseHandler(Class<?> objectClass, MapMouseHandler handler);

    void removeMapMouseHandler(Class<?> objectClass);
}
