package hec2.fia.model;

/**
 * The hours of the day at which the life loss compute can release the flood (the warning and
 * the population present depend on the time of day).
 */
public enum TimeOfDay {
    /**
     * Declaration order is the hour of the day. The array index, minutes and name are all computed
     * from ordinal().
     */
    TWELVE_AM, ONE_AM, TWO_AM, THREE_AM, FOUR_AM, FIVE_AM, SIX_AM, SEVEN_AM, EIGHT_AM, NINE_AM, TEN_AM, ELEVEN_AM,
    TWELVE_PM, ONE_PM, TWO_PM, THREE_PM, FOUR_PM, FIVE_PM, SIX_PM, SEVEN_PM, EIGHT_PM, NINE_PM, TEN_PM, ELEVEN_PM;

    /**
     * @return the index of this time in arrays that hold one entry per time of day.
     */
    public int getArrayIndex() {
        return ordinal();
    }

    public int getMinutesSinceMidnight() {
        // Only whole hours are possible. For example, THREE_PM is ordinal 15, which gives 900
        // minutes.
        return ordinal() * 60;
    }

    /**
     * @return the time as it is shown, e.g. "2 AM" or "12 PM".
     */
    public String getName() {
        // Hour 0 of either half is shown as 12, so TWELVE_AM gives "12 AM" and TWELVE_PM gives "12
        // PM".
        int hour = ordinal() % 12;
        return (hour == 0 ? 12 : hour) + (ordinal() < 12 ? " AM" : " PM");
    }

    @Override
    public String toString() {
        return getName();
    }
}
