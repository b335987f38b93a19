package hec2.fia.model.structDamComp;

import hec.io.DBFMappingClass;

/**
 * Structure damage and population of the flooded structures summed for one impact area, one
 * record of structureComputeTotals.dbf.
 */
public class StructureImpactAreaDamageResults extends StructureDamageTotals
{
    /**
     * Index on the upper-cased impact area name.
     */
    public static final String IMPACT_AREA_TAG = "IA_TAG";

    private String mImpactAreaName = "";
    private float mRemovedCarValue = -Float.MAX_VALUE;

    public void setImpactAreaName(String impactAreaName)
    {
        mImpactAreaName = impactAreaName;
    }

    /**
     * Car damage taken off the total because the cars were driven away (life-loss compute).
     */
    public float getRemovedCarValue()
    {
        return mRemovedCarValue;
    }

    public void setRemovedCarValue(float removedCarValue)
    {
        mRemovedCarValue = removedCarValue;
    }

    /**
     * Structure, content, car and other damage together, leaving out unset terms.
     */
    public float getTotalUrbanStructureDamage()
    {
        // Summed as structure + (content + (car + other)), each pair through sumValues.
        return StructDamage.sumValues(getStructureDamage(), StructDamage.sumValues(getContentDamage(),
            StructDamage.sumValues(getCarDamage(), getOtherDamage())));
    }

    /**
     * This class keeps its own shared map, apart from the boundary results one, because its
     * columns differ.
     */
    private static DBFMappingClass DBF_MAP = null;

    @Override
    protected void createMappingInfo()
    {
        if (startMapping(DBF_MAP))
        {
            // The area name column may not be null and is indexed upper-cased, so a lookup must
            // pass the name upper-cased.
            _dbfMap.addDbfMap("mImpactAreaName", "AREANAME", "Impact Area Name", 'C', 64, 0, false,
                IMPACT_AREA_TAG, "UPPER(AREANAME)", ".NOT. DELETED()", (byte) 0, false);
            addDamageColumns();
            // Columns are written in the order they are added, which places the removed car value
            // after the four damages and before the population.
            _dbfMap.addDbfMap("mRemovedCarValue", "CAR_REMOVD", "Removed Car Value", 'N', 18, 2, true);
            addPopulationColumns();
            DBF_MAP = _dbfMap;
        }
    }
}
