package hec2.fia.model;

import hec.heclib.util.HecTime;
import hec.io.DBFMappingClass;
import hec.model.AbstractDBFObject;

import java.time.LocalDate;
import java.time.ZoneOffset;

/**
 * A crop of an agriculture grid: the grid's cells hold its id. Kept as one row of the grid's crop
 * dbf file, with the crop's budget per unit area, its season (dates as day and month, such as
 * "15Apr") and its loss tables: the fraction of the crop lost by a flood in each month, for a crop
 * planted by its full-yield date and for one planted on its last plant date (12 values each,
 * January first, as percents; an empty table means a loss growing evenly from planting to harvest),
 * and the percent of that loss by flood duration in days.
 */
public class AgricultureGridCrop extends AbstractDBFObject
{
    /**
     * Built on the first call and shared by every crop object after that.
     */
    private static DBFMappingClass DBF_MAP = null;

    protected String cropType = "";
    protected String unit = "";
    protected double yield = 0;
    protected double unitPrice = 0;
    protected double harvestCost = 0;
    protected String firstPlantDate = "01Apr";
    protected String fullYieldDate = "01May";
    protected String lastPlantDate = "15May";
    protected String endHarvestDate = "01Oct";
    /**
     * With the defaults, the season runs from 1 April to 1 October, and full yield comes from a
     * planting by 1 May.
     */
    protected int dryoutPeriod = 7;
    protected double initialMaxPercent = 100;
    protected double reducedMaxPercent = 100;
    /**
     * Tables kept as comma separated values.
     */
    protected String lossPercents = "";
    protected String lastPlantLossPercents = "";
    protected String durationDays = "";
    protected String durationPercents = "";

    @Override
    protected void createMappingInfo()
    {
        // Set before the early return, so they are set on every call, even when the shared map is
        // reused.
        FD_NAME = "CROPTYPE";
        NAME_SIZE = 50;
        if (DBF_MAP != null)
        {
            _dbfMap = DBF_MAP;
            return;
        }
        _dbfMap = new DBFMappingClass();
        _dbfMap.addDbfMap("_id", FD_ID, 'N', 10, 0, false, ID_TAG, FD_ID, ".NOT. DELETED()", (byte) 20, false);
        // Here the name column is the crop type itself. The index on its upper-cased value makes
        // lookups ignore case.
        _dbfMap.addDbfMap("cropType", FD_NAME, "Crop Type", 'C', NAME_SIZE, 0, false, NAME_TAG,
                "UPPER(" + FD_NAME + ")", ".NOT. DELETED()", (byte) 0, false);
        _dbfMap.addDbfMap("unit", "UNIT", "Unit", 'C', 20, 0, true);
        _dbfMap.addDbfMap("yield", "YIELD", "Yield", 'N', 16, 4, true);
        _dbfMap.addDbfMap("unitPrice", "UNITPRICE", "Unit Price", 'N', 16, 4, true);
        _dbfMap.addDbfMap("harvestCost", "HARVESTCST", "Harvest Cost", 'N', 16, 4, true);
        _dbfMap.addDbfMap("firstPlantDate", "FIRSTPLANT", "First Plant Date", 'C', 10, 0, true);
        _dbfMap.addDbfMap("fullYieldDate", "FULLYIELD", "Full Yield Plant Date", 'C', 10, 0, true);
        _dbfMap.addDbfMap("lastPlantDate", "LASTPLANT", "Last Plant Date", 'C', 10, 0, true);
        _dbfMap.addDbfMap("endHarvestDate", "ENDHARVEST", "End of Harvest", 'C', 10, 0, true);
        _dbfMap.addDbfMap("dryoutPeriod", "DRYOUT", "Dryout Days", 'N', 6, 0, true);
        _dbfMap.addDbfMap("initialMaxPercent", "INITMAXPCT", "Initial Maximum Yield Percent", 'N', 10, 4, true);
        _dbfMap.addDbfMap("reducedMaxPercent", "REDMAXPCT", "Reduced Maximum Yield Percent", 'N', 10, 4, true);
        // The 12 monthly values and their 11 commas must fit in 120 characters.
        _dbfMap.addDbfMap("lossPercents", "LOSS_PCT", "Monthly Loss Percents", 'C', 120, 0, true);
        _dbfMap.addDbfMap("lastPlantLossPercents", "LPLOSS_PCT", "Last Plant Monthly Loss Percents", 'C', 120, 0, true);
        _dbfMap.addDbfMap("durationDays", "DUR_DAYS", "Flood Durations", 'C', 120, 0, true);
        _dbfMap.addDbfMap("durationPercents", "DUR_PCT", "Duration Loss Percents", 'C', 120, 0, true);
        DBF_MAP = _dbfMap;
    }


