package hec2.fia.client;

import com.rma.client.Browser;
import com.rma.client.MapMouseHandler;
import com.rma.client.MapWindow;
import com.rma.map.MapToolsGlyph;

import hec.gfx2d.Symbol;
import hec.lang.NamedType;
import hec.map.LocalPt;
import hec.map.LocalRect;
import hec.map.LocalRegion;
import hec.map.MapGlyph;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.ModeDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSet;
import hec.map.WorldPt;
import hec.map.WorldRect;

import hec2.fia.map.IStructureDamageGlyph;
import hec2.fia.map.InventoryPaintingRunnable;
import hec2.fia.map.StructureManagerAttributeSet;
import hec2.fia.map.TerrainModelGlyph;
import hec2.fia.model.IStructure;
import hec2.fia.model.Inventory;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;
import hec2.fia.ui.inventory.StructureRenderer;
import hec2.watershed.model.StudyProject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import rma.util.LongVector;
import rma.util.RMAConst;

/**
 * A MapGlyph that draws a StructureManager's Structures.
 * Structures are rendered using the Structure Renderer that is specified
 * in StructureManagerAttributeSet class.
 */
public class InventoryGlyph extends MapGlyph
		implements IStructureDamageGlyph, MapToolsGlyph {

	// Asset symbol types
	final public static int STRUCTURE_SYMBOL = 0;
	/**
	 * Symbol type passed to drawStructure; DISABLED_STRUCTURE_SYMBOL draws a plain light gray
	 * symbol instead of using the renderer.
	 */
	final public static int SELECTED_STRUCTURE_SYMBOL = 1;
	final public static int DISABLED_STRUCTURE_SYMBOL = 2;

	/**
	 * Cached on first lookup by getStructureDataList and never refreshed, so a later project
	 * change keeps the old manager.
	 */
	protected StructureManager _structureDL = null;
	protected Inventory _inventory = null;

	/**
	 * Set only by drawStructureDataList; getVisibleStructureIds and getNonVisibleStructureIds size
	 * their arrays from it, so they match only the last synchronous draw.
	 */
	protected int _numVisiblePoints = 0; // visible point count

	// Structure Ids
	protected long[] _visibleStructIds = null;
	protected long[] _nonVisibleStructIds = null;
	protected LongVector _selectedStructIds = new LongVector();

	StructureManagerAttributeSet _inventoryDas;

	Thread mInventoryPaintingThread = null;

	/**
	 * The drawing attribute set is looked up by the panel's string form under the key
	 * "StructureManager"; it may be null, which isShown and setShown allow for.
	 */
	public InventoryGlyph(MapPanel panel, Inventory inventory) {
		super(panel, inventory);
		_inventory = inventory;
		ModeDrawingAttributeSet modeDas = ModeDrawingAttributeSet
				.getModeAttributeSet(panel.toString());
		_inventoryDas = (StructureManagerAttributeSet) modeDas
				.getModelAttributeSet("StructureManager");
	}

	WorldRect mOldWorldRect = null;
	Image mInventoryImage = null;
	WorldRect mImageWorldExtents = null;
	InventoryPaintingRunnable mPaintingRunnable = null;
	/**
	 * Lock guarding mInventoryImage and mImageWorldExtents, which are shared between the painting
	 * thread and draw.
	 */
	final Object mSemaphore = "";
	StructureMouseHandler structureMouseHandler = null;

	@Override
	public void draw(Graphics graphics, MapScale scl) {
		if (_inventory == null) {
			return;
		}

		StructureManager structureManager = getStructureDataList();
		if (structureManager == null)
			return;

		WorldRect swr = scl.getWorldRect();
		// Threaded drawing is on only when the system property THREAD_INVENTORY_DRAW is "true". A
		// new background paint starts only when the visible world rectangle changes. Any older
		// paint still running is interrupted first, and the old image is dropped so it is not
		// drawn at the new extents.
		if (Boolean.getBoolean("THREAD_INVENTORY_DRAW")) {
			if (mOldWorldRect == null || !swr.equals(mOldWorldRect)) {
				if (mInventoryPaintingThread != null
						&& mInventoryPaintingThread.isAlive()) {
					mInventoryPaintingThread.interrupt();
					mInventoryPaintingThread = null;
				}
				mPaintingRunnable = new InventoryPaintingRunnable();
				mPaintingRunnable.setMapScale(scl);
				mPaintingRunnable.setStructureManager(structureManager);
				mPaintingRunnable.setMapGlyph(this);
				mInventoryPaintingThread = new Thread(mPaintingRunnable);
				mInventoryImage = null;
				mInventoryPaintingThread.start();
				mOldWorldRect = swr;
			}

			synchronized (mSemaphore) {
				if (mInventoryImage != null) {
					// The image is stretched to its own world extents at the current scale, so a
					// cached image stays in place while panning until the new one arrives.
					LocalRect lr = scl.wr2lr(mImageWorldExtents);
					Logger.getLogger(this.getClass().getName())
							.fine(lr.toString());
					graphics.drawImage(mInventoryImage, lr.l, lr.t,
							lr.width(), lr.height(), _mapPanel);
				}
			}
		} else {
			drawStructureDataList(graphics, scl, structureManager);
			drawSelectedStructures(graphics, scl, structureManager);
		}
	}

	/**
	 * Called by the painting runnable from its own thread. It stores the image under the lock,
	 * then asks for a repaint on the Swing event thread.
	 */
	public void finishedPainting() {
		synchronized (mSemaphore) {
			mInventoryImage = mPaintingRunnable.getImage();
			mImageWorldExtents = mPaintingRunnable.getImageWorldExtents();
			Logger.getLogger(this.getClass().getName())
					.fine(mImageWorldExtents.toString());
		}

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				getMapPanel().paintMap();
			}
		});
	}

	/**
	 * called when the map object is changed
	 * 
	 * @param moi
	 *            MapObjectInterface new map
	 */
	@Override
	public void setMap(MapObjectInterface moi) {
		super.setMap(moi);
		if (moi instanceof Inventory) {
			_inventory = (Inventory) moi;
		}
	}

	/**
	 * helper method to get asset data
	 * 
	 * @return StructureManager of the current project, or null if there is
	 *         no project
	 */
	public StructureManager getStructureDataList() {
		// Returns null when there is no current project, and does not cache the null.
		if (_structureDL != null)
			return _structureDL;

		StudyProject proj = (StudyProject) Browser.getBrowserFrame()
				.getCurrentProject();
		if (proj == null)
			return null;
		_structureDL = (StructureManager) proj
                .getCommonDataList(hec2.fia.model.Structure.class.getName());
		return _structureDL;
	}

	/**
	 * draws asset data on the MapPanel
	 * 
	 * @param g
	 *            Graphics used to draw on
	 * @param scl
	 *            MapScale contains map coordinates
	 * @param dl
	 *            StructureDataList asset data
	 */
	public synchronized void drawStructureDataList(Graphics g, MapScale scl,
			StructureManager dl) {
		int i, size;

		if (dl == null)
			return;

		int xLoc, yLoc;
		double x, y;
		size = dl.getListSize();
		// Reset before counting so the count covers only structures drawn on this pass.
		_numVisiblePoints = 0;
		WorldRect rect = scl.getWorldRect(); // the visible rectangle

		StructureRenderer renderer = _inventoryDas.getStructureRenderer();
		WorldRect region = scl.getRegionExtents();

		// While in the process of drawing all the structures, we presume
		// that the structure list is not modified. A view of the
		// StructureManager is created for drawing and released afterwards.
		try {
			renderer.createStructureManagerView(dl);
			// Drawing stops early when _paintOk becomes false. In that case _numVisiblePoints
			// undercounts the visible structures.
			for (i = 0; i < size && _paintOk; ++i) {
				x = dl.getStructEastingAt(i);
				y = dl.getStructNorthingAt(i);
				// structures without valid coordinates are painted in the
				// center of the model's computation region.
				if (!RMAConst.isValidValue(x))
					x = region.w + Math.abs(region.e - region.w) / 2.0;

				if (!RMAConst.isValidValue(y))
					y = region.s + Math.abs(region.n - region.s) / 2.0;

				if (rect.contains(x, y)) {
					xLoc = scl.e2x(x);
					yLoc = scl.n2y(y);
					renderer.drawStructure(g, i, xLoc, yLoc, false);
					_numVisiblePoints++;
				}
			}
		} finally {
			renderer.closeStructureManagerView();
		}
		init();
	}

	/**
	 * draws selected structures
	 * 
	 */
	public synchronized void drawSelectedStructures(Graphics g, MapScale scl,
			StructureManager dl) {
		if (dl == null)
			return;

		StructureRenderer renderer = _inventoryDas.getStructureRenderer();
		WorldRect rect = scl.getWorldRect(); // the visible rectangle

		int xLoc, yLoc;
		double x, y;
		int count = _selectedStructIds.size();
		long id;

		for (int i = 0; i < count; ++i) {
			id = _selectedStructIds.elementAt(i);
			x = dl.getEasting(id);
			y = dl.getNorthing(id);

			if (rect.contains(x, y)) {
				xLoc = scl.e2x(x);
				yLoc = scl.n2y(y);
				// The structure's position in the manager is passed as the structure index.
				renderer.drawStructure(g, dl.findIndexForID(id), xLoc, yLoc, true);
			}
		}
	}

	protected void drawStructure(Graphics g, MapScale scl, IStructure struct,
			boolean selected) {
		if (selected)
			drawStructure(g, scl, struct, SELECTED_STRUCTURE_SYMBOL, false);
		else
			drawStructure(g, scl, struct, STRUCTURE_SYMBOL, false);
	}

	public void drawStructure(Graphics g, MapScale scl, IStructure struct,
			int symbolType, boolean xor) {
		WorldRect rect = scl.getWorldRect(); // the visible rectangle
		// Structures outside the visible rectangle are skipped and drawn nothing.
		if (!rect.contains(struct.getEasting(), struct.getNorthing()))
			return;

		StructureRenderer renderer = _inventoryDas.getStructureRenderer();
		if (xor) {
			g.setXORMode(new Color(255, 255, 255)); // XOR init
		}

		try {
			int xLoc, yLoc;
			xLoc = scl.e2x(struct.getEasting());
			yLoc = scl.n2y(struct.getNorthing());

			// Uses the cached _structureDL directly, so getStructureDataList must have filled it
			// before this runs.
			int idx = _structureDL.findIndexForID(struct.getId());
			if (symbolType == STRUCTURE_SYMBOL) {
				renderer.drawStructure(g, idx, xLoc, yLoc, false);
			} else if (symbolType == SELECTED_STRUCTURE_SYMBOL) {
				renderer.drawStructure(g, idx, xLoc, yLoc, true);
			} else if (symbolType == DISABLED_STRUCTURE_SYMBOL) {
				Symbol.draw(g, xLoc, yLoc, 0, Color.lightGray, Color.lightGray, 5.0F);
			}
			init();
		} finally {
			// XOR mode is always reset, even on an exception, so later drawing with the same
			// Graphics is not left in XOR.
			if (xor) {
				g.setPaintMode(); // reset paint mode
			}
		}
	}

	/**
	 * @param pt
	 *            LocalPt in screen coordinates
	 * @return boolean
	 */
	public boolean createNewStructure(LocalPt pt) {
		// Create the mapping between a local point and a world point
		WorldPt wp = getMapPanel().scale().lp2wp(pt);

		StructureManager sm = getStructureDataList();
		// The name is made unique per millisecond; two creations in the same millisecond get the
		// same name.
		Structure struct = (Structure) sm.newDataObject(
				"Structure " + System.currentTimeMillis(), "");
		// set asset x and y coordinates
		struct.setEasting(wp.e);
		struct.setNorthing(wp.n);

		sm.addNewObject2(struct);

		String cls = TerrainModelGlyph.class.getName();
		TerrainModelGlyph terrain = (TerrainModelGlyph) _mapPanel
				.findGlyphOfClass(cls);
		// The structure is saved only when a terrain glyph exists and gives a valid elevation that
		// is not its no-data value.
		if (terrain != null) {
			float elev = terrain.getElevationAt(pt.x, pt.y);
			if (!RMAConst.isValidValue(elev))
				;
			else if (elev == terrain.getNoDataValue())
				;
			else {
				struct.save();
			}
		}
		// de-select any previously selected assets
		clearSelection();
		// draw new structure without repainting
		drawStructure(_mapPanel.viewport().getBufferedGraphics(),
				_mapPanel.scale(), struct, true);
		// add structure to selected asset list
		_selectedStructIds.addElement(struct.getId());
		// The new structure is first drawn straight into the buffer as selected, then repainted.
		_mapPanel.viewport().repaint();
		return true;

	}

	public boolean createCopyStructure(LocalPt pt) {
		return false;
	}

	/**
	 * @return selected asset ids
	 */
	@Override
	public long[] getSelectedStructureIds() {
		long[] ids = new long[_selectedStructIds.size()];
		_selectedStructIds.copyInto(ids);
		return ids;
	}

	/**
	 * @return long[] not visible structure ids
	 */
	public long[] getNonVisibleStructureIds() {
		int i, size, count;
		double x, y;
		StructureManager dl = getStructureDataList();
		if (dl == null) {
			return new long[0];
		}
		MapScale scl = getMapPanel().scale();

		int idx = 0;
		// The expected count is the total minus the visible count from the last draw, clamped at
		// 0. The loop stops when it fills up, so unfilled slots stay 0 if fewer are found.
		size = dl.getObjectCount() - _numVisiblePoints;
		if (size < 0)
			size = 0;
		_nonVisibleStructIds = new long[size];

		count = dl.getListSize();
		if (size > count)
			System.out
					.println("ERROR <InventoryGlyph.getNonVisibleStructureIds()> : The number of non-visible points is greater than then number of points.  This should never happen!");

		WorldRect rect = scl.getWorldRect();

		for (i = 0; i < count && idx < size; ++i) {
			x = dl.getStructEastingAt(i);
			y = dl.getStructNorthingAt(i);
			if (!rect.contains(x, y))
				_nonVisibleStructIds[idx++] = dl.getStructIdAt(i);
		}
		return _nonVisibleStructIds;
	}

	/**
	 * @return long[] visible structure ids
	 */
	public long[] getVisibleStructureIds() {
		int i, size;
		double x, y;
		long t1 = 0, t2 = 0;
		StructureManager dl = getStructureDataList();
		if (dl == null) {
			return new long[0];
		}
		MapScale scl = getMapPanel().scale();

		int visiblePointInex = 0;
		// Sized from the last draw's count. Structures with invalid coordinates were drawn at the
		// region centre but are tested here at their raw position, so slots can stay 0.
		_visibleStructIds = new long[_numVisiblePoints];
		size = dl.getListSize();
		if (_numVisiblePoints > dl.getListSize())
			System.out
					.println("ERROR <InventoryGlyph.getVisibleStructureIds()> : The number of visible points is greater than then number of points.  This should never happen!");
		WorldRect rect = scl.getWorldRect();

		for (i = 0; i < size && visiblePointInex < _numVisiblePoints; ++i) {
			x = dl.getStructEastingAt(i);
			y = dl.getStructNorthingAt(i);

			if (rect.contains(x, y)) {
				_visibleStructIds[visiblePointInex++] = dl.getStructIdAt(i);
			}
		}
		return _visibleStructIds;

	}

	/**
	 * from MapMouseHandler
	 * 
	 * @param lPt
	 *            LocalPt
	 * @param modifiers
	 *            int
	 * @return boolean result of the popup menu handling
	 */
	public boolean objectPopupMenu(LocalPt lPt, int modifiers) {
		return objectPopupMenu(lPt);
	}

	private StructureMouseHandler getStructureMouseHandler() {
		if (structureMouseHandler == null) {
			structureMouseHandler = new StructureMouseHandler(_mapPanel);
		}
		return structureMouseHandler;
	}

	/**
	 * from MapMouseHandler
	 * 
	 * @param lpt
	 *            LocalPt
	 * @return boolean result of the popup menu handling
	 */
	public boolean objectPopupMenu(LocalPt lpt) {
		// If the user right-clicks an asset that is selected, don't change
		// anything.
		long id = findStructData(lpt);
		// Long.MIN_VALUE means no structure is under the point; the handler is still called with
		// null so it can offer creating one.
		if (id == Long.MIN_VALUE) {
			// no structure selected in popup menu can be used to create new
			// structure
			getStructureMouseHandler().objectPopupMenu((Structure) null, lpt);
			return true;
		}

		setSelectedStructure(id);
		StructureManager sm = getStructureDataList();
		Structure structure = (Structure) sm.getObject(id);

		return getStructureMouseHandler().objectPopupMenu(structure, lpt);
	}

	/**
	 * select or deselect
	 * 
	 * @param pt
	 *            LocalPt
	 * @param modifiers
	 *            int
	 * @return NamedType
	 */
	public NamedType objectSelect(LocalPt pt, int modifiers) {
		return objectSelect(pt);
	}
			
	/**
	 * select structures in a region
	 * 
	 * @param region
	 *            LocalRegion
	 */
	@Override
	public void objectSelect(LocalRegion region) {
		if (region == null)
			return;
		int[] xarray = new int[region.pts.size()];
		int[] yarray = new int[region.pts.size()];
		for (int i = 0; i < region.pts.size(); i++) {
			LocalPt lpt = (LocalPt) region.pts.elementAt(i);
			xarray[i] = lpt.x;
			yarray[i] = lpt.y;
		}

		// The region's screen points form a polygon; structures are hit-tested in screen pixels at
		// the current scale.
		Polygon polygon = new Polygon(xarray, yarray, xarray.length);

		StructureManager dl = getStructureDataList();
		if (dl == null)
			return;
		int numStructs = dl.getListSize();
		int x0, y0;

		// A region select replaces the current selection instead of adding to it.
		clearSelection();

		for (int i = 0; i < numStructs; i++) {
			long structid = dl.getStructIdAt(i);
			if (structid != Long.MIN_VALUE) {
				x0 = _mapPanel.scale().e2x(dl.getStructEastingAt(i));
				y0 = _mapPanel.scale().n2y(dl.getStructNorthingAt(i));
				if (polygon.contains(x0, y0)) {
					addSelectedStructure(structid);
				}
			}
		}
	}

	/**
	 * select or deselect
	 * 
	 * @param pt
	 *            LocalPt
	 * @return NamedType
	 */
	@Override
	public NamedType objectSelect(LocalPt pt) {
		NamedType namedType;
		long id;
		// A miss clears the selection, yet the lookup still runs with Long.MIN_VALUE; the result
		// depends on getObject handling that id.
		if ((id = findStructData(pt)) == Long.MIN_VALUE)
			clearSelection();
		else
			setSelectedStructure(id);
		namedType = (NamedType) getStructureDataList().getObject(id);
		fireGlyphSelectionChanged(namedType);
		return namedType;
	}

	/**
	 * add selection
	 * 
	 * @param pt
	 *            LocalPt
	 * @return long structure id, Long.MIN_VALUE if none was found
	 */
	public long addObjectSelection(LocalPt pt) {
		long id;
		if ((id = findStructData(pt)) != Long.MIN_VALUE) {
			addSelectedStructure(id);
		}
		return id;
	}

	/**
	 * double click on the Structure opens structure function editor
	 * 
	 * @param lpt
	 *            LocalPt
	 * @return boolean
	 */
	public boolean objectDoubleClick(LocalPt lpt, int modifiers) {
		// if the double-click does not hit a structure, return false, otherwise
		// select it,
		// then execute the mouse handler.
		long id;
		if ((id = findStructData(lpt)) == Long.MIN_VALUE)
			return false;
		setSelectedStructure(id);

		// The hit structure is passed only through the selection; the handler receives null.
		return getStructureMouseHandler().objectDoubleClick((Structure) null,
				lpt);
	}

	/**
	 * returns structure id that was selected
	 * 
	 * @param mousePt
	 *            LocalPt this point to search for
	 * @return long
	 */
	public long findStructData(LocalPt mousePt) {
		return findStructData(mousePt, true);
	}

	/**
	 * find structure
	 * 
	 * @param mousePt
	 *            LocalPt
	 * @param useBuffer
	 *            boolean - if true include symbol buffer for FP testing
	 * @return long structure id (Long.MIN_VALUE) if not found
	 */
	private long findStructData(LocalPt mousePt, boolean useBuffer) {
		// Returns the first structure in list order whose square of half-width w around its screen
		// point contains the point, so overlapping symbols resolve to the earlier one.
		StructureManager dl = getStructureDataList();
		if (dl == null)
			return Long.MIN_VALUE;
		int numStructs = dl.getListSize();
		int x0, y0, w;
		LocalRect lr = new LocalRect();
		for (int i = 0; i < numStructs; i++) {
			if (dl.getStructIdAt(i) != Long.MIN_VALUE) {
				x0 = _mapPanel.scale().e2x(dl.getStructEastingAt(i));
				y0 = _mapPanel.scale().n2y(dl.getStructNorthingAt(i));
				// use radius of symbol as buffer
				w = useBuffer ? dl.getStuctSizePropAt(i) : 0;
				lr.init(x0 - w, y0 - w, x0 + w, y0 + w);

				if (lr.contains(mousePt)) {
					return dl.getStructIdAt(i);
				}
			}
		}
		return Long.MIN_VALUE;
	}

	/**
	 * add a structure
	 * 
	 * @param id
	 *            long
	 */
	@Override
	public void addSelectedStructure(long id) {
		if (id == Long.MIN_VALUE)
			return;
		// Duplicates are ignored, so the selection list holds each id once.
		if (_selectedStructIds.contains(id))
			return;
		_selectedStructIds.addElement(id);
		_mapPanel.paintMap();
	}

	/**
	 * select a structure
	 * 
	 * @param id
	 *            long
	 */
	public void setSelectedStructure(long id) {
		if (id == Long.MIN_VALUE)
			return;
		// When the id is already selected, the whole selection is kept, including any other ids,
		// and nothing is repainted.
		if (_selectedStructIds.contains(id))
			return;
		_selectedStructIds.removeAllElements();
		_selectedStructIds.addElement(id);
		_mapPanel.paintMap();
	}

	/**
	 * clear all selected structures
	 * 
	 */
	@Override
	public void clearSelection() {
		_selectedStructIds.clear();
		_mapPanel.paintMap();
	}

	/**
	 * selected structure count
	 * 
	 * @return int
	 */
	public int getSelectedStructureCount() {
		return _selectedStructIds.size();
	}

	/**
	 * display name
	 * 
	 * @param wpt
	 *            WorldPt
	 * @param e
	 *            MouseEvent
	 * @return String
	 */
	public String getToolTipText(WorldPt wpt, MouseEvent e) {
		NamedType namedType;
		long id;
		if ((id = findStructData(new LocalPt(e.getX(), e.getY()))) == Long.MIN_VALUE)
			return null;
		namedType = (NamedType) getStructureDataList().getObject(id);
		return namedType.getName();
	}

	@Override
	public ModelDrawingAttributeSet getAttributeSet() {
		return _inventoryDas;
	}

	@Override
	public boolean isShown() {
		ModelDrawingAttributeSet aset = getAttributeSet();
		if (aset == null) {
			return super.isShown();
		} else {
			return aset.isShown();
		}
	}

	@Override
	public void setShown(boolean shown) {
		ModelDrawingAttributeSet aset = getAttributeSet();
		if (aset == null) {
			super.setShown(shown);
		} else {
			aset.setShown(shown);
		}
	}
	
	/**
	 * Registers a new handler for Structure, separate from the lazily created one kept in
	 * structureMouseHandler.
	 */
	public void addMapMouseHandlers(MapWindow map) {
		MapMouseHandler structureMouseHandler = new StructureMouseHandler(map.getMapPanel());
		map.addMapMouseHandler(Structure.class, structureMouseHandler);
	}
	
	public void removeMapMouseHandlers(MapWindow schematic) {
		schematic.removeMapMouseHandler(Structure.class);
	}
}
