package hec2.fia.computations;

import java.time.Duration;
import java.util.Date;

/**
 * One flood event at one point.
 */
public interface Event {

    /**
     * @return the date and time of the event.
     */
    Date getEventDate();

    /**
     * @return the hours from the event date until the water reaches the ground at the point, or
     * getUndefinedValue() when it never does.
     */
    double getArrivalTimeAtGroundElevation();

    /**
     * @return how long the water stays above the ground at the point, or null when unknown.
     */
    Duration getDurationAtGroundLevel();

    /**
     * @return the value that marks an undefined arrival time.
     */
    double getUndefinedValue();
}