    /**
     * The crop type is the crop's name.
     */
    @Override
    public String getName()
    {
        return cropType;
    }

    public String getCropType()
    {
        return cropType;
    }

    public void setCropType(String type)
    {
        cropType = type != null ? type : "";
    }

    public String getUnit()
    {
        return unit;
    }

    public void setUnit(String unit)
    {
        this.unit = unit != null ? unit : "";
    }

    /**
     * Yield per unit area.
     */
    public double getYield()
    {
        return yield;
    }

    public void setYield(double yield)
    {
        this.yield = yield;
    }

    public double getUnitPrice()
    {
        return unitPrice;
    }

    public void setUnitPrice(double price)
    {
        unitPrice = price;
    }

    /**
     * Harvest cost per unit area.
     */
    public double getHarvestCost()
    {
        return harvestCost;
    }

    public void setHarvestCost(double cost)
    {
        harvestCost = cost;
    }

    public String getFirstPlantDate()
    {
        return firstPlantDate;
    }

    /**
     * Last day a planting still gives the initial maximum yield.
     */
    public String getFullYieldDate()
    {
        return fullYieldDate;
    }

    public String getLastPlantDate()
    {
        return lastPlantDate;
    }

    public String getEndHarvestDate()
    {
        return endHarvestDate;
    }

    /**
     * Days a field needs after a flood before it can be planted again.
     */
    public int getDryoutPeriod()
    {
        return dryoutPeriod;
    }

    /**
     * Percent of the full yield a crop planted by the full-yield date gives.
     */
    public double getInitialMaxPercent()
    {
        return initialMaxPercent;
    }

    /**
     * Percent of the full yield a crop planted on the last plant date gives.
     */
    public double getReducedMaxPercent()
    {
        return reducedMaxPercent;
    }

    /**
     * Fraction of a crop planted by the full-yield date that a flood on date destroys.
     */
    public double getPercentCropLoss(HecTime date)
    {
        // The season of this table starts at the full-yield date, not at the first plant date.
        return seasonalLoss(lossPercents, date, fullYieldDate);
    }

    /**
     * Fraction of a crop planted on the last plant date that a flood on date destroys.
     */
    public double getLastPlantPercentCropLoss(HecTime date)
    {
        // The season of this table starts at the last plant date.
        return seasonalLoss(lastPlantLossPercents, date, lastPlantDate);
    }

    /**
     * Percent (0 to 100) of a flood's loss that happens when the field stays wet for the days,
     * read from the duration table by straight lines and held level beyond its ends; 100 without
     * a table. The one table holds through the whole season.
     */
    public double getDurationPercent(HecTime date, int duration)
    {
        double[] days = parse(durationDays);
        double[] percents = parse(durationPercents);
        // When one table is longer than the other, its extra values are ignored.
        int n = Math.min(days.length, percents.length);
        if (n == 0)
        {
            return 100;
        }
        // A duration up to the first listed duration is held at that duration's percent.
        if (duration <= days[0])
        {
            return percents[0];
        }
        for (int i = 1; i < n; i++)
        {
            if (duration <= days[i])
            {
                // The durations must rise. Since duration is above days[i - 1] here, days[i] is
                // greater, so there is no division by zero. Example: days 1,5 and percents 20,60
                // give 40 for 3 days.
                return percents[i - 1] + (percents[i] - percents[i - 1]) * (duration - days[i - 1]) / (days[i] - days[i - 1]);
            }
        }
        // A duration past the last listed one is held at its percent.
        return percents[n - 1];
    }

