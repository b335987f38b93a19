/* Stand-in for the host framework's map window panel: holds the layers' glyphs, draws them and passes mouse input to the active tool. */
package hec.map;

import com.rma.model.Project;

import hec.event.MapGlyphListener;
import hec.lang.NamedType;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.Transform;
import hec.map.osm.OsmMapGlyph;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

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

    /** Adds a glyph on top of the others (a street map under them) and fits the map to all layers. */
    public void addGlyph(MapGlyph glyph) {
        glyph.setMapPanel(this);
        _glyphs.add(glyph instanceof OsmMapGlyph ? 0 : _glyphs.size(), glyph);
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

    /** Fits the view to the extents of all layers that have one, taken into the display coordinate system, then redraws. */
    public void updateExtents() {
        WorldRect all = null;
        for (MapGlyph g : _glyphs) {
            WorldRect b = g.getBounds();
            if (b != null && (b.width() > 0 || b.height() > 0)) {
                double[] x = {b.w, b.e, b.e, b.w};
                double[] y = {b.n, b.n, b.s, b.s};
                transform(layerCrs(g), displayCrs()).transform(x, y, 0, x, y, 0, 4);
                b = new WorldRect(Arrays.stream(x).min().getAsDouble(), Arrays.stream(y).max().getAsDouble(),
                        Arrays.stream(x).max().getAsDouble(), Arrays.stream(y).min().getAsDouble());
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

    /** The system the map is drawn in: the display coordinate system, or the study's while none is chosen. */
    private static CoordinateReferenceSystem displayCrs() {
        CoordinateReferenceSystem crs = DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem();
        return crs != null ? crs : Project.getCurrentProject().getCoordinateReferenceSystem();
    }

    /** The system of a glyph's layer: its map's, or the study's when the map names none. */
    private static CoordinateReferenceSystem layerCrs(MapGlyph glyph) {
        CoordinateReferenceSystem crs = glyph.getMap() == null ? null : glyph.getMap().getCoordinateReferenceSystem();
        return crs != null ? crs : Project.getCurrentProject().getCoordinateReferenceSystem();
    }

    /** From one system to the other (proj4j); the identity when they can't be related. */
    private static Transform transform(CoordinateReferenceSystem from, CoordinateReferenceSystem to) {
        try {
            return CRS.getDefault().findTransform(from, to, true);
        } catch (CRSException ex) {
            Logger.getLogger(MapPanel.class.getName()).log(Level.WARNING, ex.getMessage(), ex);
            return transform(null, null);
        }
    }

    /**
     * The scale a glyph draws with into g: the map's own when its layer is in the display system; else a scale in the
     * layer's system (a little larger than the view), g taking its pixels to where they fall in the display. The transform
     * is the one at the view's centre, which holds across a view.
     */
    MapScale layerScale(MapGlyph glyph, Graphics2D g) {
        Transform toLayer = transform(displayCrs(), layerCrs(glyph));
        if (toLayer.isIdentity()) {
            return _scale;
        }
        MapScale d = _scale;
        double ce = d._west + d._width / 2.0 / d._ppu;
        double cn = d._north - d._height / 2.0 / d._ppu;
        double step = Math.max(d._width, d._height) / 10.0 / d._ppu;
        double[] x = {ce, ce + step, ce};
        double[] y = {cn, cn, cn + step};
        toLayer.transform(x, y, 0, x, y, 0, 3);
        AffineTransform toDisplay;
        try {
            toDisplay = new AffineTransform((x[1] - x[0]) / step, (y[1] - y[0]) / step, (x[2] - x[0]) / step, (y[2] - y[0]) / step, 0, 0)
                    .createInverse();
        } catch (NoninvertibleTransformException ex) {
            throw new IllegalStateException("No display transform for " + glyph.getName(), ex);
        }
        MapScale s = new MapScale(d);
        int pad = Math.max(d._width, d._height) / 8;
        s._ppu = d._ppu * Math.sqrt(Math.abs(toDisplay.getDeterminant()));
        s._width = d._width + 2 * pad;
        s._height = d._height + 2 * pad;
        s._west = x[0] - s._width / 2.0 / s._ppu;
        s._north = y[0] + s._height / 2.0 / s._ppu;
        // the layer scale's pixels to the layer, to the display, to the map's pixels
        g.transform(new AffineTransform(d._ppu, 0, 0, -d._ppu, -d._west * d._ppu, d._north * d._ppu));
        g.translate(ce, cn);
        g.transform(toDisplay);
        g.translate(-x[0], -y[0]);
        g.transform(new AffineTransform(1 / s._ppu, 0, 0, -1 / s._ppu, s._west, s._north));
        return s;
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
