package hec2.fia.model.lifesim;

/**
 * The fatality rates of the loss-of-life zones as distributions: each function gives the rate
 * (a fraction of the people in the zone) for a non-exceedance probability from 0 to 1. A Monte
 * Carlo compute samples the rate through it; the median is the deterministic rate.
 */
public final class FatalityRates
{
    /**
     * One instance is shared by every caller, including the defaults of AdditionalParameters.
     */
    private static final FatalityRates INSTANCE = new FatalityRates();

    /**
     * Row 0 is the probability and row 1 the rate. For example, probability 0.25 in the chance
     * zone gives 0.75 + 0.16 × 0.5 = 0.83.
     */
    private final Function mChanceZone = new RateFunction(
        new double[][] { { 0.0, 0.5, 1.0 }, { 0.75, 0.91, 1.0 } });
    private final Function mCompromisedZone = new RateFunction(
        new double[][] { { 0.0, 0.5, 1.0 }, { 0.0, 0.12, 0.35 } });
    private final Function mSafeZone = new RateFunction(
        new double[][] { { 0.0, 0.5, 1.0 }, { 0.0, 0.0002, 0.001 } });

    private FatalityRates()
    {
    }

    public static FatalityRates getInstance()
    {
        return INSTANCE;
    }

    public Function getChanceZoneFunction()
    {
        return mChanceZone;
    }

    public Function getCompromisedZoneFunction()
    {
        return mCompromisedZone;
    }

    public Function getSafeZoneFunction()
    {
        return mSafeZone;
    }

    private static final class RateFunction extends AbstractFunction
    {
        RateFunction(double[][] function)
        {
            setFunction(function);
        }
    }
}
