package hec2.fia.model;

/**
 * The damage categories of a project, kept in a dBASE table (category.dbf). A project has one,
 * found by the name "Damage Category".
 */
public class DamageCategoryManager extends FiaManager implements IDamageCategoryManager {

    /**
     * The name the project finds the manager by; the no-argument constructor uses it.
     */
    public static final String NAME = "Damage Category";

    public DamageCategoryManager() {
        super(NAME);
    }

    public DamageCategoryManager(String name) {
        super(name);
    }

    @Override
    public String getObjectClass() {
        return DamageCategory.class.getName();
    }
}
