package hec2.fia.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;

import hec.io.DBFDataStorage;
import hec.io.DataStorage;
import hec.model.DataStruct;

import rma.util.RMAIO;

/**
 * A manager of compute results whose records lie in a dbf file beside the manager's file, with the
 * same base name and the extension ".dbf". The records it adds get the ids 0, 1, 2, ... in the order
 * they are added.
 */
public abstract class DbfRecordsManager extends AbstractManager
{
    private final Class<? extends DataStruct> _recordClass;
    protected DataStorage _dataStorage = null;
    protected long _nextId = 0;

    protected DbfRecordsManager(Class<? extends DataStruct> recordClass)
    {
        _recordClass = recordClass;
    }

    /**
     * The storage of the records, opened on the first call; null when the manager has no file.
     */
    public DataStorage getDataStorage()
    {
        if (_dataStorage != null)
        {
            return _dataStorage;
        }
        RmaFile file = getFile();
        if (file == null)
        {
            return null;
        }
        // The manager's path with its extension replaced, e.g. results.xml gives results.dbf.
        String filePath = RMAIO.getPathNoExtension(file.getPath()) + ".dbf";
        _dataStorage = new DBFDataStorage(filePath, _recordClass.getName(), "");
        // Opened once; later calls return the same storage.
        _dataStorage.init();
        return _dataStorage;
    }

    /**
     * Stores the record as a new one with the next id of this manager.
     * @return false if the record could not be stored.
     */
    protected boolean storeNew(DataStruct record)
    {
        // The id is taken before the storage is checked, so a failed store leaves a gap and ids
        // are not reused.
        record.setId(_nextId++);
        DataStorage storage = getDataStorage();
        return storage != null && storage.storeObject(record);
    }

    /**
     * Stores the record under its own id, replacing the stored record of that id; records added
     * later get higher ids.
     * @return false if the record could not be stored.
     */
    protected boolean storeUnderOwnId(DataStruct record)
    {
        // Moves the next id past this one; e.g. storing id 7 while the next id is 3 makes it 8.
        if (record.getId() >= _nextId)
        {
            _nextId = record.getId() + 1;
        }
        return getDataStorage().storeObject(record);
    }

    /**
     * The first record whose index tag holds the key, or null.
     */
    protected DataStruct findRecord(String tag, String key)
    {
        // The cast relies on getDataStorage making a DBFDataStorage.
        DBFDataStorage ds = (DBFDataStorage) getDataStorage();
        return ds.findObject(tag, key) ? ds.loadCurrentObject() : null;
    }
}
