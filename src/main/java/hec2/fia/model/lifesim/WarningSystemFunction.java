package hec2.fia.model.lifesim;

import java.util.Map;
import java.util.TreeMap;

/**
 * Percent of the population warned (y, 0 to 100) against minutes since the warning was issued
 * (x). The curve can differ with the time of day: each curve applies from its start minute after
 * midnight until the next one starts, the last one running on past midnight. setTimeOfDay picks
 * the curve that getFunction returns.
 */
public class WarningSystemFunction implements Cloneable
{
    private String mName = "";
    private String mErrorDistributionType = "None";
    /**
     * Keyed by start minute, 0 to 1439. Each key holds one curve.
     */
    private TreeMap<Integer, double[][]> mCurves = new TreeMap<Integer, double[][]>();
    private transient int mTimeOfDay = 0;
    private transient Function mCurrent;

    public WarningSystemFunction()
    {
    }

    /**
     * One curve for every time of day.
     */
    public WarningSystemFunction(String name, double[][] function, String errorDistributionType)
    {
        mName = name != null ? name : "";
        mErrorDistributionType = errorDistributionType != null ? errorDistributionType : "None";
        addFunction(0, function);
    }

    public String getName()
    {
        return mName;
    }

    /**
     * Makes the curve that starts at the minute (after midnight) apply from then on.
     */
    void addFunction(int startMinute, double[][] function)
    {
        if (function != null && function.length >= 2)
        {
            // floorMod folds any minute into one day: -60 gives 1380, 1500 gives 60. A second
            // curve at the same start replaces the first. Arrays with fewer than two rows are
            // ignored.
            mCurves.put(Math.floorMod(startMinute, 24 * 60), function);
            mCurrent = null;
        }
    }

    /**
     * @param minutesSinceMidnight the time of day the warning is issued.
     */
    public void setTimeOfDay(int minutesSinceMidnight)
    {
        mTimeOfDay = Math.floorMod(minutesSinceMidnight, 24 * 60);
        mCurrent = null;
    }

    /**
     * The curve for the time of day set last.
     */
    public Function getFunction()
    {
        if (mCurrent != null)
        {
            return mCurrent;
        }
        // Takes the latest curve starting at or before the time. Before the first start, the last
        // curve of the day applies. With curves at 360 and 1080, minute 120 gets the 1080 curve.
        Map.Entry<Integer, double[][]> entry = mCurves.floorEntry(mTimeOfDay);
        if (entry == null)
        {
            entry = mCurves.lastEntry();
        }
        WarningCurve curve = new WarningCurve();
        // With no curves at all, an empty WarningCurve is returned.
        if (entry != null)
        {
            curve.setFunction(entry.getValue());
        }
        mCurrent = curve;
        return curve;
    }

    @Override
    public WarningSystemFunction clone()
    {
        try
        {
            WarningSystemFunction copy = (WarningSystemFunction) super.clone();
            // The map is copied but the curve arrays are shared with the original.
            copy.mCurves = new TreeMap<Integer, double[][]>(mCurves);
            // The copy builds its own Function on first use.
            copy.mCurrent = null;
            return copy;
        }
        catch (CloneNotSupportedException ex)
        {
            throw new IllegalStateException(ex);
        }
    }

    private static final class WarningCurve extends AbstractFunction
    {
    }
}
