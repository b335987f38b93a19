/*
 * Keeps StructureTimeSeriesComputeResults records in a DBF file next to the manager's own file,
 * opening the storage lazily on first use. It assigns sequential ids when storing a result, and it
 * looks results up by structure id through the STRUCT_ID_TAG index.
 */
package hec2.fia.model.structDamComp;

import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;

import hec.io.DBFDataStorage;
import hec.io.DataStorage;
import hec.map.MapIdentifier;
import hec.map.WorldRect;

import java.io.IOException;

import rma.util.RMAIO;

public class StructureTimeSeriesResultsManager extends AbstractManager
{
    @Override
    public boolean readData()
    {
        return true;
    }

    /**
     * Seeks the ID_STRUCT index for the decimal text of the id and loads the record it lands on;
     * returns null when there is no storage or no match.
     */
    public StructureTimeSeriesComputeResults getLifeSimModelResults(long structureId)
    {
        DataStorage ds = getDataStorage();
        if(ds == null)
        {
            return null;
        }
        boolean found = ((DBFDataStorage)ds).findObject(StructureTimeSeriesComputeResults.STRUCT_ID_TAG,Long.toString(structureId));
        if(!found)
        {
            return null;
        }
        return (StructureTimeSeriesComputeResults) ((DBFDataStorage)ds).loadCurrentObject();
    }


    MapIdentifier _mapId;

    DataStorage _dataStorage = null;
    /**
     * Ids count from 0 for each manager instance.
     */
    int _nextId = 0;

    /**
     * Built once and then cached: the path is the manager file's path after
     * RMAIO.getPathNoExtension, with ".dbf" appended, and init runs before the storage is first
     * returned.
     */
    public DataStorage getDataStorage()
    {
        if(_dataStorage != null)
        {
            return _dataStorage;
        }
        RmaFile file = getFile();
        String filePath;
        filePath = file.getPath();
        filePath = RMAIO.getPathNoExtension(filePath);
        filePath += ".dbf";
        _dataStorage = new DBFDataStorage(filePath,StructureTimeSeriesComputeResults.class.getName(),"");
        _dataStorage.init();
        return _dataStorage;
    }
    @Override
    public String getName()
    {
        return "Structure Time Series Results";
    }

    public void setExtent(WorldRect rc){};

    @Override
    public WorldRect getExtent()
    {
        return new WorldRect();
    }

    public void load() throws IOException{};

    public void unload()
    {
    }
    /**
     * Stamps the next id on the caller's object before storing it, so the object passed in is
     * changed; returns storeObject's result.
     */
    public boolean addStructureDamage(StructureTimeSeriesComputeResults damage)
    {
        damage.setId(_nextId++);
        DataStorage storage = getDataStorage();
        return storage.storeObject(damage);
    }

    /**
     * Same lookup as getLifeSimModelResults: cnt is matched against ID_STRUCT, not against the
     * record id.
     */
    public StructureTimeSeriesComputeResults getLifeSimResults(long cnt)
    {
        DataStorage ds = getDataStorage();
        if(ds == null)
        {
            return null;
        }
        boolean found = ((DBFDataStorage)ds).findObject(StructureTimeSeriesComputeResults.STRUCT_ID_TAG,Long.toString(cnt));
        if(!found)
        {
            return null;
        }
        return (StructureTimeSeriesComputeResults) ((DBFDataStorage)ds).loadCurrentObject();
        
    }
}
