package hec2.fia.map;

import com.rma.client.Browser;
import com.rma.client.MapMouseHandler;
import com.rma.client.MapSchematic;
import com.rma.model.Project;

import hec.lang.NamedType;
import hec.map.LocalPt;
import hec.map.MapPanel;

import hec2.fia.client.InventoryGlyph;
import hec2.fia.editors.FloodProofDialog;
import hec2.fia.editors.FloodWarningDialog;
import hec2.fia.editors.RingLeveeDialog;
import hec2.fia.editors.StructureMoveDialog;
import hec2.fia.editors.StructureRaiseDialog;
import hec2.fia.model.FiaProject;
import hec2.fia.model.NonStructuralManager;
import hec2.fia.model.NonStructuralMeasure;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;
import hec2.fia.util.FiaI18n;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import rma.swing.RmaJTitledSeparator;
import rma.swing.event.ReflectMultiListener;

/**
 * handle map mouse events for non structural measures
 */
public class NonStructuralDepthHandler implements MapMouseHandler {
	/** a map panel */
	MapPanel _mapPanel = null;
	
	/**
	 * Built fresh for each popup menu, so the menu items only dispatch to the actions of the menu
	 * they were created for.
	 */
	ReflectMultiListener _listener = null;
	
	/**
	 * Set by objectPopupMenu and read by the menu actions; stays null until a popup has been
	 * shown, and the dialogs are then given null.
	 */
	NonStructuralManager _nonStructural = null;
	/**
	 * creates a MapMouseHandler for the NonStructuralManager
	 * @param panel the map panel the popup menus are shown on
	 */
	public NonStructuralDepthHandler(MapPanel panel) {
		_mapPanel = panel;
	}

	/**
	 * handles the objectPopupMenu event
	 * @param data the data that caused the event
	 * @param pt the map coordinates
	 * @return true of the event was handled
	 */
	public boolean objectPopupMenu(NamedType data, LocalPt pt) {
		// Only popups on a NonStructuralManager are handled; returning false leaves other data to
		// other handlers.
		if (!(data instanceof NonStructuralManager))
			return false;
		
		 // Kept before the other checks, so it is replaced even when no menu is shown.
		 _nonStructural = (NonStructuralManager)data;
		
		MapSchematic map = Browser.getBrowserFrame().getActiveMapWindow();
		if (map == null)
			return false;
		
		//get the selected structure
		 String glyphName = NonStructuralManagerGlyph.class.getName();
		 // The selection lives on the glyph of the active map window, not on the data passed in.
		 NonStructuralManagerGlyph glyph = (NonStructuralManagerGlyph)map.getMapPanel().findGlyphOfClass(glyphName);
		 if (glyph == null)
			 return false;
		 
		 long[] structureIds =  glyph.getSelectedStructureIds();
		 // An empty selection shows no menu, so createPopupMenu can rely on at least one id.
		 if (structureIds == null || structureIds.length == 0)
			 return false;
		 
		 // create the menu
		 JPopupMenu menu = createPopupMenu(structureIds);
		 // show the menu
		 menu.show(_mapPanel.viewport(), pt.x, pt.y);
		 return true;
	}

