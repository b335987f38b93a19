/*
 * Names one report column and computes its value from a ResultsDataProvider.
 */
package hec2.fia.model.comparisonReport;

public interface ComparisonVariable
{
    public String getLabel();
    public Object getValue(ResultsDataProvider rdp);
}
