/* Stand-in for the host framework's application interface: a main window that has a map panel. */
package hec.map.appInterface;

import hec.map.MapPanel;

public interface MapApplicationFrame {
    MapPanel getMapPanel();
}
