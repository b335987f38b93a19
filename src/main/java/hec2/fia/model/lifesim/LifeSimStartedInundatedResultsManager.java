package hec2.fia.model.lifesim;

import hec2.fia.model.DbfRecordsManager;

/**
 * The structures that started inundated in one alternative (StructuresStartedInundated.dbf),
 * stored beside the manager's file with a .dbf extension.
 */
public class LifeSimStartedInundatedResultsManager extends DbfRecordsManager
{
    public LifeSimStartedInundatedResultsManager()
    {
        super(LifeSimStartedInundatedResults.class);
    }

    /**
     * Stores the structure as a new record.
     * @return false if the record could not be stored.
     */
    public boolean addStructureDamage(LifeSimStartedInundatedResults results)
    {
        return storeNew(results);
    }

    /**
     * The record of the structure, or null when it did not start inundated.
     */
    public LifeSimStartedInundatedResults getLifeSimStartedInundatedResultsByStructureId(long structureId)
    {
        // The lookup uses the ID_STRUCT index registered under STRUCT_ID_TAG, matching the id by
        // its decimal text.
        return (LifeSimStartedInundatedResults) findRecord(LifeSimStartedInundatedResults.STRUCT_ID_TAG, Long.toString(structureId));
    }
}
