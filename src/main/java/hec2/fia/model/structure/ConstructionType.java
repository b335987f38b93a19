package hec2.fia.model.structure;

/**
 * The construction types of structures (a structure keeps the id; 0 when not known).
 */
public enum ConstructionType {

    WOOD(1, "Wood"),
    CONCRETE(2, "Concrete"),
    STEEL(3, "Steel"),
    MASONRY(4, "Masonry"),
    MANUFACTURED(5, "Manufactured Housing");

    /** The names by id; index 0 is the unknown type. */
    public static final String[] CONSTRUCTION_TYPE_STRINGS;

    static {
        ConstructionType[] types = values();
        CONSTRUCTION_TYPE_STRINGS = new String[types.length + 1];
        CONSTRUCTION_TYPE_STRINGS[0] = "Unknown";
        for (ConstructionType type : types) {
            // Ids must run from 1 to the number of constants with no gap: the array holds one slot
            // per type plus slot 0, so a larger id fails the class's initialization.
            CONSTRUCTION_TYPE_STRINGS[(int) type.getId()] = type.getName();
        }
    }

    private final long _id;
    private final String _name;

    ConstructionType(long id, String name) {
        _id = id;
        _name = name;
    }

    public long getId() {
        return _id;
    }

    public String getName() {
        return _name;
    }

    /** The construction types in the order of their ids. */
    public static ConstructionType[] getConstants() {
        return values();
    }
}
