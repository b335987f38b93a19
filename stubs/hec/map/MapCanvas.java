/* Stand-in for the host framework's map canvas: the component the glyphs draw on, through an offscreen buffer. */
package hec.map;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;

public class MapCanvas extends JComponent {
    private final MapPanel _mapPanel;
    private BufferedImage _buffer;

    MapCanvas(MapPanel panel) {
        _mapPanel = panel;
        setBackground(Color.white);
        setOpaque(true);
    }

    /** Graphics on the buffer: what is drawn there shows at the next repaint. */
    public Graphics getBufferedGraphics() {
        if (_buffer == null) {
            render();
        }
        return _buffer.getGraphics();
    }

    /** Draws every shown glyph, bottom layer first, in the display coordinate system into a fresh buffer and repaints. */
    void render() {
        int w = Math.max(1, getWidth());
        int h = Math.max(1, getHeight());
        MapScale scale = _mapPanel.scale();
        scale.setSize(w, h);
        BufferedImage buffer = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = buffer.createGraphics();
        g.setColor(getBackground());
        g.fillRect(0, 0, w, h);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        for (MapGlyph glyph : _mapPanel.managerGlyphList()) {
            if (glyph.isShown()) {
                Graphics2D layer = (Graphics2D) g.create();
                try {
                    glyph.draw(layer, _mapPanel.layerScale(glyph, layer));
                } catch (RuntimeException ex) {
                    Logger.getLogger(MapCanvas.class.getName()).log(Level.WARNING, "Drawing " + glyph.getName() + " failed", ex);
                } finally {
                    layer.dispose();
                }
            }
        }
        g.dispose();
        _buffer = buffer;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (_buffer == null || _buffer.getWidth() != Math.max(1, getWidth()) || _buffer.getHeight() != Math.max(1, getHeight())) {
            render();
        }
        g.drawImage(_buffer, 0, 0, null);
    }
}
