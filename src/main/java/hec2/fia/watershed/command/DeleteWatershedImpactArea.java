/*
 * Deletes a data object through the parent command and, when that succeeds, also removes the
 * impact area of the same name from the system glyph on each open map, remembering what each map
 * held. Undo runs the parent undo first, then puts each remembered area back into maps that are
 * still open and repaints them. Map glyphs are only restored once a successful doCommand has
 * filled the record.
 */
package hec2.fia.watershed.command;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;

import hec.map.MapGlyph;
import hec.model.DataObject;

import hec2.fia.client.FiaSystemGlyph;
import hec2.fia.model.ImpactArea2;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.watershed.command.DeleteDataObjectCmd;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeleteWatershedImpactArea extends DeleteDataObjectCmd {

	/**
	 * Raw map from MapSchematic to the ImpactArea2 found by name just before it was deleted; the
	 * value may be null if that manager had no such area.
	 */
	private Map _mapSchematicToImpactArea;


  	public DeleteWatershedImpactArea(DataObject dobj, 
  					String glyphClass) {
    		super(dobj, glyphClass);
  	}

  	public boolean doCommand() {

		boolean success = super.doCommand();
		if( success && getDataObject() != null ){

			// A new map on each run, so only the latest deletion's backups are kept.
			_mapSchematicToImpactArea = new HashMap();

			// If we sucessfully delete the impact area
			// from the ImpactAreaSetManager, we need to update all
			// the map glyphs holding onto the impact area
			List maps = Browser.getBrowserFrame().getMapSchematicList();
			for( int i=0, isize=maps.size(); i<isize; i++ ){
				MapSchematic map = (MapSchematic)maps.get(i);
				MapGlyph glyph = map.getMapPanel().findGlyphOfClass(FiaSystemGlyph.class.getName());
				if( glyph != null ){
					ImpactAreaSetManager ias = (ImpactAreaSetManager)glyph.getMap();
					// Looked up before deleteImpactArea so the area can still be found for undo.
					ImpactArea2 backupIa = ias.findImpactRegion(getDataObject().getName());
					_mapSchematicToImpactArea.put(map, backupIa);
					ias.deleteImpactArea(getDataObject().getName());
				}
			}

		}

		return success;
  	}

  	/**
  	 * Restores the DataObject to the dataset from which it was
  	* created.
  	*/
  	public boolean undoCommand() {

  		boolean success = super.undoCommand();
  			
  		if( success != true ){
  			return success;
  		}
  			
  		if( getDataObject() == null )
  			return success;

  		// Still null if doCommand never succeeded, so there is nothing to restore.
  		if( _mapSchematicToImpactArea == null )
  			return success;

  		List maps = Browser.getBrowserFrame().getMapSchematicList();
  		Set keySet = _mapSchematicToImpactArea.keySet();
  		for(Iterator keyIter=keySet.iterator(); keyIter.hasNext(); ){
			MapSchematic map = (MapSchematic)keyIter.next();
			if( maps.contains(map) != true ){
				// Maps closed since the delete are dropped through the iterator, because removing
				// from the map directly while iterating would throw
				// ConcurrentModificationException.
				keyIter.remove();
				continue;
			}

			MapGlyph glyph = map.getMapPanel().findGlyphOfClass(FiaSystemGlyph.class.getName());
			if( glyph != null ){
				ImpactAreaSetManager ias = (ImpactAreaSetManager)glyph.getMap();
				ias.addImpactArea((ImpactArea2)_mapSchematicToImpactArea.get(map));
			}
			map.paintMap();
  		}

  		for( int i=0; i< maps.size(); i++){
  			MapSchematic map = (MapSchematic)maps.get(i);
	  		if( _mapSchematicToImpactArea.get(map) == null ){
				MapGlyph glyph = map.getMapPanel().findGlyphOfClass(FiaSystemGlyph.class.getName());
				if( glyph != null ){
					ImpactAreaSetManager ias = (ImpactAreaSetManager)glyph.getMap();
					ias.addImpactArea((ImpactArea2)_mapSchematicToImpactArea.get(map));
				}
				map.paintMap();	  		}
		}

  		return success;
  	}
}
