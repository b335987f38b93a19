/*
 * Mouse handler that routes map canvas gestures to the NonStructuralManagerGlyph on the panel. A
 * right press opens that glyph's popup, and a left press selects at the point; with Shift it adds
 * to the selection. A left drag draws a freehand XOR outline while collecting its points in
 * _region, and release erases the outline and selects by that region. A double click is passed on
 * with its modifiers. The glyph is looked up again on each event, so every handler except
 * mouseDragged returns early and does nothing when the panel has none.
 */
package hec2.fia.map;

import hec.map.LocalPt;
import hec.map.LocalRegion;
import hec.map.MapCanvas;
import hec.map.MapMouseAdapter;
import hec.map.MapPanel;

import hec2.fia.client.InventoryGlyph;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import rma.swing.RmaImage;

public class NonStructuralDepthAdapter extends MapMouseAdapter
{
	
	public final static String POINTER_CURSOR = "PointerCursor";
	
	Cursor _pointerCursor = null;
	
	
	LocalPt _beginPt = new LocalPt(); 
	LocalPt _endPt = new LocalPt(); 
	boolean _drawingRegion = false;
	LocalRegion _region = new LocalRegion();
	LocalPt _mousePt;
	
	InventoryGlyph _inventoryGlyph = null;
	
	NonStructuralManagerGlyph _nonStructuralGlyph = null;
	
	public NonStructuralDepthAdapter(MapPanel panel, MapCanvas canvas )
	{
		super(panel, canvas );
		Image pointerCursor = RmaImage.loadURLImage(canvas, "Images/PointerCursor.gif");
		// The hotspot (0,0) makes the image's top-left pixel the click point.
		_pointerCursor = Toolkit.getDefaultToolkit().createCustomCursor( pointerCursor, new Point(0, 0 ), POINTER_CURSOR );
	}		


	public NonStructuralManagerGlyph getGlyph()
	{
		// Looks up the same class by a literal name; a renamed or moved class would stop matching
		// here, unlike getNonStructuralManagerGlyph.
		return (NonStructuralManagerGlyph)_mapPanel.findGlyphOfClass( "hec2.fia.map.NonStructuralManagerGlyph");
	}

	
	public NonStructuralManagerGlyph getNonStructuralManagerGlyph()
	{
		return (NonStructuralManagerGlyph)_mapPanel.findGlyphOfClass( NonStructuralManagerGlyph.class.getName() );
	}




	public void mouseMoved(MouseEvent e) 
	{
		super.mouseMoved(e);
	 
		// The point object is reused after the first move; mouseExited sets it back to null.
		if( _mousePt == null )
			_mousePt = new LocalPt(e.getX(),e.getY());
		else
			_mousePt.init(e.getX(),e.getY());
	}

	public void mouseExited(MouseEvent e) 
	{
		_mousePt = null;
	}


	public void mousePressed(MouseEvent e)
	{
		//
		// Get the glyph	
		//
		_nonStructuralGlyph = getNonStructuralManagerGlyph();
		if( _nonStructuralGlyph == null )
			return;
		
		//
		// Check to see if we should bring up the popup menu
		// or select group
		//
		if( SwingUtilities.isRightMouseButton(e) )
		{
			//
			// Special popup menu for the non-structural glyph
			//
			_nonStructuralGlyph.objectPopupMenu( new LocalPt(e.getX(),e.getY()) );
		}else{
			_beginPt.init(e.getX(),e.getY());
			if( e.isShiftDown() )
				_nonStructuralGlyph.addObjectSelection( _beginPt );
			else
				_nonStructuralGlyph.objectSelect( _beginPt );
		}	  
	}

	public void mouseDragged(MouseEvent e) 
	{
		// Moves of 2 pixels or less on both axes are ignored; e.g. with _endPt at (100,100), an
		// event at (102,101) draws nothing, but one at (103,100) adds a segment.
		if( pressedButton1(e) && ((Math.abs(_endPt.x-e.getX()) > 2 || Math.abs(_endPt.y-e.getY()) > 2)))
		{
			//
			// Set up a graphics context
			//
			Graphics gfx = _mapCanvas.getGraphics();
			gfx.setColor(Color.black);
			// XOR with white means drawing the same line twice restores the pixels, which
			// mouseReleased relies on to erase the trail.
			gfx.setXORMode(Color.white);
			if ( ! _drawingRegion )
	  		{
				// The first qualifying drag starts a new region at the press point and draws its
				// first segment from there.
				_drawingRegion = true;
				_region.pts.removeAllElements();
				_region.pts.addElement(new LocalPt(_beginPt));
				_endPt.init(_beginPt);
	  		}
			gfx.drawLine(_endPt.x, _endPt.y, e.getX(),e.getY());
			_endPt.init(e.getX(),e.getY());
			_region.pts.addElement(new LocalPt(_endPt));
		}
	}

	public void mouseReleased(MouseEvent e) 
	{
		if( pressedButton1(e) && !_drawingRegion )
		{
	  	
		}else if( pressedButton1(e) && _drawingRegion )
		{
			//
			// Set up a graphics context
			//
			Graphics gfx = _mapCanvas.getGraphics();
			gfx.setColor(Color.black);
			gfx.setXORMode(Color.white);
			// Redraws every recorded segment in XOR mode to erase the trail, then restores normal
			// painting.
			for( int i = 1; i < _region.pts.size(); i++ )
			{
				LocalPt lp0 = (LocalPt)_region.pts.elementAt(i-1);
				LocalPt lp1 = (LocalPt)_region.pts.elementAt(i);
				gfx.drawLine( lp0.x, lp0.y, lp1.x, lp1.y );
			}
			gfx.setPaintMode();
			_drawingRegion = false;

			//
			// Create a new segment
			//
			_endPt.init(e.getX(),e.getY());
			// The release point is added after the erase, so it closes the region without ever
			// being drawn.
			_region.pts.addElement(new LocalPt(_endPt));
	 
			_nonStructuralGlyph = getNonStructuralManagerGlyph();
			if( _nonStructuralGlyph == null )
				return;
			
			// A hidden glyph gets no region selection, though point selection in mousePressed does
			// not check this.
			if( !_nonStructuralGlyph.isShown() )
				return;
			
			
			// do the index selection
			_nonStructuralGlyph.objectSelect( _region );
		}
	}

	public void mouseClicked(MouseEvent e) 
	{
		_nonStructuralGlyph = getNonStructuralManagerGlyph();
		if( _nonStructuralGlyph == null )
			return;
		
		// Single clicks are already handled in mousePressed; only a count of exactly 2 is passed
		// on here.
		if( e.getClickCount() == 2 )
		{
			_nonStructuralGlyph.objectDoubleClick(new LocalPt(e.getX(), e.getY()), e.getModifiers());
		}

	}

}
