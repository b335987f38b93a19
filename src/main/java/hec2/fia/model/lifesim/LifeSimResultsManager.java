package hec2.fia.model.lifesim;

import hec.io.DBFDataStorage;
import hec.io.DataStorage;

import hec2.fia.model.DbfRecordsManager;

/**
 * The per-structure loss-of-life results of one alternative (LifeSimResults.dbf), stored beside
 * the manager's file with a .dbf extension: one record for each time of day of a structure, the
 * records of a structure one after the other.
 */
public class LifeSimResultsManager extends DbfRecordsManager
{
    public LifeSimResultsManager()
    {
        super(LifeSimModelResults.class);
    }

    /**
     * The storage of the records; opened again when it was closed.
     */
    @Override
    public synchronized DataStorage getDataStorage()
    {
        // A storage left uninitialized, as after close(), is initialized again here, so a closed
        // manager can be used again without creating a new one.
        if (_dataStorage != null && !((DBFDataStorage) _dataStorage).isInitialized())
        {
            _dataStorage.init();
        }
        return super.getDataStorage();
    }

    /**
     * Stores the structure's results, a record for each of its times of day.
     * @return false if a record could not be stored.
     */
    public synchronized boolean addStructureDamage(LifeSimModelResults results)
    {
        DataStorage storage = getDataStorage();
        boolean stored = true;
        for (LifeSimModelResults record : results.getRecords())
        {
            // The records of one structure get consecutive ids; getLifeSimModelResults relies on
            // this to walk from one record to the next.
            record.setId(_nextId++);
            // &= keeps storing the remaining times of day after one fails; the result is false if
            // any record failed.
            stored &= storage.storeObject(record);
        }
        return stored;
    }

    /**
     * The results of the structure with all its times of day, or null when it has none.
     */
    public synchronized LifeSimModelResults getLifeSimModelResults(long structureId)
    {
        DBFDataStorage ds = (DBFDataStorage) getDataStorage();
        if (!ds.findObject(LifeSimModelResults.STRUCT_ID_TAG, Long.toString(structureId)))
        {
            return null;
        }
        LifeSimModelResults record = (LifeSimModelResults) ds.loadCurrentObject();
        if (record == null)
        {
            return null;
        }
        LifeSimModelResults results = new LifeSimModelResults();
        results.copyStructureValues(record);
        results.setId(record.getId());
        // the records of a structure were stored with consecutive ids
        long id = record.getId();
        // The walk stops at the first id that has no record or belongs to another structure. For
        // example, structure 7 stored as ids 10 to 12 loads 10, 11 and 12, then stops at 13.
        while (record != null && record.getStructureId() == structureId)
        {
            results.addRecord(record);
            record = (LifeSimModelResults) ds.loadObject(++id, LifeSimModelResults.class.getName());
        }
        return results;
    }

    /**
     * Closes the results file; the next use opens it again.
     */
    public synchronized void close()
    {
        if (_dataStorage != null)
        {
            _dataStorage.workspaceClosing();
        }
    }
}