	/**
	 * creates the Popup menu for this map object
	 * @return the popup menu for the selected Structure Items
	 */
	private JPopupMenu createPopupMenu(long[] structureIds) {
		// Replaced on every call; earlier menus keep the listener they were built with.
		_listener = new ReflectMultiListener();
		
		// name of the selected structure, or a generic name for a set
		FiaProject p = (FiaProject)Project.getCurrentProject();
		StructureManager sm = (StructureManager)p.getCommonDataList(Structure.class.getName());
		
		String name ;
		// A single selection is titled with its structure name and several with a fixed name, so
		// structureIds must not be empty here.
		if (structureIds.length > 1)
			name = "Structure Set";
		else
			name = sm.getStructName(structureIds[0]); 
		// The separator is built here but never added to the menu.
		RmaJTitledSeparator titledSeparator = new RmaJTitledSeparator(name);

		JPopupMenu menu = new JPopupMenu();
		
		JMenuItem menuItem = FiaI18n.getI18n("Fia.NonStructuralMeasure.RemoveMenu").createMenuItem();
		menuItem.addActionListener(_listener.add(this, menuItem, "deleteFromInventory"));
		menu.add(menuItem);
		
		menuItem = FiaI18n.getI18n("Fia.NonStructuralMeasure.RaiseMenu").createMenuItem();
		menuItem.addActionListener(_listener.add(this, menuItem, "editNonStructuralDepth"));
		menu.add(menuItem);
		
		menuItem = FiaI18n.getI18n("Fia.NonStructuralMeasure.FloodproofMenu").createMenuItem();
		menuItem.addActionListener(_listener.add(this, menuItem, "editFloodProofing"));
		menu.add(menuItem);
		
		menuItem = FiaI18n.getI18n("Fia.NonStructuralMeasure.RingLeveeMenu").createMenuItem();
		menuItem.addActionListener(_listener.add(this, menuItem, "editRingLeveeHeight"));
		menu.add(menuItem);
		
		menuItem = FiaI18n.getI18n("Fia.NonStructuralMeasure.FloodWarningMenu").createMenuItem();
		menuItem.addActionListener(_listener.add(this, menuItem, "editFloodWarning"));
		menu.add(menuItem);
		
		menuItem = FiaI18n.getI18n("Fia.NonStructuralMeasure.MoveStructureMenu").createMenuItem();
		// The method name string must match the private method name exactly, spelling included,
		// because the listener finds it by reflection.
		menuItem.addActionListener(_listener.add(this, menuItem, "editStructreMove"));
		menu.add(menuItem);
		
		return menu;
	}
	
	/**
	 * Marks every selected structure as removed from the inventory, creating a measure entry where
	 * none exists, then clears the map selection.
	 */
	private void deleteFromInventory() {
		MapSchematic map = Browser.getBrowserFrame().getActiveMapWindow();
		if (map == null)
			return;
		
		//get the selected structures
		 String glyphName = NonStructuralManagerGlyph.class.getName();
		 NonStructuralManagerGlyph glyph = (NonStructuralManagerGlyph)map.getMapPanel().findGlyphOfClass(glyphName);
		 if (glyph == null)
			 return ;
		 
		 long[] structureIds =  glyph.getSelectedStructureIds();
		 // An empty array is allowed here; the loop then does nothing, but the manager is still
		 // marked modified and the selection cleared.
		 if (structureIds == null)
			 return;
		 
		// Nothing is changed unless a popup has set the manager first.
		if (_nonStructural != null) {
			FiaProject p = (FiaProject)_nonStructural.getProject();
			if( p == null)
				return;
			StructureManager sm = (StructureManager)p.getCommonDataList(Structure.class.getName());
			for (int i =0 ; i < structureIds.length; ++i) {
				long sid = structureIds[ i ];
				// get the non structural measure for this structure, if none, create a new one
				NonStructuralMeasure nsm = _nonStructural.getNonStructuralMeasure(sid);
				if (nsm == null) {
					// create an entry for this structure
					 nsm = _nonStructural.createNonStructuralMeasure(sid);
					 Structure s = (Structure)sm.getObject(sid);
					 // A structure missing from the structure manager gets an empty name instead
					 // of causing a null dereference.
					 nsm.setName(s != null ? s.getName() : "");
				} 
				nsm.setIsRemovedFromInventory(true);
			}
			
			// Set once after the loop, so a single change notice covers the whole selection.
			_nonStructural.setModified(true);
			
			// deselect all inventory objects
			InventoryGlyph iGlyph = glyph.getInventoryGlyph();
			// Clearing the selection stops the removed structures from staying highlighted.
			iGlyph.clearSelection();
		}
	}

	/**
	 * The dialogs below all take the selection as it is when the menu item is chosen, which may
	 * differ from the selection when the menu opened.
	 */
	private void editNonStructuralDepth() {
		MapSchematic map = Browser.getBrowserFrame().getActiveMapWindow();
		if (map == null)
			return;
		
		//get the selected structures
		 String glyphName = NonStructuralManagerGlyph.class.getName();
		 NonStructuralManagerGlyph glyph = (NonStructuralManagerGlyph)map.getMapPanel().findGlyphOfClass(glyphName);
		 if (glyph == null)
			 return ;
		 
		StructureRaiseDialog dlg = new StructureRaiseDialog(Browser.getBrowserFrame(), true);
		dlg.setLocationRelativeTo(Browser.getBrowserFrame());
		dlg.pack();
		
		long[] structureIds =  glyph.getSelectedStructureIds();
		dlg.setData(_nonStructural, structureIds);
		dlg.setVisible(true);
	}

