/*
 * Holds the flooded-structure count, four damage sums and four population sums of one area as one
 * dbf record, and builds the column map that its subclasses extend. A subclass's createMappingInfo
 * passes its cached static map to startMapping. When that returns true, the subclass adds its own
 * key columns, then addDamageColumns and addPopulationColumns, and the order of these calls is the
 * column order of the table. getFieldObject and setFieldObject reach the private fields by
 * reflection, through the field names the map registers, so renaming a field cuts it off from its
 * column.
 */
package hec2.fia.model.structDamComp;

import hec.io.DBFMappingClass;
import hec.model.AbstractDBFObject;

import java.lang.reflect.Field;

/**
 * Structure damage and population of the flooded structures summed for one area (an impact area
 * or a boundary), one record of a totals dbf file.
 */
public abstract class StructureDamageTotals extends AbstractDBFObject
{
    /**
     * Each value starts at its type's most negative value rather than zero, so a field that no
     * compute sets can be told apart from a real zero.
     */
    private int mNumberStructuresFlooded = Integer.MIN_VALUE;
    private float mStructureDamage = -Float.MAX_VALUE;
    private float mContentDamage = -Float.MAX_VALUE;
    private float mCarDamage = -Float.MAX_VALUE;
    private float mOtherDamage = -Float.MAX_VALUE;
    private float mPopDayOver65 = -Float.MAX_VALUE;
    private float mPopDayUnder65 = -Float.MAX_VALUE;
    private float mPopNightOver65 = -Float.MAX_VALUE;
    private float mPopNightUnder65 = -Float.MAX_VALUE;

    public int getNumberStructuresFlooded()
    {
        return mNumberStructuresFlooded;
    }

    public void setNumberStructuresFlooded(int numberStructuresFlooded)
    {
        mNumberStructuresFlooded = numberStructuresFlooded;
    }

    public float getStructureDamage()
    {
        return mStructureDamage;
    }

    public void setStructureDamage(float structureDamage)
    {
        mStructureDamage = structureDamage;
    }

    public float getContentDamage()
    {
        return mContentDamage;
    }

    public void setContentDamage(float contentDamage)
    {
        mContentDamage = contentDamage;
    }

    public float getCarDamage()
    {
        return mCarDamage;
    }

    public void setCarDamage(float carDamage)
    {
        mCarDamage = carDamage;
    }

    public float getOtherDamage()
    {
        return mOtherDamage;
    }

    public void setOtherDamage(float otherDamage)
    {
        mOtherDamage = otherDamage;
    }

    public float getPopDayOver65()
    {
        return mPopDayOver65;
    }

    public void setPopDayOver65(float pop)
    {
        mPopDayOver65 = pop;
    }

    public float getPopDayUnder65()
    {
        return mPopDayUnder65;
    }

    public void setPopDayUnder65(float pop)
    {
        mPopDayUnder65 = pop;
    }

    public float getPopNightOver65()
    {
        return mPopNightOver65;
    }

    public void setPopNightOver65(float pop)
    {
        mPopNightOver65 = pop;
    }

    public float getPopNightUnder65()
    {
        return mPopNightUnder65;
    }

    public void setPopNightUnder65(float pop)
    {
        mPopNightUnder65 = pop;
    }

    /**
     * Names the id and name columns, then takes the class's map when it is built already (false);
     * else starts the map with the id and name columns (true), for the class to add its own.
     */
    protected boolean startMapping(DBFMappingClass classMap)
    {
        // The id and name column names and the name width are set on every call, before the
        // cached-map check, so they hold even when the map is reused.
        FD_ID = "ID_REC";
        FD_NAME = "NAME";
        NAME_SIZE = 64;
        // A non-null classMap is the map an earlier instance of the same class built; reusing it
        // and returning false keeps the caller from adding its columns a second time.
        if (classMap != null)
        {
            _dbfMap = classMap;
            return false;
        }
        // A _dbfMap that exists already is kept and gets the id and name columns added; only a
        // missing one is created.
        if (_dbfMap == null)
        {
            _dbfMap = new DBFMappingClass();
        }
        // The id is an 8-digit number indexed under ID_TAG. The name is indexed on its upper-cased
        // value, so lookups by name ignore case. Both indexes leave deleted records out.
        _dbfMap.addDbfMap("_id", FD_ID, 'N', 8, 0, false, ID_TAG, FD_ID, ".NOT. DELETED()", (byte) 20, false);
        _dbfMap.addDbfMap("_name", FD_NAME, "Name", 'C', NAME_SIZE, 0, true,
            NAME_TAG, "UPPER(" + FD_NAME + ")", ".NOT. DELETED()", (byte) 0, false);
        return true;
    }

    /**
     * Adds the columns of the number of structures flooded and of the four damages.
     */
    protected void addDamageColumns()
    {
        // The count is a whole number of up to 12 digits; each damage has 18 places with 2
        // decimals.
        _dbfMap.addDbfMap("mNumberStructuresFlooded", "NUM_STFLD", "Number of structures flooded", 'N', 12, 0, true);
        _dbfMap.addDbfMap("mStructureDamage", "DMG_STRUCT", "Structure Damage", 'N', 18, 2, true);
        _dbfMap.addDbfMap("mContentDamage", "DMG_CONT", "Content Damage", 'N', 18, 2, true);
        _dbfMap.addDbfMap("mCarDamage", "DMG_CAR", "Car Damage", 'N', 18, 2, true);
        _dbfMap.addDbfMap("mOtherDamage", "DMG_OTHER", "Other Damage", 'N', 18, 2, true);
    }

    /**
     * Adds the columns of the four population groups.
     */
    protected void addPopulationColumns()
    {
        // Populations are 14 places with 2 decimals, so fractional head counts are kept.
        _dbfMap.addDbfMap("mPopDayOver65", "POP_DO65", "Population Day Over 65", 'N', 14, 2, true);
        _dbfMap.addDbfMap("mPopDayUnder65", "POP_DU65", "Population Day Under 65", 'N', 14, 2, true);
        _dbfMap.addDbfMap("mPopNightOver65", "POP_NO65", "Population Night Over 65", 'N', 14, 2, true);
        _dbfMap.addDbfMap("mPopNightUnder65", "POP_NU65", "Population Night Under 65", 'N', 14, 2, true);
    }

    /**
     * Reads the field directly by reflection; only when access is refused does the base class's
     * reading take over.
     */
    @Override
    public Object getFieldObject(Field fld)
    {
        try
        {
            return fld.get(this);
        }
        catch (IllegalAccessException ex)
        {
            return super.getFieldObject(fld);
        }
    }

    /**
     * Sets the field by reflection and reports true; a refused access or a value of the wrong type
     * falls back to the base class, whose result is returned instead.
     */
    @Override
    public boolean setFieldObject(Field fld, Object fobj)
    {
        try
        {
            fld.set(this, fobj);
            return true;
        }
        catch (IllegalAccessException | IllegalArgumentException ex)
        {
            return super.setFieldObject(fld, fobj);
        }
    }
}
