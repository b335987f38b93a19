/* Stand-in for the host framework's Heclib date and time routines: julian days, minutes of the day and counts of periods. */
package hec.heclib.util;

public final class Heclib {

    private Heclib() {
    }

    /** Puts the julian day of a date such as "02Jan2000" in julian[0]; returns 0, or -1 when it is no date. */
    public static int datjul(String date, int[] julian) {
        HecTime t = new HecTime();
        if (t.set(date) != 0) {
            return -1;
        }
        julian[0] = t.julian();
        return 0;
    }

    /** Minutes of the day of a time "HHMM" or "HH:MM"; -1 when it is no time. */
    public static int ihm2m(String hhmm) {
        String s = hhmm.trim().replace(":", "");
        if (!s.matches("\\d{1,4}")) {
            return -1;
        }
        int v = Integer.parseInt(s);
        return v / 100 * 60 + v % 100;
    }

    /** The number of whole intervals of the given minutes from the first day and minute to the second. */
    public static int nopers(int intervalMinutes, int julian1, int minutes1, int julian2, int minutes2) {
        long span = (julian2 - (long) julian1) * 1440L + minutes2 - minutes1;
        return (int) (span / intervalMinutes);
    }

    /** The date of a julian day in the given style ("ddMMMyyyy"). */
    public static String Hec_juldat(int julian, int style) {
        HecTime t = new HecTime();
        t.setJulian(julian);
        t.showTimeAsBeginningOfDay(true);
        return t.date(style);
    }

    /** Puts minutes of the day as "HHMM" in the container; returns that number (hours * 100 + minutes). */
    public static int Hec_m2ihm(int minutes, stringContainer hhmm) {
        int ihm = minutes / 60 * 100 + minutes % 60;
        hhmm.string = String.format("%04d", ihm);
        return ihm;
    }
}
