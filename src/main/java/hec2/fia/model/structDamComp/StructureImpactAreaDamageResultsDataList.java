package hec2.fia.model.structDamComp;

import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;

import hec.io.DBFDataStorage;
import hec.io.DataStorage;

import rma.util.RMAIO;

/**
 * The structure damage totals per impact area of one alternative (structureComputeTotals.dbf),
 * stored beside the manager's file with a .dbf extension.
 */
public class StructureImpactAreaDamageResultsDataList extends AbstractManager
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
        _dataStorage = new DBFDataStorage(filePath, StructureImpactAreaDamageResults.class.getName(), "");
        _dataStorage.init();
        return _dataStorage;
    }

    /**
     * Stores the totals as a new record with the next id of this list.
     * @return false if the record could not be stored.
     */
    public boolean addStructureDamage(StructureImpactAreaDamageResults damage)
    {
        damage.setId(_nextId++);
        return getDataStorage().storeObject(damage);
    }

    /**
     * Stores the totals under their own id, replacing the stored record of that id.
     * @return false if the record could not be stored.
     */
    public boolean storeStructureDamage(StructureImpactAreaDamageResults damage)
    {
        if (damage.getId() >= _nextId)
        {
            _nextId = damage.getId() + 1;
        }
        return getDataStorage().storeObject(damage);
    }

    /**
     * The totals of the impact area (name compared without regard to case), or null.
     */
    public StructureImpactAreaDamageResults getStructureDamage(String impactAreaName)
    {
        if (impactAreaName == null)
        {
            return null;
        }
        DBFDataStorage ds = (DBFDataStorage) getDataStorage();
        if (!ds.findObject(StructureImpactAreaDamageResults.IMPACT_AREA_TAG, impactAreaName.toUpperCase()))
        {
            return null;
        }
        return (StructureImpactAreaDamageResults) ds.loadCurrentObject();
    }
}
