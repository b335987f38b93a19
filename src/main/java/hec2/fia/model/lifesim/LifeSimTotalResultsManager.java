package hec2.fia.model.lifesim;

import hec2.fia.model.DbfRecordsManager;
import hec2.fia.model.TimeOfDay;

import java.util.Locale;

/**
 * The loss-of-life totals of one alternative, for all structures (LifeSimTotalResults.dbf) or
 * per impact area (LifeSimImpactAreaResults.dbf), stored beside the manager's file with a .dbf
 * extension and found by their keys.
 */
public class LifeSimTotalResultsManager extends DbfRecordsManager
{
    /**
     * Age group codes of the keys.
     */
    public static final int OVER_65 = 3;
    /**
     * Codes other than these two give keys ending in "AGE" plus the code, e.g. "AGE5".
     */
    public static final int UNDER_65 = 4;

    public LifeSimTotalResultsManager()
    {
        super(LifeSimTotalResults.class);
    }

    /**
     * The key of the totals of a group at a time of day, e.g. "Town-DAY-OVER65" for 2 PM and age
     * group 3 (over 65), "Total-NIGHT-UNDER65" for 2 AM and 4 (under 65). Other times of day use
     * their name.
     */
    public static String createResultsNameKey(String name, TimeOfDay tod, int ageGroup)
    {
        String time;
        if (tod == TimeOfDay.TWO_PM)
        {
            time = "DAY";
        }
        else if (tod == TimeOfDay.TWO_AM)
        {
            time = "NIGHT";
        }
        else
        {
            // Uses Locale.ROOT so the key does not depend on the default locale. Spaces become
            // underscores, e.g. "Noon Time" gives "NOON_TIME". A null tod throws
            // NullPointerException here.
            time = tod.getName().toUpperCase(Locale.ROOT).replace(' ', '_');
        }
        String age = ageGroup == OVER_65 ? "OVER65" : ageGroup == UNDER_65 ? "UNDER65" : "AGE" + ageGroup;
        // The same name, time and group always give the same key, so a second store under it
        // cannot be told apart by key.
        return name + "-" + time + "-" + age;
    }

    /**
     * Stores the totals as a new record.
     * @return false if the record could not be stored.
     */
    public boolean addTotalResults(LifeSimTotalResults results)
    {
        return storeNew(results);
    }

    /**
     * The totals stored under the key (made by createResultsNameKey), or null.
     */
    public LifeSimTotalResults getResults(String key)
    {
        // Looks up the record by its name key. The cast assumes the record stored there is a
        // LifeSimTotalResults.
        return (LifeSimTotalResults) getDataStorage().loadObject(key, LifeSimTotalResults.class.getName());
    }
}
