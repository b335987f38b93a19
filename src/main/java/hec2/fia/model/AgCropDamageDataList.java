package hec2.fia.model;

import com.rma.io.RmaFile;

/**
 * The agriculture damage results of an alternative (AgCropDamage rows), kept in a dbf file beside
 * the list's file with the extension ".dbf".
 */
public class AgCropDamageDataList extends DbfRecordsManager
{
    public AgCropDamageDataList()
    {
        super(AgCropDamage.class);
    }

    @Override
    public String getName()
    {
        return "Agriculture Damage Results";
    }

    /**
     * A new file drops the storage of the old one.
     */
    @Override
    public void setFile(RmaFile file)
    {
        if (_dataStorage != null)
        {
            // Closes the old file's storage before the new file is set, so no storage stays open
            // on the old file.
            _dataStorage.workspaceClosing();
            _dataStorage = null;
        }
        super.setFile(file);
    }

    /**
     * Stores the damage as a new row; the damage gets the next id of this list.
     * @return false if the row could not be stored.
     */
    public boolean addAgricultureCropDamage(AgCropDamage damage)
    {
        return storeNew(damage);
    }
}
