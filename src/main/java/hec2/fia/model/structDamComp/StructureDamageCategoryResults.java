package hec2.fia.model.structDamComp;

import hec.io.DBFMappingClass;
import hec.model.AbstractDBFObject;
import hec.model.DataStruct;

import java.lang.reflect.Field;
import java.text.MessageFormat;

/**
 * Results archived for every impactArea/damageCategory combination found in structures.
 */
public class StructureDamageCategoryResults extends AbstractDBFObject
{
	/**
	 * Index tag names; each one must match the tag given to the corresponding field in
	 * createMappingInfo.
	 */
	public static final String KEY_TAG = "KEY_TAG";
	public static final String IMPACT_AREA_TAG = "IA_TAG";
	public static final String DAMAGE_CATEGORY_TAG = "DMG_TAG";

	/**
	 * Message format for the key tag.
	 */
	private static final MessageFormat KEY_FMT = new MessageFormat("{0} - {1}");

	/**
	 * Key for this results.
	 */
	protected String key = "";
	
	/**
	 * Impact area for the results.
	 */
	protected String impactAreaName = "";

	/**
	 * Damage category for the results.
	 */
	protected String damageCategoryName = "";
	
	/**
	 * Number of structures damaged for the impact area and damage category.
	 */
	protected int numberStructuresDamaged = 0;
	
	/**
	 * Retrieve the number of structures damaged for the impact area and damage category.
	 * @return the number of structures damaged for the impact area and damage category.
	 */
	public int getNumberStructuresDamaged()
	{
		return numberStructuresDamaged;
	}
	
	/**
	 * Set the number of structures damaged for the impact area and damage category.
	 * @param numberStructuresDamaged - number of structures damaged for the impact area and damage category.
	 */
	public void setNumberStructuresDamaged(int numberStructuresDamaged)
	{
		this.numberStructuresDamaged = numberStructuresDamaged;
	}

	/**
	 * Retrieve the damage category name.
	 * @return the damage category name.
	 */
	public String getDamageCategoryName()
	{
		return damageCategoryName;
	}

	/**
	 * Generate a key for the given impact area and damage category.
	 * @param impactAreaName - impact area.
	 * @param damageCategoryName - damage category.
	 * @return key.
	 */
	public static String generateKey(String impactAreaName, String damageCategoryName)
	{
		// Produces e.g. "North - Residential" from impact area "North" and category "Residential".
		String[] args = {
			impactAreaName,
			damageCategoryName
		};
		return KEY_FMT.format(args);
	}

	/**
	 * Set the damage category for the results and rebuild the set key.
	 * @param damageCategoryName - name of the damage category.
	 */
	public void setDamageCategoryName(String damageCategoryName)
	{
		this.damageCategoryName = damageCategoryName;
		// The key is rebuilt on every setter call, so it stays in step with both names whichever
		// is set last.
		key = generateKey(getImpactAreaName(), damageCategoryName);
	}

	/**
	 * Retrieve the impact area.
	 * @return the impact area.
	 */
	public String getImpactAreaName()
	{
		return impactAreaName;
	}

	/**
	 * Set the impact area and rebuild the key.
	 * @param impactAreaName - name of the impactArea.
	 */
	public void setImpactAreaName(String impactAreaName)
	{
		this.impactAreaName = impactAreaName;
		key = generateKey(impactAreaName, getDamageCategoryName());
	}
	
	/**
	 * Copy the values from the given object into this object.
	 * @param dsObj the object to copy the values from.
	 */
	public void copyInto(DataStruct dsObj) 
	{
		// Objects of any other type are ignored without error.
		if (!(dsObj instanceof StructureDamageCategoryResults))
			return;
		// The key is not copied, so after a copy it may no longer match the copied names until a
		// setter runs.
		impactAreaName = ((StructureDamageCategoryResults)dsObj).impactAreaName;
		damageCategoryName = ((StructureDamageCategoryResults)dsObj).damageCategoryName;
		numberStructuresDamaged = ((StructureDamageCategoryResults)dsObj).numberStructuresDamaged;
	}
	
	public static DBFMappingClass getDBFMappingClass()
	{
        // The mapping is built once per class and cached in DBF_MAP; later instances reuse it.
        if(DBF_MAP == null)
        {
            new StructureDamageCategoryResults().createMappingInfo();
        }
        return DBF_MAP;
	}
	
	/**
	 * Map between this object and database values.
	 */
	private static DBFMappingClass DBF_MAP = null;
	
	/**
	 * Field ids, names and sizes are assigned before the early return, so every instance carries
	 * them even when the cached map is reused.
	 */
	protected void createMappingInfo() 
	{
		FD_ID = "ID_REC";
		FD_NAME = "IMPACTAREA";
		NAME_SIZE = 30;
		if (DBF_MAP != null)
		{
			_dbfMap = DBF_MAP;
			return;
		}
		if (_dbfMap == null)
			_dbfMap = new DBFMappingClass();
		// Only the key, area and category fields are indexed; KEY_TAG is on UPPER(KEY), so lookups
		// must pass upper-cased keys. Each index skips deleted records.
		_dbfMap.addDbfMap("_id", FD_ID, 'N', 8, 0, false, ID_TAG, FD_ID, ".NOT. DELETED()", (byte)20, false);
		// The key column holds 75 characters, while each name column holds 25, enough for two
		// names plus the " - " separator.
		_dbfMap.addDbfMap("key", "KEY", "Key", 'C', 75, 0, false, KEY_TAG, "UPPER(KEY)", ".NOT. DELETED()", (byte)20, false);
		_dbfMap.addDbfMap("impactAreaName", "AREANAME", "Impact Area Namme", 'C', 25, 0, false, IMPACT_AREA_TAG, "UPPER(AREANAME)", ".NOT. DELETED()", (byte)0, false);
		_dbfMap.addDbfMap("damageCategoryName", "DMGCATNAME", "Damage Category Namme", 'C', 25, 0, false, DAMAGE_CATEGORY_TAG, "UPPER(DMGCATNAME)", ".NOT. DELETED()", (byte)0, false);
		_dbfMap.addDbfMap("numberStructuresDamaged", "NUM_STFLD", "Number of structures flooded count", 'N', 12, 0, false);
		DBF_MAP = _dbfMap;
	}
	
	public Object getFieldObject(Field fld) 
	{
		try
		{
			// Reads the field reflectively; on access failure it falls back to the superclass
			// lookup.
			Object obj = fld.get(this); // return the field object (works for all primitives, and strings)
			return obj;
		}
		catch(IllegalAccessException iae)
		{

		}
		return super.getFieldObject(fld);
	}
	

	public boolean setFieldObject(Field fld, Object fobj)
	{
		try
		{
			// Access or type mismatches fall through to the superclass setter rather than failing.
			fld.set(this, fobj); // set value (works for all primitives, and strings)
			return true;
		}
		catch(IllegalAccessException iae)
		{
			// ignore
		}
		catch(IllegalArgumentException iae)
		{
			// ignore
		}

		return super.setFieldObject(fld, fobj);
	}
	
}
