/*
 * Plain mutable record per impact area; crop totals start at zero.
 */
package hec2.fia.model.comparisonReport;

public class ImpactAreaDamage
{
    public String impactArea;
    public String description;
    public double cropValueDamaged = 0.0;
    public double cropAreaDamaged = 0.0;
}