	private void editStructreMove() {
		MapSchematic map = Browser.getBrowserFrame().getActiveMapWindow();
		if (map == null)
			return;
		
		//get the selected structures
		 String glyphName = NonStructuralManagerGlyph.class.getName();
		 NonStructuralManagerGlyph glyph = (NonStructuralManagerGlyph)map.getMapPanel().findGlyphOfClass(glyphName);
		 if (glyph == null)
			 return ;
		 
		// Unlike the other dialogs, this one is built with false as the second argument.
		StructureMoveDialog dlg = new StructureMoveDialog(Browser.getBrowserFrame(), false);
		dlg.setLocationRelativeTo(Browser.getBrowserFrame());
		dlg.pack();
		
		long[] structureIds =  glyph.getSelectedStructureIds();
		dlg.setData(_nonStructural, structureIds);
		dlg.setVisible(true);
	}
	
	private void editFloodProofing() {
		MapSchematic map = Browser.getBrowserFrame().getActiveMapWindow();
		if (map == null)
			return;
		
		//get the selected structures
		String glyphName = NonStructuralManagerGlyph.class.getName();
		 NonStructuralManagerGlyph glyph = (NonStructuralManagerGlyph)map.getMapPanel().findGlyphOfClass(glyphName);
		 if (glyph == null)
			 return ;
		 
		FloodProofDialog dlg = new FloodProofDialog(Browser.getBrowserFrame(), true);
		dlg.setLocationRelativeTo(Browser.getBrowserFrame());
		dlg.pack();
		
		long[] structureIds =  glyph.getSelectedStructureIds();
		dlg.setData(_nonStructural, structureIds);
		dlg.setVisible(true);
	}
	
	private void editRingLeveeHeight() {
		MapSchematic map = Browser.getBrowserFrame().getActiveMapWindow();
		if (map == null)
			return;
		
		//get the selected structures
		String glyphName = NonStructuralManagerGlyph.class.getName();
		 NonStructuralManagerGlyph glyph = (NonStructuralManagerGlyph)map.getMapPanel().findGlyphOfClass(glyphName);
		 if (glyph == null)
			 return ;
		 
		RingLeveeDialog dlg = new RingLeveeDialog(Browser.getBrowserFrame(), true);
		dlg.setLocationRelativeTo(Browser.getBrowserFrame());
		dlg.pack();
		
		long[] structureIds =  glyph.getSelectedStructureIds();
		dlg.setData(_nonStructural, structureIds);
		dlg.setVisible(true);
	}
	
	private void editFloodWarning() {
		MapSchematic map = Browser.getBrowserFrame().getActiveMapWindow();
		if (map == null)
			return;
		
		//get the selected structures
		String glyphName = NonStructuralManagerGlyph.class.getName();
		 NonStructuralManagerGlyph glyph = (NonStructuralManagerGlyph)map.getMapPanel().findGlyphOfClass(glyphName);
		 if (glyph == null)
			 return ;
		 
		FloodWarningDialog dlg = new FloodWarningDialog(Browser.getBrowserFrame(), true);
		dlg.setLocationRelativeTo(Browser.getBrowserFrame());
		dlg.pack();
		
		long[] structureIds =  glyph.getSelectedStructureIds();
		dlg.setData(_nonStructural, structureIds);
		dlg.setVisible(true);
	}
	/**
	 * does nothing
	 * @see MapMouseHandler
	 * @param data the data that caused the event
	 * @param pt the map coordinates
	 * @return true if the event was handled
	 */
	public boolean objectDoubleClick(NamedType data, LocalPt pt) {
		return false;
	}

	/**
	 * does nothing
	 * @see MapMouseHandler
	 * @param data the data that caused the event
	 * @param pt the local coordinates
	 * @return true if the event was handled
	 */
	public boolean objectPopupMenu(NamedType[] data, LocalPt pt) {
		return false;
	}
}
