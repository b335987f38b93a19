package hec2.fia.model.lifesim;

import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;

import hec.io.DBFDataStorage;
import hec.io.DataStorage;

import rma.util.RMAIO;

/**
 * The structures that started inundated in one alternative (StructuresStartedInundated.dbf),
 * stored beside the manager's file with a .dbf extension.
 */
public class LifeSimStartedInundatedResultsManager extends AbstractManager
{
    DataStorage _dataStorage = null;
    long _nextId = 0;

    public DataStorage getDataStorage()
    {
        if (_dataStorage != null)
        {
            return _dataStorage;
        }
        RmaFile file = getFile();
        String filePath = RMAIO.getPathNoExtension(file.getPath()) + ".dbf";
        _dataStorage = new DBFDataStorage(filePath, LifeSimStartedInundatedResults.class.getName(), "");
        _dataStorage.init();
        return _dataStorage;
    }

    /**
     * Stores the structure as a new record.
     * @return false if the record could not be stored.
     */
    public boolean addStructureDamage(LifeSimStartedInundatedResults results)
    {
        results.setId(_nextId++);
        return getDataStorage().storeObject(results);
    }

    /**
     * The record of the structure, or null when it did not start inundated.
     */
    public LifeSimStartedInundatedResults getLifeSimStartedInundatedResultsByStructureId(long structureId)
    {
        DBFDataStorage ds = (DBFDataStorage) getDataStorage();
        if (!ds.findObject(LifeSimStartedInundatedResults.STRUCT_ID_TAG, Long.toString(structureId)))
        {
            return null;
        }
        return (LifeSimStartedInundatedResults) ds.loadCurrentObject();
    }
}
