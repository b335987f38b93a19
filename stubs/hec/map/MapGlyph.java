/* Stand-in for the host framework's map model: draws one map layer on a MapPanel. */
package hec.map;

import hec.lang.NamedType;

import java.awt.Graphics;
import java.util.Vector;

public abstract class MapGlyph {
    protected MapPanel _mapPanel;
    protected MapObjectInterface _map;
    /** Cleared to ask a glyph to stop a long draw early. */
    protected volatile boolean _paintOk = true;
    protected Vector<Selection> _selectionVector = new Vector<>();
    private boolean _shown = true;

    /** One selected object of the layer, and whether it is being edited. */
    public static class Selection {
        public Object object;
        public boolean editing;
    }

    protected MapGlyph() {
    }

    protected MapGlyph(MapPanel panel, MapObjectInterface map) {
        _mapPanel = panel;
        _map = map;
    }

    public abstract void draw(Graphics g, MapScale scl);

    /** Called when the glyph is added to a panel, and by glyphs after drawing; nothing to do here. */
    protected void init() {
    }

    public MapObjectInterface getMap() {
        return _map;
    }

    public void setMap(MapObjectInterface map) {
        _map = map;
    }

    public MapPanel getMapPanel() {
        return _mapPanel;
    }

    public void setMapPanel(MapPanel panel) {
        _mapPanel = panel;
    }

    public String getName() {
        return _map == null ? null : _map.toString();
    }

    public boolean isShown() {
        return _shown;
    }

    public void setShown(boolean shown) {
        _shown = shown;
    }

    public ModelDrawingAttributeSet getAttributeSet() {
        return null;
    }

    /** The world extent the layer covers. */
    public WorldRect getBounds() {
        return _map == null ? null : _map.getExtent();
    }

    /** Selects the object at the point; this base layer has no selectable objects. */
    public NamedType objectSelect(LocalPt pt) {
        return null;
    }

    /** Selects the objects inside the region; this base layer has no selectable objects. */
    public void objectSelect(LocalRegion region) {
    }

    /** A click of the map's select tool (with the mouse event's modifiers): selects as objectSelect(pt). */
    public NamedType objectSelect(LocalPt pt, int modifiers) {
        return objectSelect(pt);
    }

    /** A right-click of the map's select tool; false when this layer shows no popup menu. */
    public boolean objectPopupMenu(LocalPt pt, int modifiers) {
        return false;
    }

    /** A double click of the map's select tool; false when this layer opens nothing. */
    public boolean objectDoubleClick(LocalPt pt, int modifiers) {
        return false;
    }

    public void clearSelection() {
        _selectionVector.clear();
    }

    protected void fireGlyphSelectionChanged(NamedType selected) {
        if (_mapPanel != null) {
            _mapPanel.glyphSelectionChanged(selected);
        }
    }
}
