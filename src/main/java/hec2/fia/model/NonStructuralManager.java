/*
 * Keeps the non-structural measures of a project in memory and in a DBF table named after the
 * manager's own file, while the XML file stores only the name, description and next id counter.
 * Measures pass through three lists: rows read from the DBF or already saved, measures created
 * since the last save, and measures deleted since then. Reads merge the DBF rows with these lists,
 * and the deleted list hides matching rows. saveData writes the XML, then writes each loaded and
 * added measure to the DBF and removes each deleted one. The static block registers the glyph,
 * selection and attribute-set mappings and the depth map tool used when the manager is drawn on a
 * map.
 */
package hec2.fia.model;

import com.rma.client.MapMouseHandler;
import com.rma.client.MapWindow;
import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;
import com.rma.model.Project;

import hec.io.DBFDataStorage;
import hec.io.DataStorage;
import hec.map.LayerSelectionFactory;
import hec.map.MapGlyphFactory;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface2;
import hec.map.MapToolSet;
import hec.map.ModelDrawingAttributeSetFactory;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;
import hec.model.DataStruct;

import hec2.fia.client.StructureMouseHandler;
import hec2.fia.map.NonStructuralDepthHandler;
import hec2.fia.map.NonStructuralDepthTool;
import hec2.fia.map.NonStructuralManagerAttributeSet;
import hec2.fia.map.NonStructuralManagerGlyph;
import hec2.fia.map.NonStructuralManagerGlyphSelection;
import hec2.fia.util.FiaI18n;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAIO;

