package hec2.fia.model.structDamComp;

import hec2.fia.model.DbfRecordsManager;

/**
 * The structure damage totals per impact area of one alternative (structureComputeTotals.dbf),
 * stored beside the manager's file with a .dbf extension.
 */
public class StructureImpactAreaDamageResultsDataList extends DbfRecordsManager
{
    public StructureImpactAreaDamageResultsDataList()
    {
        super(StructureImpactAreaDamageResults.class);
    }

    /**
     * Stores the totals as a new record with the next id of this list.
     * @return false if the record could not be stored.
     */
    public boolean addStructureDamage(StructureImpactAreaDamageResults damage)
    {
        return storeNew(damage);
    }

    /**
     * Stores the totals under their own id, replacing the stored record of that id.
     * @return false if the record could not be stored.
     */
    public boolean storeStructureDamage(StructureImpactAreaDamageResults damage)
    {
        return storeUnderOwnId(damage);
    }

    /**
     * The totals of the impact area (name compared without regard to case), or null.
     */
    public StructureImpactAreaDamageResults getStructureDamage(String impactAreaName)
    {
        // A null name finds nothing here rather than failing in toUpperCase.
        if (impactAreaName == null)
        {
            return null;
        }
        // Upper-cased to match the UPPER(AREANAME) key of the index, so "Downtown" and "DOWNTOWN"
        // find the same record.
        return (StructureImpactAreaDamageResults) findRecord(StructureImpactAreaDamageResults.IMPACT_AREA_TAG, impactAreaName.toUpperCase());
    }
}
