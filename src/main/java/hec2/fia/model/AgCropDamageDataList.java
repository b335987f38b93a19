package hec2.fia.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;

import hec.io.DBFDataStorage;
import hec.io.DataStorage;

import rma.util.RMAIO;

/**
 * The agriculture damage results of an alternative (AgCropDamage rows), kept in a dbf file beside
 * the list's file with the extension ".dbf".
 */
public class AgCropDamageDataList extends AbstractManager
{
    /**
     * Created on the first getDataStorage call; a new file drops it.
     */
    private DataStorage _dataStorage = null;
    private int _nextId = 0;

    @Override
    public String getName()
    {
        return "Agriculture Damage Results";
    }

    @Override
    public void setFile(RmaFile file)
    {
        if (_dataStorage != null)
        {
            _dataStorage.workspaceClosing();
            _dataStorage = null;
        }
        super.setFile(file);
    }

    /**
     * The storage of the results; null when the list has no file.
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
        String filePath = RMAIO.getPathNoExtension(file.getPath()) + ".dbf";
        _dataStorage = new DBFDataStorage(filePath, AgCropDamage.class.getName(), "");
        _dataStorage.init();
        return _dataStorage;
    }

    /**
     * Stores the damage as a new row; the damage gets the next id of this list.
     * @return false if the row could not be stored.
     */
    public boolean addAgricultureCropDamage(AgCropDamage damage)
    {
        damage.setId(_nextId++);
        DataStorage storage = getDataStorage();
        return storage != null && storage.storeObject(damage);
    }
}
