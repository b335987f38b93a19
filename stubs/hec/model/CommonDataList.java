/* Stand-in for the host framework's data list: the data objects of one class in a project, by id and by name. */
package hec.model;

public interface CommonDataList {

    DataStruct[] getObjectArray();

    /** A new object of the list's class (not yet added). */
    DataObject newDataObject(String name, String description);

    boolean addNewObject(DataObject obj);

    boolean removeObject(long id);

    void setModified(boolean modified);

    /** Keeps the changes of one of the list's objects; a list held whole in memory only notes that it is modified. */
    default boolean saveObject(DataObject obj) {
        if (obj == null || getObject(obj.getId()) != obj) {
            return false;
        }
        setModified(true);
        return true;
    }

    default DataObject getObject(long id) {
        for (DataStruct o : getObjectArray()) {
            if (o.getId() == id) {
                return (DataObject) o;
            }
        }
        return null;
    }

    default DataObject getObject(String name) {
        for (DataStruct o : getObjectArray()) {
            if (o.getName() != null && o.getName().equals(name)) {
                return (DataObject) o;
            }
        }
        return null;
    }

    default void removeAll() {
        for (DataStruct o : getObjectArray()) {
            removeObject(o.getId());
        }
    }
}
