/* Stand-in for the host framework's object storage: keeps data objects by id and name and hands them back. */
package hec.io;

import hec.model.DataStruct;

public abstract class DataStorage {

    /** Opens the storage (creating it when new); false when it cannot be used. */
    public abstract boolean init();

    /** Stores the object, replacing the stored one with the same id. */
    public abstract boolean storeObject(DataStruct obj);

    public abstract boolean removeObject(long id, String className);

    /** Every stored object ("" for the storage's own class). */
    public abstract DataStruct[] getObjectList(String className);

    public abstract int getObjectCount();

    public abstract DataStruct loadObject(long id, String className);

    public abstract DataStruct loadObject(String name, String className);

    /** Closes the storage; init opens it again. */
    public abstract void workspaceClosing();
}