    /**
     * Fraction of a first planting lost by a flood starting at start and lasting the days.
     */
    public double getInitialPlantLoss(HecTime start, int duration)
    {
        // The loss is a fraction and the duration percent runs 0 to 100. Example: a loss of 0.4
        // with a duration percent of 50 gives 0.2.
        return getPercentCropLoss(start) * getDurationPercent(start, duration) / 100.0;
    }

    /**
     * The monthly table read at date (each value at the middle of its month, joined by straight
     * lines); without a table the loss grows evenly from the plant date to the end of harvest.
     * Outside the season nothing is lost.
     */
    private double seasonalLoss(String table, HecTime date, String plantDate)
    {
        LocalDate day = toLocalDate(date);
        int plant = dayOfYear(plantDate);
        int harvest = dayOfYear(endHarvestDate);
        int d = day.getDayOfYear();
        // The season crosses the new year, so harvest moves into the next year. Example: plant day
        // 300 and harvest day 60 become 300 to 425.
        if (harvest < plant)
        {
            harvest += 365;
        }
        // Days before planting count as next year's. In a season within one year they land after
        // harvest and give 0; in a season crossing the new year they can fall inside it.
        if (d < plant)
        {
            d += 365;
        }
        if (d > harvest)
        {
            return 0;
        }
        double[] monthly = parse(table);
        if (monthly.length != 12)
        {
            // Example: plant day 100, harvest day 280 and day 190 give 0.5. A season of zero
            // length loses everything.
            return harvest > plant ? (d - plant) / (double) (harvest - plant) : 1;
        }
        // Each month's value sits at the middle of its month. Example: 16 Jan (31 days) gives
        // exactly 0, January. 1 Jan gives about -0.48, which mixes December and January.
        double position = day.getMonthValue() - 1 + (day.getDayOfMonth() - 0.5) / day.lengthOfMonth() - 0.5;
        int lower = (int) Math.floor(position);
        double f = position - lower;
        // Adding 12 and 13 keeps the index at 0 or above when lower is -1. After mid-December,
        // index 11 + 13 wraps to January.
        double v0 = monthly[(lower + 12) % 12];
        double v1 = monthly[(lower + 13) % 12];
        // The table holds percents, but callers get a fraction.
        return (v0 + (v1 - v0) * f) / 100.0;
    }

    private static LocalDate toLocalDate(HecTime time)
    {
        // The day is taken in UTC, so the day of year does not depend on the machine's time zone.
        return time.getJavaDate(0).toInstant().atZone(ZoneOffset.UTC).toLocalDate();
    }

    private static int dayOfYear(String dayMonth)
    {
        HecTime t = new HecTime(dayMonth);
        // A date that cannot be read counts as day 1, 1 January.
        return t.isDefined() ? t.dayOfYear() : 1;
    }

    private static double[] parse(String values)
    {
        // Null or blank gives no values, which callers treat as no table.
        if (values == null || values.trim().isEmpty())
        {
            return new double[0];
        }
        // The text is split on commas, with any spaces around them allowed. An empty or
        // non-numeric part throws NumberFormatException.
        String[] parts = values.trim().split("\\s*,\\s*");
        double[] result = new double[parts.length];
        for (int i = 0; i < parts.length; i++)
        {
            result[i] = Double.parseDouble(parts[i]);
        }
        return result;
    }

    @Override
    public String toString()
    {
        return cropType;
    }
}
