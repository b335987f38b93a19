package hec2.fia.model.reports;

/**
 * The damage results of one simulation alternative as the alternative analysis reports read
 * them, by impact area and damage category (or crop). Values that are not available come back
 * undefined (negative infinity). initialize opens the results, finalize closes them.
 */
public interface IAlternativeDamage
{
    /**
     * Call before any getter.
     */
    void initialize();

    /**
     * Same signature as Object.finalize, so an implementation's finalize also overrides the
     * object's finalizer.
     */
    void finalize();

    float getDamage(String impactAreaName, String damageCategory);

    float getNumStructuresDamaged(String impactAreaName, String damageCategory);

    float getPopulationDamage(String impactAreaName, String damageCategory);

    float getCropDamage(String impactAreaName, String crop);
}
