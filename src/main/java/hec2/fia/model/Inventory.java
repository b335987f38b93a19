/*
 * Manages a structure inventory by wrapping a single BaseInventory that holds the structures and
 * whose glyphs draw them. The constructor and readData both point that BaseInventory back at this
 * manager as its data list and at Structure as its structure class. readData loads the object
 * stored under id 0, the same id the constructor assigns, and saveData stores it again. New
 * structures are created by the BaseInventory and then registered in the project's common data
 * list for Structure.
 */
package hec2.fia.model;

import com.rma.model.Project;

import hec.io.DataStorage;
import hec.map.LayerSelectionFactory;
import hec.map.MapGlyphFactory;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface2;
import hec.map.MapToolSet;
import hec.map.ModelDrawingAttributeSetFactory;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.CommonDataList;

import hec2.fia.client.InventoryGlyph;
import hec2.fia.map.InventoryGlyphSelection;
import hec2.fia.map.StructureManagerAttributeSet;
import hec2.fia.util.FiaI18n;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Inventory data manager.  Both the data and glyphs are managed herein
 * under the guise of a BaseInventory object.
 */
public class Inventory extends FiaManager
    implements MapObjectInterface2, IInventory {

    private static final MapToolSet MAP_TOOLS = new MapToolSet();
    BaseInventory m_inventory = null;

    StreamAlignmentIfc _alignment;
    String _streamAlignmentName;

    static {
        // Runs once when the class is initialised, so the glyph, selection and attribute-set
        // mappings exist before any inventory is drawn.
        MapGlyphFactory.addMapping(Inventory.class.getName(), InventoryGlyph.class.getName());
        LayerSelectionFactory.addMapping(InventoryGlyph.class.getName(), InventoryGlyphSelection.class.getName());
        ModelDrawingAttributeSetFactory.addMapping("StructureManager", StructureManagerAttributeSet.class.getName());
    }

    public static Inventory getInventory() {
        // Looks the manager up in the current project by its localized name together with the
        // Inventory class.
        String inventoryName = FiaI18n.getI18n("Fia.Inventory.data.name").getText();
        Inventory inventory=(Inventory)Project.getCurrentProject().getManager(inventoryName, Inventory.class);
	return inventory;
    }

    public Inventory() {
        this("");
    }

    /**
     * Constructs an inventory object with the given name.
     * @param name Name of the inventory object
     */
    public Inventory(String name) {
        super(name);
        m_inventory = new BaseInventory();
        m_inventory.setDataList( this );
	m_inventory.setStructureClassName( Structure.class.getName() );
        m_inventory.setId( 0 );//BaseInventory is a singleton within this class.
        m_inventory.setName("Inventory");
    }

    public void setProject(Project p){
        super.setProject(p);
    }
    @Override
    public MapToolSet getMapTools() {
        return MAP_TOOLS;
    }

    @Override
    public String getStructureClassName() {
        return m_inventory.getStructureClassName();
    }
    @Override
    public String getObjectClass() {
        return BaseInventory.class.getName();
    }

    @Override
    public IStructure createNewStructure( hec.map.WorldPt wPt ) {
        // The BaseInventory creates the structure first; it must be a Structure for the cast
        // below. If the common data list refuses it, null is returned even though the
        // BaseInventory already made it.
        IStructure structure=m_inventory.createNewStructure( wPt );
        CommonDataList cdl = getCommonDataListContainer().getCommonDataList(
            Structure.class.getName());
      if (!cdl.addNewObject((Structure)structure)) {
        System.out.println("ERROR <Inventory.createNewStructure()> : An Error occurred while adding the new structure to the Data List");
        return null;
      }
        return structure;
    }

    @Override
    public IStructure getStructureAt( int idx ) {
        return m_inventory.getStructureAt( idx );
      }

    @Override
    public int getNumStructures() {
        return m_inventory.getNumStructures();
    }

    @Override
    public boolean saveData() {
        DataStorage storage = getDataStorage();
        // Stores the whole BaseInventory as one object and clears the modified flag only on
        // success.
        boolean b= storage.storeObject(m_inventory);
        if (b) setModified(false);
        return b;
    }

    @Override
    public boolean readData() {
        // Without a file there is nothing to read. Storage is created on demand from the file path
        // and the BaseInventory class name.
        if (getFile()==null) {
            return false;
        }
        DataStorage storage = getDataStorage();
        if (storage==null) {
            createDataStorage(getFile().getAbsolutePath(), getObjectClass());
            storage = getDataStorage();
        }
        boolean rv = storage.init();
        if (!rv) return false;
        // Loads object id 0; if nothing is stored there, the current BaseInventory is kept.
        BaseInventory inventory = (BaseInventory)storage.loadObject(0, getObjectClass());
        if (inventory !=null) {
          m_inventory =inventory;
        }
        // Whether loaded or kept, the inventory is re-pointed at this manager and at Structure, so
        // later structure creation uses them.
        m_inventory.setDataList( this );
        m_inventory.setStructureClassName( Structure.class.getName() );
        return true;
    }

    @Override
    public List getDependentManagers() {
        // The list holds exactly one element, whatever getAlignment returns.
        List l = new ArrayList(1);
        l.add( getAlignment() );
        return l;
    }
    @Override
    public void setMapIdentifier(MapIdentifier mapIdentifier) {
    }

    @Override
    public MapIdentifier getMapIdentifier() {
        // A new identifier is built on each call from the current name and flagged as a manager;
        // setMapIdentifier ignores what it is given.
        MapIdentifier mapId = new MapIdentifier(getName());
        mapId.setIsManager(true);
        return mapId;
    }

    @Override
    public void setExtent(WorldRect worldRect) {
    }

    @Override
    public WorldRect getExtent() {
        return null;
    }

    @Override
    public String toString(){
        // Return the name of the inventory object
        return getName();
    }
    public void load() throws IOException {
    }

    public void unload() {
    }

    @Override
  public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        // With no project there is no coordinate system to report, so null is returned.
        Project p = getProject();
        return p != null ? p.getCoordinateReferenceSystem() : null;
    }
}
