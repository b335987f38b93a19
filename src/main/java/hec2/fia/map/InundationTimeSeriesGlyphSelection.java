/*
 * Layer-list entry for an InundationTimeSeriesGlyph, giving each child attribute a popup menu for
 * reordering layers and editing elevation drawing properties. Data records are kept by name in
 * DATA_RECORD_MAP; setDataRecord adds them, and updateGlyph pushes each one to the child glyph
 * with the same name. editGlyphOptions renames a child's record to the child's name before storing
 * it, so later lookups by name match, then opens an ElevationGlyphOptionJDlg with this entry
 * passed in. The glyph given to the constructor must be an InundationTimeSeriesGlyph, since the
 * methods cast _glyph to that type.
 */
package hec2.fia.map;

import com.rma.map.AbstractManagerGlyphSelection;

import hec.map.ElevationGlyph;
import hec.map.ElevationGlyphDataRecord;
import hec.map.ElevationGlyphOptionJDlg;
import hec.map.GlyphDataRecord;
import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.ModelDrawingAttributeSet;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class InundationTimeSeriesGlyphSelection extends AbstractManagerGlyphSelection
{
	Logger LOGGER = Logger.getLogger( this.getClass().getName() );
	
	ElevationGlyphOptionJDlg	mDialog = null;
	
	public InundationTimeSeriesGlyphSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel,MapGlyph glyph)
	{
		// "InundationTimeSeries" is the same attribute-set key the glyph uses to find its drawing
		// attributes.
		super(parent, parentFrame, mapPanel,glyph, "InundationTimeSeries");
	}
	
	public String toString()
	{
		return getGlyph().getName();
	}
	
	public boolean isMovableInList()
	{
		return true;
	}
	
	public boolean hasOptionDialog()
	{
		// Options are reached per child through the popup's Properties item rather than through a
		// dialog for the whole layer.
		return false;
	}

	/**
	 * The menu is built anew on each click for the clicked attribute and shown at the click point
	 * in the source component.
	 */
	public void attributeMouseClicked(MouseEvent e, ModelDrawingAttributeSet as, String attribute) 
	{
		//
		// Brings up the popup menu
		//
		JPopupMenu menu = createPopupMenu(attribute);
		menu.show( (Component)e.getSource(), e.getX(), e.getY() );
	}

	protected JPopupMenu createPopupMenu(String attributeName)
	{
		JPopupMenu menu = new JPopupMenu();

		// Copied to a final local so the anonymous Properties listener below can capture it.
		final String aName = attributeName;
		
		// Move up to top
		JMenuItem menuItem = new JMenuItem("Move To Top");
		menuItem.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// The four move actions work on the parent list's current layer, not on the
					// clicked attribute.
					_parent.moveCurrentLayerTop();
				}
			} 
		);
		menu.add(menuItem);		
		
		// Move up
		menuItem = new JMenuItem("Move Up");
		menuItem.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					_parent.moveCurrentLayerUp();
				}
			} 
		);
		menu.add(menuItem);
		
		// Move down
		menuItem = new JMenuItem("Move Down");
		menuItem.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					_parent.moveCurrentLayerDown();
				}
			} 
		);
		menu.add(menuItem);
		
		// Move to bottom
		menuItem = new JMenuItem("Move To Bottom");
		menuItem.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					_parent.moveCurrentLayerBottom();
				}
			} 
		);
		menu.add(menuItem);
		menu.addSeparator();
	
		// ****** properties ******
		menuItem = new JMenuItem("Properties");
		menuItem.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Opens the options for the clicked child glyph by its attribute name.
					editGlyphOptions(aName);
				}
			} 
		);
		
		menu.add(menuItem);		
		
		return menu;
	}    
	
	
	
	
	public void updateGlyph()
	{
		// The base update runs first, and then the per-child records are applied.
		super.updateGlyph();
		
		//
		// Update each of the sub glyphs
		//
		Set keySet = DATA_RECORD_MAP.keySet();
		
		Iterator iter = keySet.iterator();
		while( iter.hasNext() )
		{
			Object obj = iter.next();
			// Entries are skipped when the key is null, when no child has that name, or when the
			// record is null, so stale names do nothing.
			if( obj == null )
				continue;
			
			String key = obj.toString();
			InundationGlyph inundationGlyph = ((InundationTimeSeriesGlyph)_glyph).getGlyph(key);
			if( inundationGlyph == null )
				continue;
			
			// Stored records must be ElevationGlyphDataRecord instances, or this cast throws.
			ElevationGlyphDataRecord gdr = (ElevationGlyphDataRecord)DATA_RECORD_MAP.get(obj);
			if( gdr == null )
				continue;
			
			inundationGlyph.setDataRecord(gdr);
			
		}
		
	}
	
	
	/**
	 * Name-keyed records; a record with a name already present replaces the earlier one.
	 */
	private Map DATA_RECORD_MAP = new HashMap();
	
	/**
	 * Stores the new data record under its name and notifies listeners.
	 */
	public void setDataRecord( GlyphDataRecord data )
	{
		GlyphDataRecord tempData = _copyOfData;
		
		_copyOfData = data;
		
		// The record's name is the key, so updateGlyph only applies it if that name matches a
		// child glyph.
		DATA_RECORD_MAP.put(_copyOfData.getName(), _copyOfData);

		// The old value is passed as null, so listeners always receive the event even if the same
		// record is set again.
		firePropertyChange("NewGlyphDataRecord", null, _copyOfData);
	}  
	
	
	protected void editGlyphOptions(String glyphName)
	{
		InundationGlyph inundationGlyph = ((InundationTimeSeriesGlyph)_glyph).getGlyph(glyphName);
		ElevationGlyphDataRecord gdr = (ElevationGlyphDataRecord)inundationGlyph.getDataRecord();
		// A record that is missing or not set opens no dialog; refresh still runs.
		if( gdr != null && gdr.getSet() )
		{
			//
			// Make sure the name is the same
			//
			gdr.setName(glyphName);
			DATA_RECORD_MAP.put(gdr.getName(),gdr);
			
			// The dialog needs an ElevationGlyph; any other child drawing glyph ends here without
			// a refresh.
			if( !(inundationGlyph.getElevationGlyph() instanceof ElevationGlyph) )
				return;
			
			mDialog = new ElevationGlyphOptionJDlg( _parentFrame, false, _mapPanel, (ElevationGlyph)inundationGlyph.getElevationGlyph(), gdr, this );
			mDialog.setVisible(true);
		}
		refresh();
	}
	
	
	
	
}
