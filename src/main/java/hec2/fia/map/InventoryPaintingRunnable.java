package hec2.fia.map;

import hec.map.LocalRect;
import hec.map.MapScale;
import hec.map.WorldRect;

import hec2.fia.client.InventoryGlyph;
import hec2.fia.model.StructureManager;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Paints the inventory into an off-screen image sized to the current view. Scale, glyph and
 * structure manager must be set before run.
 */
public class InventoryPaintingRunnable implements Runnable
{
	
	
	Image mInventoryImage = null;
	MapScale mMapScale = null;
	StructureManager mStructureManager = null;
	InventoryGlyph mInventoryGlyph = null;
	WorldRect mImageWorldExtents;
	
	
	boolean mStopped = false;
	
	
	public void run()
	{
		//
		// Initialize
		//
		LocalRect rect = mMapScale.getViewRect();
		mInventoryImage = new BufferedImage( rect.width(), rect.height(),BufferedImage.TYPE_INT_ARGB );
		Graphics g = mInventoryImage.getGraphics();
		
		//
		// Check to see if we should keep painting the inventory
		//
		if(Thread.interrupted() )
		{
			return;
		}
		
		mInventoryGlyph.drawStructureDataList(g, mMapScale, mStructureManager);
		
		//
		// Check to see if we should keep painting the inventory
		//
		if(Thread.interrupted() )
		{
			return;
		}		

		
		//
		// Draw the selected structures
		//
	 	mInventoryGlyph.drawSelectedStructures(g, mMapScale, mStructureManager);
	 	
	 	//
	 	// Save the world extent of the image
	 	//
	 	mImageWorldExtents = mMapScale.lr2wr(rect);
	 	
		//
	 	// Clean up the graphics
	 	//
	 	g.dispose();
		
		//
		// Check to see if we should keep painting the inventory
		//
		if(Thread.interrupted() )
		{
			return;
		}		

		mInventoryGlyph.finishedPainting();
		
	}

	public void setStop( boolean b )
	{
		mStopped = b;
	}
	
	public Image getImage()
	{
		return mInventoryImage;
	}

	public void setMapGlyph( InventoryGlyph glyph )
	{
		mInventoryGlyph = glyph;
	}
	
	public void setMapScale(MapScale scl)
	{
		mMapScale = scl;
	}
	
	public void setStructureManager( StructureManager structureManager )
	{
		mStructureManager = structureManager;
	}
	
	public WorldRect getImageWorldExtents()
	{
		return mImageWorldExtents;
	}
	
}