public class NonStructuralManager extends AbstractXMLManager implements
		MapObjectInterface2 {

	/** The map tools. */
	static MapToolSet MAP_TOOLS = new MapToolSet();
	/**
	 * loadDocument rejects any document whose root element has a different name, and saveData
	 * writes its root with this name.
	 */
	public static final String ROOT_NODE_NAME = "NonStructuralManager";

	static private final String NAME = "Name";
	static private final String DESC = "Desc";
	/**
	 * Persists _nextId so measure ids keep rising across sessions instead of restarting at 1.
	 */
	static private final String NEXT_ID = "NextId";

	/**
	 * Measures read from the DBF or moved here by saveData; saveData rewrites every entry.
	 */
	List _nonStructuralMeasures = new ArrayList();
	/**
	 * Measures created since the last save; saveData stores each one, moves it into
	 * _nonStructuralMeasures and clears this list.
	 */
	List _addedMeasures = new ArrayList();
	/**
	 * Measures deleted since they were loaded or created; they hide DBF rows from both lookups,
	 * and saveData removes each from storage by id.
	 */
	List _deletedMeausres = new ArrayList();
	/**
	 * Created on first use by getDataStorage and reused afterward.
	 */
	DataStorage _dataStorage = null;
	long _nextId = 1; // the identifiers to store in the dbf file.

	// load up all of the mappings on class load
	static {
		// Create the list of map tools.
		MAP_TOOLS.addMapTool(new NonStructuralDepthTool());

		// Maps this manager's class name to its glyph class so the map draws the manager with
		// NonStructuralManagerGlyph.
		MapGlyphFactory.addMapping(NonStructuralManager.class.getName(),
				NonStructuralManagerGlyph.class.getName());

		// Selection on that glyph's layer is handled by NonStructuralManagerGlyphSelection.
		LayerSelectionFactory.addMapping(NonStructuralManagerGlyph.class
				.getName(), NonStructuralManagerGlyphSelection.class.getName());

		// Drawing attributes for the "NonStructuralMeasure" key come from
		// NonStructuralManagerAttributeSet.
		ModelDrawingAttributeSetFactory.addMapping("NonStructuralMeasure",
				NonStructuralManagerAttributeSet.class.getName());

	}
	
	public NonStructuralManager(){
		
	}

	public NonStructuralManager(String name, String description) {
		super(name, description);
	}

	/**
	 * Post-increment returns the current value, then advances it: on a fresh manager the first
	 * call gives 1 and the next gives 2.
	 */
	public long generateNextId() {
		return _nextId++;
	}

	public DataStorage getDataStorage() {
		if (_dataStorage != null) {
			return _dataStorage;
		}

		// With no file yet, null is returned and nothing is cached, so a later call tries again
		// once a file is set.
		RmaFile file = getFile();
		if (file == null) {
			return null;
		}
		String filePath = file.getPath();
		// Swaps the extension for ".dbf", so a manager file "proj/ns.nsm" is backed by
		// "proj/ns.dbf".
		filePath = RMAIO.getPathNoExtension(filePath);
		filePath += ".dbf";
		_dataStorage = new DBFDataStorage(filePath, NonStructuralMeasure.class.getName(), "");
		// The storage is initialized here, once, before any read or write goes through it.
		_dataStorage.init();
		return _dataStorage;
	}

	/**
	 * Dropping the measure from the added list keeps an unsaved measure from being written; adding
	 * it to the deleted list hides it from reads and has saveData remove it from storage.
	 */
	public void deleteNonStructuralMeasure(NonStructuralMeasure measure) {
		_addedMeasures.remove(measure);
		_nonStructuralMeasures.remove(measure);
		_deletedMeausres.add(measure);
	}

	public NonStructuralMeasure[] getNonStructuralMeasures() {
		// The cast holds because getDataStorage only ever creates a DBFDataStorage.
		DBFDataStorage ds = (DBFDataStorage) getDataStorage();
		if (ds == null) {
			return new NonStructuralMeasure[0];
		}
		DataStruct[] dsList = ds.getObjectList("");

		int dsListSize = (dsList != null ? dsList.length : 0);

		int totalSize = _nonStructuralMeasures.size() + dsListSize
				+ _addedMeasures.size() - _deletedMeausres.size();

		// combine the loaded measures with those stored in the dbf file
		List list = new ArrayList();
		list.addAll(_nonStructuralMeasures);
		// A DBF row already in the list, by equals, is skipped; a new one is also cached in
		// _nonStructuralMeasures so later edits and saves act on that same instance.
		for (int i = 0; dsList != null && i < dsList.length; i++) {
			if (!list.contains(dsList[i])) {
				// we extracted a new object.
				list.add(dsList[i]);
				// add it the measures in case the user wants to edit it.
				_nonStructuralMeasures.add(dsList[i]);
			}
		}
		for (int i = 0; i < _addedMeasures.size(); i++) {
			list.add(_addedMeasures.get(i));
		}

		// Deletions are applied last so they override both sources; List.remove drops only the
		// first equal entry.
		for (int i = 0; i < _deletedMeausres.size(); i++) {
			list.remove(_deletedMeausres.get(i));
		}

		NonStructuralMeasure[] nsmList = new NonStructuralMeasure[list.size()];
		for (int i = 0; i < list.size(); i++) {
			nsmList[i] = (NonStructuralMeasure) list.get(i);
		}
		return nsmList;
	}

	/**
	 * Lookup order matters: the deleted list is checked before the dbf file so a deleted measure
	 * is not found again in memory or read back from the dbf file before the next save.
	 */
	public NonStructuralMeasure getNonStructuralMeasure(long structureId) {
		NonStructuralMeasure measure = null;

		// try the list of loaded measures
		for (int i = 0; i < _nonStructuralMeasures.size(); i++) {
			measure = (NonStructuralMeasure) _nonStructuralMeasures.get(i);
			// A measure that is loaded but also deleted is skipped here; the deleted-list loop
			// below then reports it as missing.
			if (measure != null && measure.getStructureId() == structureId
					&& !_deletedMeausres.contains(measure)) {
				return measure;
			}
		}

		// try the list of recently added measures.
		for (int i = 0; i < _addedMeasures.size(); i++) {
			measure = (NonStructuralMeasure) _addedMeasures.get(i);
			// The added list needs no deleted check because deleteNonStructuralMeasure takes
			// measures out of it.
			if (measure.getStructureId() == structureId) {
				return measure;
			}
		}

		// see if it was deleted..
		for (int i = 0; i < _deletedMeausres.size(); i++) {
			measure = (NonStructuralMeasure) _deletedMeausres.get(i);
			if (measure != null && measure.getStructureId() == structureId) {
				// it's been deleted.
				return null;
			}
		}

		DBFDataStorage ds = (DBFDataStorage) getDataStorage();
		if (ds == null) {
			return null;
		}
		// Searches the SID_TAG column for the id as decimal text, so structure 42 is looked up as
		// "42".
		boolean found = ds.findObject("SID_TAG", Long
				.toString(structureId));
		if (!found) {
			return null;
		}

		// Caches the row just read so the next lookup for this id is answered by the in-memory
		// loop.
		measure = (NonStructuralMeasure) ds.loadCurrentObject();
		_nonStructuralMeasures.add(measure);
		return measure;
	}

	/**
	 * The new measure exists only in memory until saveData writes it to the DBF.
	 */
	public NonStructuralMeasure createNonStructuralMeasure(long structureId) {
		NonStructuralMeasure measure = new NonStructuralMeasure();
		measure.setStructureId(structureId);
		_addedMeasures.add(measure);
		measure.setId(generateNextId());
		return measure;
	}

	/**
	 * Only the name, description and id counter come from the XML; the measures are read from the
	 * DBF when they are asked for.
	 */
	public boolean loadDocument(Document document) {
		Element root = document.getRootElement();
		if (!root.getName().equals(ROOT_NODE_NAME)) {
			return false;
		}
		setName(root.getAttributeValue(NAME));
		setDescription(root);
		try {
			// If the attribute is absent, getAttribute returns null and the exception is
			// swallowed, so _nextId keeps its current value.
			_nextId = root.getAttribute(NEXT_ID).getLongValue();
		} catch (Exception ex) { /* older files may not have this attribute */
		}
		setModified(false);
		return true;
	}

	@Override
	public List getDependentManagers() {
		return null;
	}

	/**
	 * Finds the Inventory manager by its localized name; returns null when the manager has no
	 * project.
	 */
	private Inventory getInventory() {
		Inventory inventory = null;
		if ( getProject() != null ) {
			String inventoryName = FiaI18n.getI18n("Fia.Inventory.data.name").getLabel();
			inventory = (Inventory) getProject().getManager(
					inventoryName, Inventory.class);
		}
		return inventory;
	}

	@Override
	public boolean saveData(RmaFile file) {
		Element rootElement = new Element(ROOT_NODE_NAME);
		rootElement.setAttribute("Name", getName());
		saveDescription(rootElement);
		rootElement.setAttribute(NEXT_ID, Long.toString(_nextId));

		Document document = new Document(rootElement);

		// The XML is written first, and its result alone becomes the return value.
		boolean b = writeXMLFile(document, file);

		// now save the data.
		NonStructuralMeasure measure = null;
		DataStorage storage = getDataStorage();

		// Without a file there is no DBF path, so the method returns false even if the XML write
		// succeeded.
		if (storage == null) {
			return false; // no file has been saved yet.
		}

		// Every loaded measure is stored again, so edits made to cached instances reach the DBF.
		for (int i = 0; i < _nonStructuralMeasures.size(); i++) {
			measure = (NonStructuralMeasure) _nonStructuralMeasures.get(i);
			storage.storeObject(measure);
		}
		for (int i = 0; i < _addedMeasures.size(); i++) {
			measure = (NonStructuralMeasure) _addedMeasures.get(i);
			storage.storeObject(measure);
			// Moving saved measures into the loaded list keeps getNonStructuralMeasure finding
			// them after _addedMeasures is cleared below.
			_nonStructuralMeasures.add(measure);

		}
		_addedMeasures.clear();

		for (int i = 0; i < _deletedMeausres.size(); i++) {
			measure = (NonStructuralMeasure) _deletedMeausres.get(i);
			// Rows are removed by measure id and class name.
			storage.removeObject(measure.getId(), measure.getClass().getName());
		}
		// The modified flag is cleared only when the XML write succeeded.
		if (b) {
			setModified(false);
		}
		return b;
	}

	/**
	 * Registers two handlers on the map panel: a depth handler for this manager's class and a
	 * structure handler for Structure objects.
	 */
	public void addMapMouseHandlers(MapWindow schematic) {
		MapMouseHandler structureMouseHandler = new NonStructuralDepthHandler(
				schematic.getMapPanel());
		schematic.addMapMouseHandler(NonStructuralManager.class,
				structureMouseHandler);

		structureMouseHandler = new StructureMouseHandler(schematic
				.getMapPanel());
		schematic.addMapMouseHandler(Structure.class, structureMouseHandler);

	}

	public MapToolSet getMapTools() {
		return MAP_TOOLS;
	}

	public void setMapIdentifier(MapIdentifier id) {
	//nothing to do here.
	}
	@Override
	public MapIdentifier getMapIdentifier() {
		 // A new identifier is made on each call, since setMapIdentifier keeps nothing.
		 return new MapIdentifier();
	}

	public void setExtent(WorldRect rc) {
	//No extent for this object	
	}

	@Override
	public WorldRect getExtent() {
		//No extent for this object
		return null;
	}

	public void load() throws IOException {
	}

	public void unload() {	
	}

	// /////////////////////////////////////////////
	/**
	 * returns the coordinate reference system for this manager.
	 * 
	 * @return the system that this layer is in.
	 */
	@Override
	public CoordinateReferenceSystem getCoordinateReferenceSystem() {
		Project p = getProject();
		// Null when the manager is not attached to a project.
		return (p != null ? p.getCoordinateReferenceSystem() : null);
	}
	
	
	
}
