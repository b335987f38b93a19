package hec2.fia.simulationimport.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The names the items of a simulation import get in the target project, by item type (such as
 * "Alternative" or "Time Window") and name in the source project. An item without an entry keeps
 * its name.
 */
public class RenameMap {

    private final Map<String, Map<String, String>> mNames = new HashMap<>();

    public void setName(String type, String name, String newName) {
        // A later name for the same type and source name replaces the earlier one.
        mNames.computeIfAbsent(type, t -> new HashMap<>()).put(name, newName);
    }

    /**
     * @return the name in the target project of the item of the type and name.
     */
    public String getName(String type, String name) {
        Map<String, String> names = mNames.get(type);
        String newName = names != null ? names.get(name) : null;
        // A new name set to null also leaves the name as it is; types and names match exactly,
        // case included.
        return newName != null ? newName : name;
    }
}
