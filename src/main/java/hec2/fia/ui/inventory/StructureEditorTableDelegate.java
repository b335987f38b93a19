package hec2.fia.ui.inventory;

import hec.model.CommonDataList;
import hec.model.DataListLoader;

import hec2.fia.model.DamageCategory;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.Structure;
import hec2.fia.ui.TableDataDelegate;

/**
 * One row of the structure table editor: a working copy of a structure whose name (column 0),
 * damage category (column 1) and occupancy type (column 2) are edited in the table. A category or
 * type may be given as the object or by its name.
 */
public class StructureEditorTableDelegate extends Structure implements TableDataDelegate
{
    /**
     * Any column other than 0 to 2 gives null.
     */
    public Object getValueAt(int column)
    {
        switch (column)
        {
            case 0:
                return getName();
            case 1:
                return getDamageCategory();
            case 2:
                return getOccupancyType();
            default:
                return null;
        }
    }

    public void setValueAt(int column, Object value)
    {
        switch (column)
        {
            case 0:
                // A null name becomes empty; any other value is stored as its trimmed text.
                setName(value == null ? "" : value.toString().trim());
                break;
            case 1:
                // A value that is not a DamageCategory is looked up by its text. A name that is
                // not in the list sets null.
                setDamageCategory(value instanceof DamageCategory ? (DamageCategory) value
                        : (DamageCategory) find(DamageCategory.class.getName(), value));
                break;
            case 2:
                setOccupancyType(value instanceof OccupancyType ? (OccupancyType) value
                        : (OccupancyType) find(OccupancyType.class.getName(), value));
                break;
            default:
                break;
        }
    }

    /** The object of the project's list of the class with the value's text as its name, or null. */
    private static Object find(String className, Object value)
    {
        // A null value clears the category or type.
        if (value == null)
            return null;
        CommonDataList list = DataListLoader.getDataListLoader().getCommonDataList(className);
        return list == null ? null : list.getObject(value.toString());
    }

    /** The columns are names and data objects, without units. */
    public int getColumnParameter(int column)
    {
        // Every column gives -1.
        return -1;
    }
}
