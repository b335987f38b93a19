/*
 * Handles mouse actions on structures drawn on the map panel: a double-click opens the structure's
 * form editor, and a right-click builds a popup menu for editing, copying, pasting, deleting and
 * reporting on the selected structures. Menu items carry the structure id (a Long) or an id array
 * as their payload. actionPerformed dispatches each item by its component name and by that payload
 * type. Copy and paste share two fields: Copy stores the source structure, and showing a Paste
 * item records the click point. A later paste reads both and then clears them, so each copy pastes
 * at most once.
 */
package hec2.fia.client;

import com.rma.client.MapMouseHandler;

import hec.lang.NamedType;
import hec.map.DisplayCoordinateReferenceSystem;
import hec.map.LocalPt;
import hec.map.MapPanel;
import hec.map.TransformMapScale;
import hec.map.WorldPt;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.editors.StructureEditorManager;
import hec2.fia.map.SimulationGlyph;
import hec2.fia.map.StructureManagerGlyph;
import hec2.fia.map.TerrainModelGlyph;
import hec2.fia.model.FiaAlternative;
import hec2.fia.model.IStructure;
import hec2.fia.model.Simulation;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;
import hec2.fia.ui.InundationReportAction;
import hec2.fia.ui.action.MonteCarloReportAction;
import hec2.fia.ui.reports.IndividualStructureReport;
import hec2.fia.ui.reports.ReportsDialog;
import hec2.fia.util.FiaI18n;
import hec2.windows.WindowManager;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import org.openide.util.Exceptions;

import rma.swing.RmaJMenuLabel;
import rma.swing.RmaJObjectMenuItem;
import rma.swing.RmaJPopupMenu;
import rma.swing.event.ReflectMultiListener;
import rma.util.RMAIO;

public class StructureMouseHandler implements MapMouseHandler, ActionListener {
	/**
	 * Panel whose glyphs are looked up on every action; each handler method finds the structure
	 * glyph again rather than caching it.
	 */
	MapPanel  m_mapPanel = null;
	ReflectMultiListener m_ml = new ReflectMultiListener();
    /**
     * Source for the next paste, set by the Copy Structure item and reset to null after a
     * successful paste.
     */
    Structure _copyStructure;
    /**
     * Click location of the popup that last offered a Paste item, in the panel's local
     * coordinates.
     */
    LocalPt _pastePoint;
    
	public StructureMouseHandler(MapPanel mapPanel) {
		m_mapPanel = mapPanel;
	}
	public boolean objectPopupMenu(NamedType data, LocalPt pt) {
		// A non-null target is cast straight to Structure, so only structure data may reach this
		// handler. A click on empty map (null) can only offer Paste.
		if (data != null)
			return showStructurePopupMenu((Structure)data, pt);	
		return showStructurePastePopupMenu(pt);		
	}
	
