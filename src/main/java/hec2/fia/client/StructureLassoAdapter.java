/*
 * Lets the user lasso structures on the map. mousePressed stores the start point, and button-1
 * drags then add points to a LocalRegion while drawing each segment in XOR mode. mouseReleased
 * erases those segments, closes the region and passes it to the InventoryGlyph's region select,
 * but only if that glyph exists and is shown. _beginPt, _endPt, _region and _drawingRegion carry
 * state between these events.
 */
package hec2.fia.client;

import hec.map.LocalPt;
import hec.map.LocalRect;
import hec.map.LocalRegion;
import hec.map.MapCanvas;
import hec.map.MapMouseAdapter;
import hec.map.MapPanel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import rma.swing.RmaImage;

public class StructureLassoAdapter extends MapMouseAdapter {
	public final static String POINTER_CURSOR = "PointerCursor";

	Cursor _pointerCursor = null;
	boolean _zoomIn = false;
	boolean _drawDragRect = false;
	LocalPt _beginPt = new LocalPt();
	LocalPt _endPt = new LocalPt();
	LocalRect _dragRect = new LocalRect();
	LocalRect _oldDragRect = new LocalRect();

	boolean _drawingRegion = false; // true - if drawing a region
	LocalRegion _region = new LocalRegion();

	InventoryGlyph m_inventoryGlyph = null;

	public StructureLassoAdapter(MapPanel panel, MapCanvas canvas) {
		super(panel, canvas);
		Image pointerCursor = RmaImage.loadURLImage(canvas,
				"Images/PointerCursor.gif");
		_pointerCursor = Toolkit.getDefaultToolkit().createCustomCursor(
				pointerCursor, new Point(0, 0), POINTER_CURSOR);
	}
	
	/**
	 * gets the InventoryGlyph
	 */
	public InventoryGlyph getInventoryGlyph() {
		return (InventoryGlyph) _mapPanel
				.findGlyphOfClass("hec2.fia.client.InventoryGlyph");
	}

	// ** MouseListener **
	public void mouseReleased(MouseEvent e) {
		// if not left button drawing then return
		if (pressedButton1(e) && !_drawingRegion) {
			// A button-1 release with no lasso in progress only looks up the glyph; the selection
			// does not change.
			m_inventoryGlyph = getInventoryGlyph();
			if (m_inventoryGlyph == null) {
				return;
			}
			if (!m_inventoryGlyph.isShown())
				return;
		}

		else if (pressedButton1(e) && _drawingRegion) { // Finish drawing lasso
			// or rectangle region
			Graphics gfx = _mapCanvas.getGraphics();
			gfx.setColor(Color.black);
			gfx.setXORMode(Color.white);
			// Drawing the same segments again in XOR mode with the same colours restores the
			// pixels beneath, which erases the lasso.
			for (int i = 1; i < _region.pts.size(); i++) {
				LocalPt lp0 = (LocalPt) _region.pts.elementAt(i - 1);
				LocalPt lp1 = (LocalPt) _region.pts.elementAt(i);
				gfx.drawLine(lp0.x, lp0.y, lp1.x, lp1.y);
			}
			gfx.setPaintMode();
			// The flag is cleared before the glyph lookup, so a missing or hidden glyph still lets
			// the next drag start a new region.
			_drawingRegion = false;
			_endPt.init(e.getX(), e.getY());
			// The release point becomes the last vertex, and the Polygon built in objectSelect
			// treats the outline as closed.
			_region.pts.addElement(new LocalPt(_endPt));

			m_inventoryGlyph = getInventoryGlyph();
			if (m_inventoryGlyph == null) {
				return;
			}
			if (!m_inventoryGlyph.isShown())
				return;

			m_inventoryGlyph.objectSelect(_region);
		}
	}

	public void mousePressed(MouseEvent e) {
		_beginPt.init(e.getX(), e.getY());
	}

	public void mouseDragged(MouseEvent e) {
		// start lasso drawing - might also by rectangle region draw
		if (pressedButton1(e)
				&& (Math.abs(_endPt.x - e.getX()) > 2 || Math.abs(_endPt.y
						- e.getY()) > 2)) {
			Graphics gfx = _mapCanvas.getGraphics();
			gfx.setColor(Color.black);
			gfx.setXORMode(Color.white);
			// first drag event
			if (!_drawingRegion) {
				// On the first drag the region starts at the press point, and _endPt is moved
				// there so the first segment begins at it.
				_drawingRegion = true;
				_region.pts.removeAllElements();
				_region.pts.addElement(new LocalPt(_beginPt));
				_endPt.init(_beginPt);
			}

			gfx.drawLine(_endPt.x, _endPt.y, e.getX(), e.getY());
			_endPt.init(e.getX(), e.getY());
			_region.pts.addElement(new LocalPt(_endPt));
		}
	}
}
