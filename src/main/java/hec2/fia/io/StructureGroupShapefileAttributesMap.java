package hec2.fia.io;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Which shapefile column (of type T, e.g. a field descriptor) supplies each structure group
 * attribute, keyed by the attribute's name (NAME for the group name).
 */
public class StructureGroupShapefileAttributesMap<T> {

    /**
     * The key of the group name column, the only attribute StructureGroupShapefileGenerator reads.
     */
    public static final String NAME = "NAME";

    /**
     * Insertion-ordered; putting an attribute again replaces its column.
     */
    private final Map<String, T> mAttributes = new LinkedHashMap<String, T>();

    public void putValue(String attribute, T value) {
        mAttributes.put(attribute, value);
    }

    /**
     * The column of the attribute, or null when none was chosen.
     */
    public T getValue(String attribute) {
        return mAttributes.get(attribute);
    }
}