	public boolean objectDoubleClick(NamedType data, LocalPt pt) {
		// Anything that is not an IStructure is ignored, and false lets the caller handle the
		// double-click.
		if (data instanceof IStructure)
			{
			JFrame mainWindow = WindowManager.getDefault().getMainWindow();
			try {
				mainWindow.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				StructureManagerGlyph structureGlyph = (StructureManagerGlyph)m_mapPanel.findGlyphOfClass(StructureManagerGlyph.class.getName());
				StructureEditorManager.openStructureFormEditor(mainWindow, data.getName(), structureGlyph);
				return true;
			} finally {
				mainWindow.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
		return false;
	}
	
	/**
	 * Multi-object popups are not handled; false leaves them to the caller.
	 */
	public boolean objectPopupMenu(NamedType[] data, LocalPt pt) {
		return false;
	}
	
	private boolean showStructurePopupMenu(Structure structure, LocalPt pt) {
		StructureManagerGlyph structureGlyph = (StructureManagerGlyph)m_mapPanel.findGlyphOfClass(StructureManagerGlyph.class.getName());
		TerrainModelGlyph terrainGlyph = (TerrainModelGlyph)m_mapPanel.findGlyphOfClass(TerrainModelGlyph.class.getName());
		Long id = new Long(structure.getId());
		String name = structure.getName();
		// With more than one structure selected, the menu acts on the selection rather than on the
		// clicked structure, so its title becomes generic.
		if (structureGlyph != null && structureGlyph.getSelectedStructureCount() > 1)
			name = "Structure Set";
		RmaJPopupMenu pMenu = new RmaJPopupMenu(name);
		RmaJMenuLabel label = new RmaJMenuLabel(name);
		pMenu.add(label);	
		pMenu.addSeparator();
		JMenu menu = new JMenu("Edit");	
		if (structureGlyph != null && structureGlyph.getSelectedStructureCount() > 1){
			RmaJObjectMenuItem rMenuItem = new RmaJObjectMenuItem("Structures Globally...", id);
			rMenuItem.setName("EditSelectedStructures");
			rMenuItem.addActionListener(this);
			menu.add(rMenuItem);}
		
		if (structureGlyph != null && structureGlyph.getSelectedStructureCount() == 1){
			RmaJObjectMenuItem rMenuItem = new RmaJObjectMenuItem("Structure Form...", id);	
			rMenuItem.setName("EditStructureForm");
			rMenuItem.addActionListener(this);
			menu.add(rMenuItem);}
		// This item is wired through the reflective listener to editStructureTable, not through
		// actionPerformed.
		RmaJObjectMenuItem rMenuItem = new RmaJObjectMenuItem("Visible Structures Table...", id);
		rMenuItem.addActionListener(m_ml.add(this,rMenuItem,"editStructureTable"));
		rMenuItem.setName("EditStructureTable");
		menu.add(rMenuItem);	
		pMenu.add(menu);
		
		if (structureGlyph != null && structureGlyph.getSelectedStructureCount() == 1) {
			rMenuItem = new RmaJObjectMenuItem("Copy Structure", id);
			rMenuItem.setName("Copy Structure");
			rMenuItem.addActionListener(this);
			pMenu.add(rMenuItem);
		}
		// Paste is offered only after a Copy. The current click point is saved here because the
		// menu item carries no location of its own.
		if (structureGlyph != null && _copyStructure != null) {
			rMenuItem = new RmaJObjectMenuItem("Paste Structure", 0);
			rMenuItem.setName("Paste Structure");
			rMenuItem.addActionListener(this);
			pMenu.add(rMenuItem);
			_pastePoint = pt;
		}
		// A multi-selection puts the whole id array on the item, so actionPerformed sends it to
		// the long[] overload of deleteStructure. A single selection puts the Long id on the item,
		// so it goes to the single-id overload.
		if (structureGlyph != null && structureGlyph.getSelectedStructureCount() > 1){
			long [] ids = structureGlyph.getSelectedStructureIds();
			rMenuItem = new RmaJObjectMenuItem("Delete Structures", ids);
		}
		else if (structureGlyph != null && structureGlyph.getSelectedStructureCount() == 1){		
			rMenuItem = new RmaJObjectMenuItem("Delete Structure", id);
		}
		rMenuItem.setName("DeleteStructure");
		rMenuItem.addActionListener(this);
		pMenu.add(rMenuItem);
		if (structureGlyph != null && structureGlyph.getSelectedStructureCount() == 1) {
			// The localized text is both the label and the component name, and actionPerformed
			// compares against the same localized text. Both lookups must use the same key.
			String text = FiaI18n.getI18n("Fia.PopupMenu.Structure.Information").getText();
			rMenuItem = new RmaJObjectMenuItem(text, id);
			rMenuItem.setName(text);
			rMenuItem.addActionListener(this);
			pMenu.add(rMenuItem);
		}

        // ids stays null when there is no structure glyph, and the report actions then receive
        // null.
        long[] ids = null;
        if (structureGlyph != null)
        	ids = structureGlyph.getSelectedStructureIds();
		
        Simulation simulation = null;
        FiaAlternative alternative = null;
        
  	    // The simulation and its selected alternative may each be null. The damages action can
  	    // therefore receive an array holding a single null alternative.
  	    SimulationGlyph sgl = (SimulationGlyph)m_mapPanel.findGlyphOfClass(SimulationGlyph.class.getName());
  	    if (sgl != null) {
			simulation = (Simulation)sgl.getMap();
			if (simulation != null)
				alternative = simulation.getSelectedAlternative();
  	    }
                
        InundationReportAction inundationReportAction = new InundationReportAction(simulation, new FiaAlternative[]{alternative}, ids);
        inundationReportAction.putValue(Action.NAME, "View Damages");
        pMenu.add(inundationReportAction);
        
        // With no simulation, the path array is empty rather than null. With no alternative, the
        // Monte Carlo item is shown but disabled.
        String[] fpaths = simulation != null ? new String[]{simulation.getSimulationDirectory()} : new String[]{}; 
        String[] alternativeNames = alternative != null ? new String[]{alternative.getName()} : new String[0];
        
        MonteCarloReportAction monteCarloAction = new MonteCarloReportAction(fpaths, alternativeNames, ids);
	    monteCarloAction.putValue(Action.NAME, "View Monte Carlo Damages");
	    monteCarloAction.setEnabled(alternativeNames.length > 0);

        pMenu.add(monteCarloAction);
		
	    pMenu.show(m_mapPanel.viewport(), pt.x, pt.y);
		return true;
    }
	
	/**
	 * The lp parameter is the stored paste point passed back in by actionPerformed. A missing copy
	 * source or paste point makes this a no-op that returns false.
	 */
	private boolean pasteStructure(LocalPt lp) {
		if (_copyStructure == null) return false;
		if (_pastePoint == null) return false;
		StructureManagerGlyph sg = (StructureManagerGlyph) m_mapPanel.findGlyphOfClass(StructureManagerGlyph.class.getName());
		CoordinateReferenceSystem frommeters = sg.getMap().getCoordinateReferenceSystem();
		// Builds a transform from display coordinates to the structure map's coordinate system at
		// the current scale. If the two systems cannot be related, the error is printed and
		// nothing is created.
		CoordinateReferenceSystem fromdisplay =DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem();
		TransformMapScale tms;
		try {
			tms = new TransformMapScale (m_mapPanel.scale(), fromdisplay, frommeters);
		} catch (CRSException ex) {
			Exceptions.printStackTrace(ex);
			return false;
		}
		WorldPt wp = tms.lp2wp(lp);
		StructureManager sdl = (StructureManager)sg.getMap();
		// The new structure is created at the world point first so that it gets its own id. That
		// id is captured before copyInto and restored after it, because the copied fields must not
		// change the new structure's identity.
		IStructure struct = sdl.createNewStructure(wp);
		long id = struct.getId();
		struct.copyInto(_copyStructure);
		struct.setId(id);
		// Name and coordinates are reset so the pasted copy is labelled with its own id and sits
		// at the click point. For example, a new id of 42 gives the name "Structure 42".
		struct.setName("Structure " + struct.getId());
		struct.setNorthing(wp.n);
		struct.setEasting(wp.e);
		struct.save();
		// Selection is cleared before the new structure is drawn and selected, so afterwards the
		// paste is the only selected structure.
		sg.clearSelection();
		sg.drawStructure(m_mapPanel.viewport().getBufferedGraphics(), tms, struct,true);
		sg.setSelectedStructure(struct.getId());
		m_mapPanel.viewport().repaint();
		// Both fields are cleared, so a second paste needs a new Copy.
		_copyStructure = null;
		_pastePoint = null;
		return true;
	}
	
	@Override
	 public void actionPerformed(ActionEvent e)	{
		Object comp = e.getSource();
		if (comp instanceof RmaJObjectMenuItem) {
			RmaJObjectMenuItem rjoc = (RmaJObjectMenuItem)comp;
			String label = rjoc.getName();
			// Name-only items are handled first. Every item still falls through to the payload
			// checks below, where these two names match nothing.
			if (label.equals("EditStructureTable"))
				editStructureTable();
			else if (label.equals("EditSelectedStructures"))
				editStructureGlobally();
			
			Object obj = rjoc.getObject();
			// A Long payload marks a single-structure action. The Paste branch is reached only
			// when the payload is not a Long, which is why its item carries 0.
			if (obj instanceof Long) {
				long id = ((Long)obj);
				if (label.equals("DeleteStructure"))
					deleteStructure(id);
				else if (label.equals("EditStructureForm"))
					editStructureForm(id);
				else if (label.equals("Copy Structure")) {
					// The structure is looked up by id in the manager of the current structure
					// glyph, and the result is held in _copyStructure until a paste uses it.
					StructureManagerGlyph sg = (StructureManagerGlyph) m_mapPanel.findGlyphOfClass(StructureManagerGlyph.class.getName());
					StructureManager sdl = (StructureManager)sg.getMap();
					_copyStructure = (Structure)sdl.getObject(id);
				}
				else if (label.equals(FiaI18n.getI18n("Fia.PopupMenu.Structure.Information").getText())) {
					showIndividualStructureReport(id);
				}
			}
			else if (label.equals("Paste Structure")) {
				pasteStructure(_pastePoint);
			}
			else if (obj instanceof long[]) {
				long[] ids = (long[])obj;
				if (label.equals("DeleteStructure"))
					deleteStructure(ids);
			}
		}
	}

	/**
	 * The global editor is opened only when both the glyph and its manager exist; otherwise the
	 * method silently does nothing.
	 */
	public void editStructureGlobally()	{
		StructureManagerGlyph structureGlyph = (StructureManagerGlyph) m_mapPanel.findGlyphOfClass(StructureManagerGlyph.class.getName());
		if (structureGlyph == null) 
			return;
		
		StructureManager sdl = (StructureManager) structureGlyph.getMap();
		if (sdl == null) 
			return;

		JFrame mainWindow = WindowManager.getDefault().getMainWindow();
		StructureEditorManager.openGlobalStructureFormEditor(mainWindow, sdl);
	}

	public void deleteStructure(long id) {

		StructureManagerGlyph glyph = (StructureManagerGlyph) m_mapPanel.findGlyphOfClass(StructureManagerGlyph.class.getName());
		if (glyph == null) {
			return;
		}
		StructureManager sdl = (StructureManager) glyph.getMap();
		if (sdl == null)
			return;

		String name = sdl.getStructureName(id);
		FiaI18n.getI18n("Fia.Inventory.Structure.Delete.Warning").format(new Object[] {name});
		JFrame frame = WindowManager.getDefault().getMainWindow();
		// The confirmation text uses the structure's name looked up by id before removal, since
		// the name is no longer available once the structure is removed.
		int response = RMAIO.postYesNoWarning(frame, "Are you sure you want to delete " + name + "?");

		// 0 is the "Yes" answer; No or closing the dialog cancels
		if(response != 0) return;
                
		sdl.removeObject(id);

		// The map is repainted and the method waits for the paint to finish before repainting the
		// panel, so the deleted structure disappears from what is shown.
		m_mapPanel.paintMap();
		m_mapPanel.waitforPaintComplete();
		m_mapPanel.repaint();
	}

	public void editStructureTable(){
		JFrame frame = WindowManager.getDefault().getMainWindow();
		StructureManagerGlyph structureGlyph = (StructureManagerGlyph)m_mapPanel.findGlyphOfClass(StructureManagerGlyph.class.getName());
		// The glyph is passed as found, which may be null if the map has no structure glyph.
		StructureEditorManager.openStructureTableEditor(frame, structureGlyph);		
	}

	public void editStructureForm(long id){
		StructureManagerGlyph glyph = (StructureManagerGlyph)m_mapPanel.findGlyphOfClass(StructureManagerGlyph.class.getName());
		StructureManager sdl = (StructureManager)glyph.getMap();
		if (sdl == null)
			return;
		
		// The form editor is opened by structure name, the same way as on a double-click, so the
		// id is first converted to its name.
		String sName = sdl.getStructureName(id);
		JFrame mainWindow = WindowManager.getDefault().getMainWindow();
		StructureEditorManager.openStructureFormEditor(mainWindow, sName, glyph);
	}

	public void showIndividualStructureReport(long id) {
		StructureManagerGlyph glyph = (StructureManagerGlyph) m_mapPanel.findGlyphOfClass(StructureManagerGlyph.class.getName());
		StructureManager sdl = (StructureManager) glyph.getMap();
		if (sdl == null)
			return;

		JFrame frame = WindowManager.getDefault().getMainWindow();
		Structure structure = (Structure) sdl.getObject(id);

		// The report is built from the structure object fetched by id and placed as the only panel
		// in a new reports dialog centred on the main window.
		IndividualStructureReport report = new IndividualStructureReport(structure);

		String title = "Individual Structure Information Report";
		ReportsDialog dialog = new ReportsDialog(WindowManager.getDefault().getMainWindow(), false, title);
		dialog.addReportPanel(report);
		dialog.pack();
		dialog.setLocationRelativeTo(frame);
		dialog.setVisible(true);
	}

	public void deleteStructure(long[] ids){

		StructureManagerGlyph glyph = (StructureManagerGlyph) m_mapPanel.findGlyphOfClass(StructureManagerGlyph.class.getName());
		StructureManager sdl = (StructureManager) glyph.getMap();
		if (sdl == null)
			return;

		JFrame frame = WindowManager.getDefault().getMainWindow();
		// One confirmation covers the whole set, and the ids are removed in a single call.
		int response = RMAIO.postYesNoWarning(frame, "Are you sure you want to delete the structure set?");
		// 0 is the "Yes" answer; No or closing the dialog cancels
		if(response != 0) return;

		sdl.removeObjects(ids);

		// The same paint-then-wait order as the single-id delete, but here the whole main frame is
		// repainted rather than the panel alone.
		m_mapPanel.paintMap();
		m_mapPanel.waitforPaintComplete();
		frame.repaint();
	}
        
    private boolean showStructurePastePopupMenu(LocalPt pt) {
		// A plain popup with no title is used, since it holds only the Paste item.
		JPopupMenu pMenu = new JPopupMenu();
		RmaJObjectMenuItem rMenuItem;
		StructureManagerGlyph structureGlyph = (StructureManagerGlyph)m_mapPanel.findGlyphOfClass(StructureManagerGlyph.class.getName());
		if (structureGlyph != null && _copyStructure != null) {
			// non-Long payload, so actionPerformed dispatches this item by its name
			rMenuItem = new RmaJObjectMenuItem("Paste Structure", 0);
			rMenuItem.setName("Paste Structure");
			rMenuItem.addActionListener(this);
			pMenu.add(rMenuItem);
			_pastePoint = pt;
			pMenu.show(m_mapPanel.viewport(), pt.x, pt.y);
			return true;
		}
		// With nothing copied, or no structure glyph, no menu is shown and false lets the caller
		// handle the click.
		return false;
	}
}
