package hec2.fia.model;

import hec.io.DBFMappingClass;
import hec.model.AbstractDBFObject;


/**
 * Agriculture damage of one crop in one impact area for a simulation and alternative: the value
 * of the crop lost and the area flooded. Its name is the crop type. Kept as one row of the
 * alternative's agriculture results dbf file.
 */
public class AgCropDamage extends AbstractDBFObject
{
    public static final String IMPACT_AREA_TAG = "IA_TAG";

    private static DBFMappingClass DBF_MAP = null;

    protected String simulationName = "";
    protected String alternativeName = "";
    protected String impactAreaName = "";
    /**
     * Undefined until the first damage is added.
     */
    protected double cropDamage = -Float.MAX_VALUE;
    /**
     * The area uses the same undefined marker as the damage: -Float.MAX_VALUE, which is never a
     * real amount.
     */
    protected double areaFlooded = -Float.MAX_VALUE;

    @Override
    protected void createMappingInfo()
    {
        // FD_NAME and NAME_SIZE are set before the early return, so they are set on every call,
        // even when the shared map is reused.
        FD_NAME = "CROPTYPE";
        NAME_SIZE = 50;
        // The mapping is built once, on the first call, and shared by every damage row after that.
        if (DBF_MAP != null)
        {
            _dbfMap = DBF_MAP;
            return;
        }
        _dbfMap = new DBFMappingClass();
        _dbfMap.addDbfMap("_id", FD_ID, 'N', 10, 0, false, ID_TAG, FD_ID, ".NOT. DELETED()", (byte) 20, false);
        // The name index is on the upper-cased crop type, so lookups ignore case. Deleted rows are
        // left out of the index.
        _dbfMap.addDbfMap("_name", FD_NAME, "Crop Type", 'C', NAME_SIZE, 0, true, NAME_TAG, "UPPER(" + FD_NAME + ")",
                ".NOT. DELETED()", (byte) 0, false);
        _dbfMap.addDbfMap("simulationName", "SIMULATION", "Simulation", 'C', 50, 0, true);
        _dbfMap.addDbfMap("alternativeName", "ALTERNATIV", "Alternative", 'C', 50, 0, true);
        // A second index, under IMPACT_AREA_TAG, finds rows by impact area name regardless of
        // case.
        _dbfMap.addDbfMap("impactAreaName", "AREANAME", "Impact Area Name", 'C', 50, 0, true, IMPACT_AREA_TAG,
                "UPPER(AREANAME)", ".NOT. DELETED()", (byte) 0, false);
        // Damage is kept to 2 decimals and area to 4, each in an 18-character numeric field.
        _dbfMap.addDbfMap("cropDamage", "CROP_DMG", "Crop Damage", 'N', 18, 2, true);
        _dbfMap.addDbfMap("areaFlooded", "AREA_FLD", "Area Flooded", 'N', 18, 4, true);
        DBF_MAP = _dbfMap;
    }


    public void setSimulationName(String name)
    {
        // Null becomes empty, so the character column always gets a string. The same holds for the
        // other names.
        simulationName = name != null ? name : "";
    }

    public void setAlternativeName(String name)
    {
        alternativeName = name != null ? name : "";
    }

    public String getImpactAreaName()
    {
        return impactAreaName;
    }

    public void setImpactAreaName(String name)
    {
        impactAreaName = name != null ? name : "";
    }

    /**
     * Value of the crop lost; undefined when nothing was added.
     */
    public double getCropDamage()
    {
        return cropDamage;
    }

    public void setCropDamage(double damage)
    {
        cropDamage = damage;
    }

    /**
     * Area of the crop flooded; undefined when nothing was added.
     */
    public double getAreaFlooded()
    {
        return areaFlooded;
    }

    public void setAreaFlooded(double area)
    {
        areaFlooded = area;
    }
}
