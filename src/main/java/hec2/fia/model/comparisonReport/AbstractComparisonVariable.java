package hec2.fia.model.comparisonReport;

import hec.lang.Const;

import rma.util.RMAConst;

/**
 * Base for report columns: subclasses give a column label and compute one value from a
 * ResultsDataProvider, and may use sumValues to add totals while skipping undefined entries.
 */
public abstract class AbstractComparisonVariable implements ComparisonVariable
{
    abstract public String getLabel();
    abstract public Object getValue(ResultsDataProvider rdp);
    
    /*
     * When summing up values, for some of the columns, we may encounter undefined (NaN, infinity, etc);
     * This prevents the table column(s) from displaying a value due to their undefined input value; however,
     * in practice we just ignore the undefined value and sum up the rest.
     */
    protected final double sumValues(double value1, double value2)
    {
        // Check value2 first, so when both are undefined value1 is returned unchanged, e.g.
        // sumValues(NaN, 3.0) gives 3.0 and sumValues(5.0, NaN) gives 5.0.
        if (!RMAConst.isValidValue(value2))
        {
            return value1;
        }
        if (!RMAConst.isValidValue(value1))
        {
            return value2;
        }
        return value1 + value2;
    }
    
    /**
     * Float version; validity is judged by Const.isDefined rather than RMAConst, with the same
     * order of checks as the double version.
     */
    protected float sumValues(float value1, float value2)
    {
        if (!Const.isDefined(value2))
        {
            return value1;
        }
        if (!Const.isDefined(value1))
        {
            return value2;
        }
        return value1 + value2;
    }
    
    /**
     * Int version; an undefined operand is dropped, and the plain int addition is not checked for
     * overflow.
     */
    protected int sumValues(int value1, int value2)
    {
        if (!Const.isDefined(value2))
        {
            return value1;
        }
        if (!Const.isDefined(value1))
        {
            return value2;
        }
        return value1 + value2;
    }
}
