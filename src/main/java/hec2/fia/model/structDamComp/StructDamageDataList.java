package hec2.fia.model.structDamComp;

import hec2.fia.model.DbfRecordsManager;

import java.util.concurrent.locks.ReentrantLock;

/**
 * The per-structure damage results of one alternative (structureCompute.dbf), stored beside the
 * manager's file with a .dbf extension.
 */
public class StructDamageDataList extends DbfRecordsManager
{
    /**
     * Held by lockAddAll for a batch of stores; every store and read takes it too, so a batch is
     * not interleaved with another thread's use of the storage.
     */
    private final ReentrantLock _lock = new ReentrantLock();

    public StructDamageDataList()
    {
        super(StructDamage.class);
    }

    /**
     * Stores the damage as a new record with the next id of this list.
     * @return false if the record could not be stored.
     */
    public boolean addStructureDamage(StructDamage damage)
    {
        _lock.lock();
        try
        {
            return storeNew(damage);
        }
        finally
        {
            _lock.unlock();
        }
    }

    /**
     * Stores the damage under its own id, replacing the record of that id when there is one.
     * @return false if the record could not be stored.
     */
    public boolean storeStructureDamage(StructDamage damage)
    {
        _lock.lock();
        try
        {
            return storeUnderOwnId(damage);
        }
        finally
        {
            _lock.unlock();
        }
    }

    /**
     * The damage of the structure with this id, or null when it has no record.
     */
    public StructDamage getStructureDamage(long structureId)
    {
        _lock.lock();
        try
        {
            // The structure id is matched as its decimal text, such as 42 as "42".
            return (StructDamage) findRecord(StructDamage.STRUCT_ID_TAG, Long.toString(structureId));
        }
        finally
        {
            _lock.unlock();
        }
    }

    /**
     * The damage record with this record id (the id the list gave it), or null.
     */
    public StructDamage getStructureDamageByRecordId(long recordId)
    {
        _lock.lock();
        try
        {
            return (StructDamage) getDataStorage().loadObject(recordId, StructDamage.class.getName());
        }
        finally
        {
            _lock.unlock();
        }
    }

    /**
     * Locks the list for a batch of stores by this thread; unlock ends the batch.
     */
    public void lockAddAll()
    {
        _lock.lock();
        // The lock is held after this returns, with no finally to release it, so every batch must
        // end with unlock from the same thread; being reentrant, it lets that thread's own stores
        // and reads inside the batch take it again.
        getDataStorage().init();
    }

    public void unlock()
    {
        // Calling unlock from a thread that does not hold the lock does nothing, where
        // ReentrantLock.unlock would throw IllegalMonitorStateException; each call releases one
        // hold only.
        if (_lock.isHeldByCurrentThread())
        {
            _lock.unlock();
        }
    }
}
