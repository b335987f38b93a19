/*
 * Draws an inundation time series on a map as a stack of child InundationGlyph objects, one per
 * InnundationManager held by the InundationTimeSeries model. setMap builds the child list and
 * registers this glyph as an observer of the model. update rebuilds the list when the model
 * reports "ElevationMapAdded" and repaints the panel. Drawing is gated by the panel's
 * "InundationTimeSeries" attribute set, both as a whole and per child name. Elevation queries go
 * to the children in list order.
 */
package hec2.fia.map;

import hec.map.ElevationGlyph;
import hec.map.LocalRegion;
import hec.map.MapGlyph;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.ModeDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSet;

import hec2.fia.model.InnundationManager;
import hec2.fia.model.InundationTimeSeries;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import rma.util.RMAConst;

/**
 * Do not use.
 * @deprecated
 */
@Deprecated
public class InundationTimeSeriesGlyph extends MapGlyph implements ElevationGlyph, Observer
{


		
	/**
	 * Children in model order; list position sets priority in getElevationAt.
	 */
	List<InundationGlyph> _inundationGlyphs = new ArrayList<InundationGlyph>();
	
	InundationTimeSeriesAttributeSet _inundationDas;
	
	public InundationTimeSeriesGlyph(MapPanel panel, InundationTimeSeries map)
	{
		// The panel must be set before setMap, because setMap builds each child glyph with
		// _mapPanel.
		setMapPanel( panel );
		setMap( map );
		ModeDrawingAttributeSet modeDas = ModeDrawingAttributeSet.getModeAttributeSet(panel.toString());
		// Looked up by the panel's string form and the model key "InundationTimeSeries"; the cast
		// fails if that key holds another attribute set type.
		_inundationDas = (InundationTimeSeriesAttributeSet)modeDas.getModelAttributeSet("InundationTimeSeries");
		_inundationDas.setGlyph(this);
	}

	
	
	/**
	 * Returns the first valid elevation among the children, or negative infinity when the list is
	 * empty or no child has a value; e.g. if the first child returns an invalid value and the
	 * second 12.5, the result is 12.5.
	 */
	public float getElevationAt( int ix,int iy )
	{
		for( int i = 0; i < _inundationGlyphs.size(); i++ )
		{
			InundationGlyph glyph = _inundationGlyphs.get(i);
			float elevation = glyph.getElevationAt(ix,iy);
			
			if( RMAConst.isValidValue(elevation))
				return elevation;
		}
		
		return Float.NEGATIVE_INFINITY;
	}

	public void drawElevationStats( Graphics g, LocalRegion region )
	{
		// skip this for now
	}
		 
	
	
	public double getNoDataValue()
	{
		InundationTimeSeries inundationTS = (InundationTimeSeries)getMap();
		return inundationTS.getNoDataValue();
	}

	public double getMaximumElevation()
	{
		InundationTimeSeries inundationTS = (InundationTimeSeries)getMap();
		return inundationTS.getMaximumElevation();
	}

	public double getMinimumElevation()
	{
		InundationTimeSeries inundationTS = (InundationTimeSeries)getMap();
		return inundationTS.getMinimumElevation();
	}
	
	
	
	
	/**
	 * Draws nothing when the whole set is hidden; otherwise draws, in list order, each child whose
	 * name is shown in the attribute set.
	 */
	public void draw(Graphics graphics, MapScale scl) 
	{

		if( !_inundationDas.isShown() )
			return;

		for( int i = 0; i < _inundationGlyphs.size(); i++ )
		{
			InundationGlyph glyph = _inundationGlyphs.get(i);
		 	if( _inundationDas.isAttributeShown(glyph.getName() ) )
		 	{
		 		glyph.draw(graphics, scl);
		 	}
		}

	}

	/**
	 * 
	 * @return glyph list
	 */
	public List<InundationGlyph> getGlyphs()
	{
		// Returns the internal list itself, so changes made through it affect drawing and lookups.
		return _inundationGlyphs;
	}
	
	/**
	 * Linear search by exact name; returns the first match, or null when no child has that name.
	 */
	public InundationGlyph getGlyph( String glyphName )
	{
		for( int i = 0; i < _inundationGlyphs.size(); i++ )
		{
			InundationGlyph glyph = _inundationGlyphs.get(i);
		 	if( glyph.getName().equals(glyphName) )
		 	{
		 		return glyph;
		 	}
		}
		
		return null;
	}
	
	@Override
	protected void init()
	{
		for( int i = 0; i < _inundationGlyphs.size(); i++ )
		{
			InundationGlyph glyph = _inundationGlyphs.get(i);
			glyph.init();
		}
	}

 

	public boolean isShown()
	{
		// Always true; visibility is decided inside draw through the attribute set.
		return true;
	}
	
	public void setMap( MapObjectInterface map )
	{
		super.setMap(map);
		
		//
		// Clear the list
		//
		_inundationGlyphs.clear();

		InundationTimeSeries img = (InundationTimeSeries)map;
		
		List managerList = img.getInundationTimeSeries();
		for( int i = 0; i < managerList.size(); i++ )
		{	
			InnundationManager im = (InnundationManager)managerList.get(i);
			InundationGlyph ig = new InundationGlyph(_mapPanel, im);
			_inundationGlyphs.add( ig );
		}

		// java.util.Observable ignores a second registration of the same observer, so repeated
		// setMap calls do not multiply notifications.
		img.addObserver(this);
	}
	
	public void update( Observable obs, Object arg )
	{
		if(( arg == null ) || (obs == null))
			return;

		// Identity check: notifications from any model other than the current one are ignored.
		if( getMap() != obs )
			return;

		if( "ElevationMapAdded".equals(arg))
		{
			//
			// Create a new glyph for the new elevation map
			//
			InundationTimeSeries mgrGroup = (InundationTimeSeries)getMap();
			List managerList = mgrGroup.getInundationTimeSeries();

			// Rebuilds every child, not just the new one, so the list matches the model's order.
			_inundationGlyphs.clear();
			
			for( int i = 0; i < managerList.size(); i++ )
			{
				InnundationManager im = (InnundationManager)managerList.get(i);
				InundationGlyph ig = new InundationGlyph(_mapPanel, im);
				_inundationGlyphs.add( ig );
				
				// Only names with no existing entry are added, as shown, so visibility the user
				// already chose is kept.
				if( _inundationDas.getAttributes().get(ig.getName()) == null )
				{
					try{
						_inundationDas.putAttribute( ig.getName(), true );
					}catch( IllegalArgumentException e )
					{}
				}
			}
			//
			// Paint the map
			//
			getMapPanel().paintMap();
		}
	}


	@Override
	public ModelDrawingAttributeSet getAttributeSet()
	{
		return _inundationDas;
	}
	
}
