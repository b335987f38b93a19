package hec2.fia.model;

/**
 * The structure groups of a project, kept in a dBASE table; found by the name NAME.
 */
public class StructureGroupManager extends FiaManager {

    /**
     * The project finds this manager by this string, not by the class name.
     */
    public static final String NAME = "Structure Groups";

    public StructureGroupManager() {
        super(NAME);
    }

    public StructureGroupManager(String name) {
        super(name);
    }

    @Override
    public String getObjectClass() {
        return StructureGroup.class.getName();
    }
}
