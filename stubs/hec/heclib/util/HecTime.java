/* Stand-in for the host framework's HecTime: a date and time counted from 31Dec1899 (julian day 0), with its arithmetic and text forms such as "02Jan2000, 12:00". */
package hec.heclib.util;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.TextStyle;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HecTime implements Comparable<Object> {

    private static final LocalDateTime BASE = LocalDateTime.of(1899, 12, 31, 0, 0);
    private static final long BASE_EPOCH_SECONDS = BASE.toEpochSecond(ZoneOffset.UTC);
    private static final int[] UNIT_SECONDS = {1, 60, 3600, 86400};
    private static final Pattern DATE_MONTH = Pattern.compile("(\\d{1,2})\\s*-?\\s*([A-Za-z]{3,9})\\.?\\s*-?\\s*,?\\s*(\\d{4}|\\d{2})?");
    private static final Pattern DATE_ISO = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})");
    private static final Pattern DATE_US = Pattern.compile("(\\d{1,2})/(\\d{1,2})/(\\d{4}|\\d{2})");
    private static final Pattern TIME = Pattern.compile("^[\\s,T]*(\\d{1,2}):?(\\d{2})(?::?(\\d{2}))?\\s*$");

    private long _seconds;
    private boolean _defined;
    private int _granularity = 1;
    private boolean _beginningOfDay;

    public HecTime() {
    }

    public HecTime(String dateAndTime) {
        set(dateAndTime);
    }

    public HecTime(String date, String time) {
        set(date + " " + time);
    }

    public HecTime(HecTime time) {
        set(time);
        _granularity = time._granularity;
    }

    /** The time of a java date shifted by the given minutes (e.g. the local time zone's offset). */
    public HecTime(Date date, int minutesOffset) {
        _seconds = Math.floorDiv(date.getTime(), 1000L) + minutesOffset * 60L - BASE_EPOCH_SECONDS;
        _defined = true;
    }

    public boolean isDefined() {
        return _defined;
    }

    /** The time in units of the granularity (minutes by default) since the base. */
    public int value() {
        return _defined ? (int) Math.floorDiv(_seconds, UNIT_SECONDS[_granularity]) : Integer.MIN_VALUE;
    }

    /** Minutes since the base, whatever the granularity. */
    public int getMinutes() {
        return _defined ? (int) Math.floorDiv(_seconds, 60L) : Integer.MIN_VALUE;
    }

    /** The java date of this time read as local time at the given offset from UTC in minutes. */
    public Date getJavaDate(int minutesOffset) {
        return new Date((BASE_EPOCH_SECONDS + _seconds - minutesOffset * 60L) * 1000L);
    }

    public void set(int value) {
        _seconds = (long) value * UNIT_SECONDS[_granularity];
        _defined = true;
    }

    public void set(HecTime time) {
        _seconds = time._seconds;
        _defined = time._defined;
        _beginningOfDay = time._beginningOfDay;
    }

    /** Reads a date with an optional time, e.g. "02Jan2000, 12:00", "02JAN2000 2400", "2000-01-02 0600" or "15Apr"; returns 0, or -1 when it is no date. */
    public int set(String dateAndTime) {
        _defined = false;
        if (dateAndTime == null) {
            return -1;
        }
        String s = dateAndTime.trim();
        LocalDate date;
        Matcher m;
        try {
            if ((m = DATE_ISO.matcher(s)).lookingAt()) {
                date = LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
            } else if ((m = DATE_US.matcher(s)).lookingAt()) {
                date = LocalDate.of(year(m.group(3)), Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
            } else if ((m = DATE_MONTH.matcher(s)).lookingAt() && month(m.group(2)) > 0) {
                date = LocalDate.of(m.group(3) == null ? 1900 : year(m.group(3)), month(m.group(2)), Integer.parseInt(m.group(1)));
            } else {
                return -1;
            }
        } catch (DateTimeException e) {
            return -1;
        }
        long seconds = 0;
        String rest = s.substring(m.end());
        if (!rest.isBlank()) {
            Matcher t = TIME.matcher(rest);
            if (!t.matches()) {
                return -1;
            }
            seconds = Integer.parseInt(t.group(1)) * 3600L + Integer.parseInt(t.group(2)) * 60L
                    + (t.group(3) == null ? 0 : Integer.parseInt(t.group(3)));
        }
        _seconds = (date.toEpochDay() - BASE.toLocalDate().toEpochDay()) * 86400L + seconds;
        _defined = true;
        return 0;
    }

    private static int year(String y) {
        int year = Integer.parseInt(y);
        return y.length() > 2 ? year : year < 50 ? 2000 + year : 1900 + year;
    }

    private static int month(String name) {
        String m = name.substring(0, 3).toLowerCase(Locale.ROOT);
        int i = "janfebmaraprmayjunjulaugsepoctnovdec".indexOf(m);
        return i >= 0 && i % 3 == 0 ? i / 3 + 1 : -1;
    }

    /** Days since 31Dec1899 (01Jan1900 is day 1). */
    public int julian() {
        return (int) Math.floorDiv(_seconds, 86400L);
    }

    /** Moves to the given julian day, keeping the time of day. */
    public void setJulian(int julian) {
        _seconds = julian * 86400L + Math.floorMod(_seconds, 86400L);
        _defined = true;
    }

    public int dayOfYear() {
        return dateTime().getDayOfYear();
    }

    public int getTimeGranularity() {
        return _granularity;
    }

    /** 0 seconds, 1 minutes, 2 hours, 3 days: the unit of value() and set(int). */
    public void setTimeGranularity(int granularity) {
        _granularity = granularity;
    }

    public int timeIncrement() {
        return _granularity;
    }

    /** Milliseconds since 1970 of this time read as UTC. */
    public long getTimeInMillis() {
        return (BASE_EPOCH_SECONDS + _seconds) * 1000L;
    }

    public boolean greaterThan(HecTime time) {
        return compareTo(time) > 0;
    }

    public boolean lessThan(HecTime time) {
        return compareTo(time) < 0;
    }

    /** Undefined times sort first; anything that is no HecTime is taken as undefined. */
    @Override
    public int compareTo(Object o) {
        HecTime t = o instanceof HecTime ? (HecTime) o : new HecTime();
        if (_defined != t._defined) {
            return _defined ? 1 : -1;
        }
        return _defined ? Long.compare(_seconds, t._seconds) : 0;
    }

    /** Midnight is shown as "00:00" of the new day when true, as "24:00" of the day before when false (the default). */
    public void showTimeAsBeginningOfDay(boolean beginning) {
        _beginningOfDay = beginning;
    }

    private LocalDateTime dateTime() {
        return BASE.plusSeconds(_seconds);
    }

    private boolean showAs2400() {
        return !_beginningOfDay && Math.floorMod(_seconds, 86400L) == 0;
    }

    public String date() {
        return date(4);
    }

    /** The date as "ddMMMyyyy", e.g. "02Jan2000"; "" when undefined. */
    public String date(int style) {
        // This stub ignores the style and always gives "ddMMMyyyy", unlike the real HecTime, which
        // formats the date according to the style number.
        if (!_defined) {
            return "";
        }
        LocalDate d = dateTime().toLocalDate();
        if (showAs2400()) {
            d = d.minusDays(1);
        }
        return String.format("%02d%s%04d", d.getDayOfMonth(), d.getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH), d.getYear());
    }

    /** The time of day as "HH:mm"; "" when undefined. */
    public String time() {
        if (!_defined) {
            return "";
        }
        if (showAs2400()) {
            return "24:00";
        }
        LocalDateTime t = dateTime();
        return String.format("%02d:%02d", t.getHour(), t.getMinute());
    }

    /** "ddMMMyyyy, HH:mm", e.g. "02Jan2000, 12:00". */
    public String dateAndTime(int style) {
        return _defined ? date(style) + ", " + time() : "";
    }

    @Override
    public String toString() {
        return dateAndTime(4);
    }
}
