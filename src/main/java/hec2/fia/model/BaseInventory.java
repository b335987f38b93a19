package hec2.fia.model;

import com.rma.model.AbstractManager;
import com.rma.model.Project;

import hec.map.WorldPt;
import hec.model.AbstractDBFObject;
import hec.model.CommonDataList;
import hec.model.CommonDataListContainer;
import hec.model.DataListLoader;
import hec.model.DataObject;

/**
 * The stored record of an inventory (Inventory keeps it as object 0 of its table). Its structures
 * are those of its data list when that is a structure list, else those of the project's list for
 * the structure class.
 */
public class BaseInventory extends AbstractDBFObject {

    /**
     * Not serialized. It starts as Structure for each new object.
     */
    private transient String _structureClassName = Structure.class.getName();

    public String getStructureClassName() {
        return _structureClassName;
    }

    public void setStructureClassName(String className) {
        _structureClassName = className;
    }

    private CommonDataList getStructureList() {
        CommonDataList dl = getDataList();
        if (dl instanceof IStructureDataList) {
            return dl;
        }
        // Any other list: the project's list for the structure class is used, or else the loader's
        // list.
        Project p = dl instanceof AbstractManager ? ((AbstractManager) dl).getProject() : null;
        if (p instanceof CommonDataListContainer) {
            return ((CommonDataListContainer) p).getCommonDataList(_structureClassName);
        }
        return DataListLoader.getDataListLoader().getCommonDataList(_structureClassName);
    }

    /**
     * A new structure of the structure class at the point, with the next id of the structure list
     * (the caller adds it to the list).
     */
    public IStructure createNewStructure(WorldPt wPt) {
        CommonDataList list = getStructureList();
        DataObject obj;
        if (list != null) {
            // The list gives the new object its next id.
            obj = list.newDataObject("", "");
        } else {
            try {
                // Without a list, the object is built by reflection. Its class needs an accessible
                // no-argument constructor and must implement IStructure, or the cast below throws.
                obj = (DataObject) Class.forName(_structureClassName).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException("Cannot create a " + _structureClassName, ex);
            }
        }
        IStructure structure = (IStructure) obj;
        // Example: id 12 gives "Structure 12". A negative id gives just "Structure".
        structure.setName(obj.getId() >= 0 ? "Structure " + obj.getId() : "Structure");
        structure.setEasting(wPt.e);
        structure.setNorthing(wPt.n);
        return structure;
    }

    public IStructure getStructureAt(int idx) {
        CommonDataList list = getStructureList();
        if (list instanceof IStructureDataList) {
            IStructureDataList sl = (IStructureDataList) list;
            // idx is a position, which the structure list turns into a structure id.
            return (IStructure) sl.getObject(sl.getStructIdAt(idx));
        }
        // Other lists are read by array position, so an idx outside 0 to size-1 throws. With no
        // list the result is null.
        return list != null ? (IStructure) list.getObjectArray()[idx] : null;
    }

    public int getNumStructures() {
        CommonDataList list = getStructureList();
        if (list instanceof IStructureDataList) {
            return ((IStructureDataList) list).getListSize();
        }
        // With no list the count is 0.
        return list != null ? list.getObjectArray().length : 0;
    }
}
