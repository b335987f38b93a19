/* Stand-in for the host framework's map window panel: holds the layers' glyphs, draws them and passes mouse input to the active tool. */
package hec.map;

import hec.event.MapGlyphListener;
import hec.lang.NamedType;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JPanel;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

public class MapPanel extends JPanel {
    private static final AtomicInteger COUNT = new AtomicInteger();

    private final String _id = "MapPanel" + COUNT.incrementAndGet();
    private final List<MapGlyph> _glyphs = new CopyOnWriteArrayList<>();
    private final List<MapGlyphListener> _glyphListeners = new CopyOnWriteArrayList<>();
    private final MapScale _scale = new MapScale();
    private final MapCanvas _canvas = new MapCanvas(this);
    private MapMouseAdapter _mouseAdapter;

    public MapPanel() {
        super(new BorderLayout());
        add(_canvas, BorderLayout.CENTER);
        setMouseAdapter(new SelectAdapter(this));
    }

    /**
     * The select tool a map starts with (until another tool is picked): a click goes to the topmost shown layer that takes it;
     * a rectangle dragged with the left button selects in every shown layer.
     */
    private static class SelectAdapter extends MapMouseAdapter {
        private LocalPt _pressed;

        SelectAdapter(MapPanel panel) {
            super(panel, panel._canvas);
        }

        @Override
        public void mousePressed(MouseEvent e) {
            _pressed = new LocalPt(e.getX(), e.getY());
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            LocalPt pt = new LocalPt(e.getX(), e.getY());
            List<MapGlyph> glyphs = _mapPanel.managerGlyphList();
            if (pressedButton1(e) && _pressed != null && (Math.abs(pt.x - _pressed.x) > 3 || Math.abs(pt.y - _pressed.y) > 3)) {
                LocalRegion region = new LocalRegion();
                region.pts.add(_pressed);
                region.pts.add(new LocalPt(pt.x, _pressed.y));
                region.pts.add(pt);
                region.pts.add(new LocalPt(_pressed.x, pt.y));
                for (MapGlyph g : glyphs) {
                    if (g.isShown()) {
                        g.objectSelect(region);
                    }
                }
                _pressed = null;
                _mapPanel.paintMap();
                return;
            }
            _pressed = null;
            for (int i = glyphs.size() - 1; i >= 0; i--) {
                MapGlyph g = glyphs.get(i);
                boolean taken = g.isShown() && (SwingUtilities.isRightMouseButton(e) ? g.objectPopupMenu(pt, e.getModifiersEx())
                    && MenuSelectionManager.defaultManager().getSelectedPath().length > 0 // a layer takes a right-click by showing its popup
                    : e.getClickCount() == 2 ? g.objectDoubleClick(pt, e.getModifiersEx()) : g.objectSelect(pt, e.getModifiersEx()) != null);
                if (taken) {
                    _mapPanel.paintMap();
                    return;
                }
            }
        }
    }

    /** Adds a glyph on top of the others and fits the map to all layers. */
    public void addGlyph(MapGlyph glyph) {
        glyph.setMapPanel(this);
        _glyphs.add(glyph);
        glyph.init();
        glyphsChanged();
    }

    public void removeGlyph(MapGlyph glyph) {
        _glyphs.remove(glyph);
        glyphsChanged();
    }

    private void glyphsChanged() {
        for (MapGlyphListener l : _glyphListeners) {
            l.mapGlyphsChanged();
        }
        updateExtents();
    }

    /** The glyphs in drawing order, bottom first. */
    public List<MapGlyph> managerGlyphList() {
        return new ArrayList<>(_glyphs);
    }

    /** The first glyph of the named class or of a subclass of it, or null. */
    public MapGlyph findGlyphOfClass(String className) {
        for (MapGlyph g : _glyphs) {
            for (Class<?> c = g.getClass(); c != null; c = c.getSuperclass()) {
                if (c.getName().equals(className)) {
                    return g;
                }
            }
        }
        return null;
    }

    public void addMapGlyphListener(MapGlyphListener l) {
        _glyphListeners.add(l);
    }

    public void removeMapGlyphListener(MapGlyphListener l) {
        _glyphListeners.remove(l);
    }

    public MapScale scale() {
        return _scale;
    }

    public MapCanvas viewport() {
        return _canvas;
    }

    /** Fits the view to the extents of all layers that have one, then redraws. */
    public void updateExtents() {
        WorldRect all = null;
        for (MapGlyph g : _glyphs) {
            WorldRect b = g.getBounds();
            if (b != null && (b.width() > 0 || b.height() > 0)) {
                if (all == null) {
                    all = new WorldRect(b);
                } else {
                    all.grow(b);
                }
            }
        }
        if (all != null) {
            _scale.setRegionExtents(all);
            _scale.setView(all);
        }
        paintMap();
    }

    /** Redraws all shown glyphs into the canvas buffer, on the Swing thread. */
    public void paintMap() {
        if (EventQueue.isDispatchThread()) {
            _canvas.render();
        } else {
            EventQueue.invokeLater(_canvas::render);
        }
    }

    /** Returns once a redraw asked for from another thread is done. */
    public void waitforPaintComplete() {
        if (!EventQueue.isDispatchThread()) {
            try {
                EventQueue.invokeAndWait(() -> { });
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            } catch (InvocationTargetException ex) {
                throw new IllegalStateException(ex.getCause());
            }
        }
    }

    /** Makes the adapter receive the canvas's mouse input, replacing the previous one. */
    public void setMouseAdapter(MapMouseAdapter adapter) {
        if (_mouseAdapter != null) {
            _canvas.removeMouseListener(_mouseAdapter);
            _canvas.removeMouseMotionListener(_mouseAdapter);
        }
        _mouseAdapter = adapter;
        if (adapter != null) {
            _canvas.addMouseListener(adapter);
            _canvas.addMouseMotionListener(adapter);
        }
    }

    /** Activates a map tool: creates its adapter class with (MapPanel, MapCanvas). */
    public void setMapTool(ButtonGifStrings tool) {
        try {
            setMouseAdapter((MapMouseAdapter) Class.forName(tool.adapter)
                    .getConstructor(MapPanel.class, MapCanvas.class).newInstance(this, _canvas));
        } catch (ReflectiveOperationException ex) {
            throw new IllegalArgumentException("Can't create map tool adapter " + tool.adapter, ex);
        }
    }

    void glyphSelectionChanged(NamedType selected) {
        firePropertyChange("glyphSelection", null, selected);
    }

    /** Stable while the panel lives: drawing attribute sets are kept per panel under this name. */
    @Override
    public String toString() {
        return _id;
    }
}
