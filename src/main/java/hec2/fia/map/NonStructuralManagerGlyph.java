package hec2.fia.map;

import com.rma.client.Browser;
import com.rma.client.MapMouseHandler;
import com.rma.client.MapWindow;
import com.rma.map.MapToolsGlyph;

import hec.gfx2d.Symbol;
import hec.lang.NamedType;
import hec.map.LocalPt;
import hec.map.LocalRegion;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.ModeDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSet;
import hec.map.WorldRect;
import hec.map.appInterface.MapApplicationModule;

import hec2.fia.client.InventoryGlyph;
import hec2.fia.client.StructureMouseHandler;
import hec2.fia.model.FiaProject;
import hec2.fia.model.Inventory;
import hec2.fia.model.NonStructuralManager;
import hec2.fia.model.NonStructuralMeasure;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;
import hec2.fia.util.FiaI18n;

import java.awt.Color;
import java.awt.Graphics;

/** Glyph for non structural measures */
public class NonStructuralManagerGlyph	extends MapGlyph 
										implements IStructureDamageGlyph, MapToolsGlyph {

	InventoryGlyph	_inventoryGlyph = null;
	NonStructuralManagerAttributeSet _attributeSet = null;
	/** Creates a new instance */
	public NonStructuralManagerGlyph(MapPanel panel, NonStructuralManager inventory) {
		super(panel, inventory);
		// The attribute set is looked up per map panel through the panel's string form.
		ModeDrawingAttributeSet modeDas = ModeDrawingAttributeSet.getModeAttributeSet(panel.toString());
		// The cast fails if the mode set holds another type under this name, and a null result
		// fails at setGlyph.
		_attributeSet = (NonStructuralManagerAttributeSet)modeDas.getModelAttributeSet(NonStructuralManagerAttributeSet.NAME);
		_attributeSet.setGlyph(this);
	}
	
	/**
	 * Visibility is held by the shared attribute set when there is one, so the layer manager and
	 * the glyph stay in step.
	 */
	public boolean isShown() {
		ModelDrawingAttributeSet aset = getAttributeSet();
		if (aset == null)
			return super.isShown();
		return aset.isShown();
	}
	
	public void setShown(boolean shown) {
		ModelDrawingAttributeSet aset = getAttributeSet();
		if (aset == null)
			super.setShown(shown);
		else
			aset.setShown(shown);
	}
	
	/** Get the attribute set for this glyph
	 * @return the attribute set for this glyph*/
	public ModelDrawingAttributeSet getAttributeSet() {
		return _attributeSet ;
	}	
	/** draw the inventory and a symbol for each non structural measure 
	 * @param graphics
	 * @param scl*/
	public void draw(Graphics graphics, MapScale scl) {
		NonStructuralManager nsm = (NonStructuralManager)getMap();
		NonStructuralMeasure measures[] = nsm.getNonStructuralMeasures();
		// With no measures array nothing is drawn, not even the inventory.
		if (measures == null)
			return;
		
		// if inventory is defined in this project, draw it first
		InventoryGlyph iglyph = getInventoryGlyph();
		// The inventory is drawn first so the measure symbols are painted on top of it.
		if (iglyph != null)	{
			iglyph.draw(graphics, scl);
		}
	
		FiaProject p = (FiaProject)nsm.getProject();
		StructureManager structureManager = (StructureManager)p.getCommonDataList(
														Structure.class.getName());
		int xLoc, yLoc;
		double northing, easting;
		WorldRect rect = scl.getWorldRect();
		
		for(int i = 0; i < measures.length; ++i) {
			if (measures[i] == null)
				continue;
			long structureId = measures[i].getStructureId(); 
			northing = structureManager.getNorthing( structureId );
			easting = structureManager.getEasting( structureId );
			// Measures outside the visible world rectangle are skipped, and the contains test
			// takes easting before northing.
			if (rect.contains(easting, northing)) {
				xLoc = scl.e2x(easting);
				yLoc = scl.n2y(northing);
				
				Color lineColor = Color.red;
				Color fillColor = Color.red;
				// Size and symbol are read by the measure's array index, not by its structure id,
				// so both lists must share the same order.
				int size = structureManager.getStuctSizePropAt( i );
				int type = structureManager.getStructSymbolPropAt( i );
				
				if (measures[i].isRemovedFromInventory()) {
					Structure struct = (Structure)structureManager.getObject(structureId);
					// iglyph is used without a null check here, unlike above.
					iglyph.drawStructure(graphics, scl, struct, type, true);
					// removed structures get their own symbol type
					type = 17;
				}
				
				Symbol.draw( graphics, xLoc, yLoc, type, lineColor, fillColor, size);
			}
		}
		
		// draw selected structures
		if (iglyph != null)	{
			// Selected structures are drawn last so the highlight stays visible over the symbols.
			iglyph.drawSelectedStructures(graphics, scl, structureManager);
		}
	}
	
	/**
	 * Created on first use and cached, so it never returns null once created, even if the
	 * project's inventory changes later.
	 */
	public InventoryGlyph getInventoryGlyph() {
		if (_inventoryGlyph != null)
			return _inventoryGlyph;
		NonStructuralManager nsm = (NonStructuralManager)getMap();
		FiaProject p = (FiaProject)nsm.getProject();
		String name = FiaI18n.getI18n("Fia.Inventory.data.name").getText();
		Inventory inv = (Inventory)p.getManager(name, Inventory.class);
		_inventoryGlyph = new InventoryGlyph(getMapPanel(), inv);
		return _inventoryGlyph;
	}

	/** Object double click event */
	public boolean objectDoubleClick(LocalPt pt, int modifiers) { 
		InventoryGlyph iGlyph = getInventoryGlyph();
		if (iGlyph == null)
			return false;
		return iGlyph.objectDoubleClick(pt, modifiers);
	}

	/** Show the popup menu for the structure at the given point.
	 * 
	 * @param lpt The local (X,Y) point of the event.
	 * 
	 * @return true if a popup menu was shown.
	 */
	public boolean objectPopupMenu(LocalPt lpt) { 
		if (_inventoryGlyph == null) {
			_inventoryGlyph = getInventoryGlyph();
			if (_inventoryGlyph == null)
				return false;
		}
		
		// find the structure id for this point
		long id = _inventoryGlyph.findStructData(lpt);
		// Long.MIN_VALUE means no structure lies at the point.
		if (id == Long.MIN_VALUE) {
			return false;
		}
		
		// The structure is selected before the module is asked, so the handler's popup sees it in
		// getSelectedStructureIds.
		_inventoryGlyph.setSelectedStructure(id);
		
		// let the menus know if additional objects are selected
		MapApplicationModule mode = Browser.getBrowserFrame().getCurrentModule();
		return mode.objectPopupMenu((NamedType)getMap(), lpt);
	}
	
	/** 
	 * Get a structure id if a inventory structure was selected, otherwise, return Long.MIN_VALUE
	 * @param pt local (X, Y) point used to test object selection.
	 * @return struct id if a inventory structure was selected, otherwise, return Long.MIN_VALUE
	 * */
	public long addObjectSelection(LocalPt pt) {
		// Returns -1 when there is no inventory glyph, while the javadoc speaks of Long.MIN_VALUE.
		if ((_inventoryGlyph = getInventoryGlyph())	== null)
			return -1L;
		return _inventoryGlyph.addObjectSelection(pt);
	} 

	/**
	 * select the structure at the given point
	 * @param pt (local coords) of the selection
	 * @return hec map object this glyph represents
	 * @see NamedType
	 */
	public NamedType objectSelect(LocalPt pt) {
		if ((_inventoryGlyph = getInventoryGlyph()) == null)
			return null;
		
		return _inventoryGlyph.objectSelect(pt);
	}
	
	/**
	 * Handler for selection of multiple objects using a rectangular region.
	 * @param lrgn Local region of selection.
	 */
	public void objectSelect(LocalRegion lrgn) {
		if ((_inventoryGlyph = getInventoryGlyph()) == null)
			return;
		
		_inventoryGlyph.objectSelect(lrgn);
	}

	/** 
	 * get an array of selected structure ids
	 * @return an array of selected structure ids, if none selected, return empty array
	 * */
	public long[] getSelectedStructureIds() {
		if ((_inventoryGlyph = getInventoryGlyph()) == null)
			return new long[0];
		
		return _inventoryGlyph.getSelectedStructureIds();
	}
	
	public void addSelectedStructure(long id) {
		if ((_inventoryGlyph = getInventoryGlyph()) == null)
			return;
		_inventoryGlyph.addSelectedStructure(id);
	}
	
	/** 
	 * add map mouse handlers when this glyph is activated
	 * @param mw the map window for this glyph
	 */
	public void addMapMouseHandlers(MapWindow mw) {
		// Popups on NonStructuralManager data go to the measure menu, and those on Structure to
		// the structure handler.
		MapMouseHandler structureMouseHandler = new NonStructuralDepthHandler(mw.getMapPanel());
		mw.addMapMouseHandler(NonStructuralManager.class, structureMouseHandler);
		
		structureMouseHandler = new StructureMouseHandler(mw.getMapPanel());
		mw.addMapMouseHandler(Structure.class, structureMouseHandler);
	}
	
	/** 
	 * remove map mouse handlers when this glyph is de-activated
	 * @param schematic the map window for this glyph
	 */
	public void removeMapMouseHandlers(MapWindow schematic) {
		// Removes both handlers that addMapMouseHandlers registered.
		schematic.removeMapMouseHandler(Structure.class);
		schematic.removeMapMouseHandler(NonStructuralManager.class);
	}
}
