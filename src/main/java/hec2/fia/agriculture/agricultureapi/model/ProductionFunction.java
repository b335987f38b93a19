package hec2.fia.agriculture.agricultureapi.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * The share of a crop's production value that a flood on a given date destroys, for a crop
 * planted on its first and on its last plant date, and the fixed cost spent by a date. A season
 * runs from planting to the harvest date that follows it, so a season may cross the new year.
 * Floods outside the analysis time window destroy nothing.
 */
public class ProductionFunction {

    private static final double DAY_MILLIS = 86400000d;

    private final Crop mCrop;
    private final Date mWindowStart;
    private final Date mWindowEnd;
    /**
     * Month (0-11) and day of month of first planting, last planting and harvest.
     */
    private final int[] mFirstPlant;
    private final int[] mLastPlant;
    private final int[] mHarvest;
    /**
     * Days between first and last planting: a late crop reaches each stage this much later.
     */
    private final int mLateDays;

    /**
     * @param windowStart start of the analysis time window, or null for none
     * @param windowEnd end of the analysis time window, or null for none
     * @throws IllegalArgumentException when a date of the crop is not a day and month such as
     * "15Apr"
     */
    public ProductionFunction(Date windowStart, Date windowEnd, Crop crop) {
        mCrop = crop;
        mWindowStart = windowStart;
        mWindowEnd = windowEnd;
        mFirstPlant = parseDayMonth(crop.getFirstPlantDate(), crop);
        mLastPlant = parseDayMonth(crop.getLastPlantDate(), crop);
        mHarvest = parseDayMonth(crop.getHarvestDate(), crop);
        // Both plant dates are anchored in 2001, a non-leap year, so 29Feb counts as 28Feb here.
        // When the last plant date comes earlier in the year than the first, it is moved to the
        // next year. For example, 1Dec to 15Jan gives 45 days.
        Calendar first = anchor(mFirstPlant, 2001);
        Calendar last = anchor(mLastPlant, 2001);
        if (last.before(first)) {
            last.add(Calendar.YEAR, 1);
        }
        // Rounding absorbs daylight saving shifts in the default time zone. Without it, a
        // difference of 30 days less one hour would truncate to 29.
        mLateDays = (int) Math.round((last.getTimeInMillis() - first.getTimeInMillis()) / DAY_MILLIS);
    }

    /**
     * Fraction (0 to 1) of the production value of a crop planted on its first plant date that a
     * flood arriving on date destroys.
     */
    public double getFirstPlantValue(Calendar date) {
        return value(date, mFirstPlant, 0);
    }

    /**
     * Fraction (0 to 1) of the production value of a crop planted on its last plant date that a
     * flood arriving on date destroys.
     */
    public double getLastPlantValue(Calendar date) {
        return value(date, mLastPlant, mLateDays);
    }

    /**
     * The fixed cost per unit area spent by date: it is spent evenly from first planting to
     * harvest, so on the harvest date (or later in the season's year) the whole fixed cost is
     * spent.
     */
    public double getFixedCostValue(Calendar date) {
        Calendar start = seasonStart(date, mFirstPlant);
        Calendar end = seasonEnd(start);
        double fraction = (date.getTimeInMillis() - start.getTimeInMillis())
                / (double) (end.getTimeInMillis() - start.getTimeInMillis());
        // After harvest and until the next planting the fraction exceeds 1 and is held at 1.
        // Within a season it never drops below 0.
        return mCrop.getFixedCost() * Math.max(0d, Math.min(1d, fraction));
    }

    private double value(Calendar date, int[] plant, int lagDays) {
        // A null bound leaves that side of the window open.
        if ((mWindowStart != null && date.getTime().before(mWindowStart))
                || (mWindowEnd != null && date.getTime().after(mWindowEnd))) {
            return 0d;
        }
        Calendar start = seasonStart(date, plant);
        Calendar end = seasonEnd(start);
        // The season start is the latest planting on or before date. A date past the following
        // harvest therefore falls between harvest and the next planting, with no crop in the
        // field.
        if (date.after(end)) {
            return 0d;
        }
        double[] monthly = mCrop.getMonthlyLossPercents();
        // With no monthly table, the loss rises linearly from 0 at planting to 1 at harvest.
        if (monthly == null) {
            return (date.getTimeInMillis() - start.getTimeInMillis())
                    / (double) (end.getTimeInMillis() - start.getTimeInMillis());
        }
        Calendar stage = (Calendar) date.clone();
        // The late crop reaches each stage lagDays later, so the table is read at the date that
        // many days earlier.
        stage.add(Calendar.DAY_OF_YEAR, -lagDays);
        return monthlyPercent(monthly, stage) / 100d;
    }

    /**
     * The monthly table read at date: each value holds at the middle of its month and the values
     * are joined by straight lines, December to January included.
     */
    private static double monthlyPercent(double[] monthly, Calendar date) {
        // Position is counted in months from mid-January. For 15Apr it is 3 + 14.5/30 - 0.5 =
        // 2.983, nearly the April value. For 1Jan it is about -0.48, which blends December and
        // January.
        double position = date.get(Calendar.MONTH)
                + (date.get(Calendar.DAY_OF_MONTH) - 0.5) / date.getActualMaximum(Calendar.DAY_OF_MONTH) - 0.5;
        int lower = (int) Math.floor(position);
        double f = position - lower;
        // Adding 12 keeps index -1 (before mid-January) on December, and adding 13 wraps
        // December's successor to January.
        double v0 = monthly[(lower + 12) % 12];
        double v1 = monthly[(lower + 13) % 12];
        return v0 + (v1 - v0) * f;
    }

    /**
     * The planting that starts the season date falls in: the one of date's year, or of the year
     * before when date comes earlier in the year.
     */
    private Calendar seasonStart(Calendar date, int[] plant) {
        Calendar start = anchor(plant, date.get(Calendar.YEAR));
        if (date.before(start)) {
            start = anchor(plant, date.get(Calendar.YEAR) - 1);
        }
        return start;
    }

    /**
     * The harvest that follows start.
     */
    private Calendar seasonEnd(Calendar start) {
        Calendar end = anchor(mHarvest, start.get(Calendar.YEAR));
        // A harvest on the plant day itself moves to the next year, so a season is never zero long
        // and the divisions by its length stay finite.
        if (!end.after(start)) {
            end = anchor(mHarvest, start.get(Calendar.YEAR) + 1);
        }
        return end;
    }

    private static Calendar anchor(int[] dayMonth, int year) {
        Calendar c = new GregorianCalendar(year, dayMonth[0], 1);
        // The calendar is made on day 1 so the month is set before its length is read. The day is
        // then clamped, putting 29Feb on 28Feb in non-leap years.
        c.set(Calendar.DAY_OF_MONTH, Math.min(dayMonth[1], c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return c;
    }

    private static int[] parseDayMonth(String text, Crop crop) {
        // A leap year is added so that 29Feb parses too.
        SimpleDateFormat format = new SimpleDateFormat("ddMMMyyyy", Locale.ENGLISH);
        // Non-lenient parsing rejects days past the month's end, such as 31Apr, instead of rolling
        // them over.
        format.setLenient(false);
        try {
            Calendar c = new GregorianCalendar();
            // Null text parses as "2000" alone and fails, so it throws like any bad date.
            c.setTime(format.parse((text != null ? text.trim() : "") + "2000"));
            return new int[] {c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)};
        } catch (ParseException ex) {
            throw new IllegalArgumentException(String.format("Invalid date \"%s\" in crop %s.", text, crop.getName()), ex);
        }
    }
}
