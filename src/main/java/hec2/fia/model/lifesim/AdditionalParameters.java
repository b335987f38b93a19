package hec2.fia.model.lifesim;

/**
 * The loss-of-life parameters of an impact area besides its warning and mobilization curves: the
 * depth (in feet) below which people are taken to walk away unharmed, and the fatality rate of
 * each zone (a fraction). The rates start at the medians of FatalityRates.
 */
public class AdditionalParameters
{
    private double mNonEvacuationDepth = 2.0;
    /**
     * Each rate is its zone curve at probability 0.5: 0.91 for the chance zone, 0.12 for the
     * compromised zone and 0.0002 for the safe zone.
     */
    private double mChanceZoneFatalityRate = FatalityRates.getInstance().getChanceZoneFunction().getValue(0.5);
    private double mCompromisedZoneFatalityRate = FatalityRates.getInstance().getCompromisedZoneFunction().getValue(0.5);
    private double mSafeZoneFatalityRate = FatalityRates.getInstance().getSafeZoneFunction().getValue(0.5);

    public double getNonEvacuationDepth()
    {
        return mNonEvacuationDepth;
    }

    public void setNonEvacuationDepth(double depth)
    {
        mNonEvacuationDepth = depth;
    }

    public double getChanceZoneFatalityRate()
    {
        return mChanceZoneFatalityRate;
    }

    public void setChanceZoneFatalityRate(double rate)
    {
        mChanceZoneFatalityRate = rate;
    }

    public double getCompromisedZoneFatalityRate()
    {
        return mCompromisedZoneFatalityRate;
    }

    public void setCompromisedZoneFatalityRate(double rate)
    {
        mCompromisedZoneFatalityRate = rate;
    }

    public double getSafeZoneFatalityRate()
    {
        return mSafeZoneFatalityRate;
    }

    public void setSafeZoneFatalityRate(double rate)
    {
        mSafeZoneFatalityRate = rate;
    }
}
