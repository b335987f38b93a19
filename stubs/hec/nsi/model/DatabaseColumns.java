/* Stand-in for the structure inventory importer's column set: each structure attribute with its inventory column name and codes. */
package hec.nsi.model;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public enum DatabaseColumns
{
    NAME("fd_id", false),
    STRUCTURE_VALUE("val_struct", true),
    CONTENT_VALUE("val_cont", false),
    CAR_VALUE("val_vehic", false),
    POPULATION_NIGHT_UNDER65("pop2amu65", false),
    POPULATION_DAY_UNDER65("pop2pmu65", false),
    POPULATION_NIGHT_OVER65("pop2amo65", false),
    POPULATION_DAY_OVER65("pop2pmo65", false),
    NUMBER_OF_CARS("num_vehic", false),
    NUMBER_STORIES("num_story", false),
    DAMAGE_FUNCTION("occtype", true),
    DAMAGE_CATEGORY("st_damcat", false, "RES", "Residential", "COM", "Commercial", "IND", "Industrial", "PUB", "Public"),
    CONSTRUCTION_TYPE("bldgtype", false, "W", "Wood", "M", "Masonry", "C", "Concrete", "S", "Steel", "H", "Manufactured");

    private final String mColumnName;
    private final boolean mRequired;
    private final Map<String, String> mCodes = new HashMap<>();

    DatabaseColumns(String columnName, boolean required, String... codes)
    {
        mColumnName = columnName;
        mRequired = required;
        for (int i = 0; i < codes.length; i += 2)
        {
            mCodes.put(codes[i], codes[i + 1]);
        }
    }

    public String getColumnName()
    {
        return mColumnName;
    }

    public boolean isRequired()
    {
        return mRequired;
    }

    /** The value as text, with a whole number written without decimals and a code replaced by its name; null when empty. */
    public String decode(Object raw)
    {
        if (raw == null)
        {
            return null;
        }
        String text;
        if (raw instanceof Number n && n.doubleValue() == Math.rint(n.doubleValue()) && !Double.isInfinite(n.doubleValue()))
        {
            text = Long.toString(n.longValue());
        }
        else
        {
            text = raw.toString().trim();
        }
        return text.isEmpty() ? null : mCodes.getOrDefault(text.toUpperCase(), text);
    }

    /** The columns found among the given field names (matched ignoring case), each with the field name as written there. */
    public static Map<DatabaseColumns, String> find(Collection<String> fieldNames)
    {
        Map<DatabaseColumns, String> found = new EnumMap<>(DatabaseColumns.class);
        for (String name : fieldNames)
        {
            for (DatabaseColumns column : values())
            {
                if (column.mColumnName.equalsIgnoreCase(name.trim()))
                {
                    found.put(column, name);
                }
            }
        }
        return found;
    }

    /** One structure's attributes, read through the found field names. */
    public static Map<DatabaseColumns, String> read(Map<DatabaseColumns, String> fieldNames, Function<String, Object> values)
    {
        Map<DatabaseColumns, String> record = new EnumMap<>(DatabaseColumns.class);
        fieldNames.forEach((column, name) ->
        {
            String value = column.decode(values.apply(name));
            if (value != null)
            {
                record.put(column, value);
            }
        });
        return record;
    }
}
