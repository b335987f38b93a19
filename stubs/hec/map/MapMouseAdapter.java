/* Stand-in for the host framework's map tools: the mouse handling of the active map tool. */
package hec.map;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class MapMouseAdapter extends MouseAdapter {
    protected MapPanel _mapPanel;
    protected MapCanvas _mapCanvas;

    public MapMouseAdapter(MapPanel panel, MapCanvas canvas) {
        _mapPanel = panel;
        _mapCanvas = canvas;
    }

    protected boolean pressedButton1(MouseEvent e) {
        return SwingUtilities.isLeftMouseButton(e);
    }
}
