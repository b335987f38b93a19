/* Stand-in for the host framework's run time window: lookback, start and end times and the time step, with the times of its steps. */
package hec.model;

import hec.heclib.util.HecTime;

import java.util.Locale;

public class RunTimeWindow {

    private static final int[] UNIT_MINUTES = {0, 1, 60, 1440};

    private HecTime _lookback = new HecTime();
    private HecTime _start = new HecTime();
    private HecTime _end = new HecTime();
    private int _stepMinutes = 60;

    public HecTime getLookbackTime() {
        return _lookback;
    }

    public void setLookbackTime(HecTime time) {
        _lookback = new HecTime(time);
    }

    public void setLookbackTime(String dateAndTime) {
        _lookback = new HecTime(dateAndTime);
    }

    public HecTime getStartTime() {
        return _start;
    }

    public void setStartTime(HecTime time) {
        _start = new HecTime(time);
    }

    public void setStartTime(String dateAndTime) {
        _start = new HecTime(dateAndTime);
    }

    public HecTime getEndTime() {
        return _end;
    }

    public void setEndTime(HecTime time) {
        _end = new HecTime(time);
    }

    public void setEndTime(String dateAndTime) {
        _end = new HecTime(dateAndTime);
    }

    /** The step in hours. */
    public int getTimeStep() {
        return _stepMinutes / 60;
    }

    /** The step as a count of units: 1 minutes, 2 hours, 3 days. */
    public void setTimeStep(int count, int unit) {
        _stepMinutes = Math.max(1, count * UNIT_MINUTES[unit]);
    }

    private HecTime first() {
        return _lookback.isDefined() ? _lookback : _start;
    }

    /** Steps from the lookback time (or the start when there is none) to the end, both included. */
    public int getNumSteps() {
        if (!first().isDefined() || !_end.isDefined()) {
            return 0;
        }
        return Math.max(0, (minutes(_end) - minutes(first())) / _stepMinutes + 1);
    }

    /** The time of the step (0 at the lookback time), null past the end. */
    public HecTime getTimeAtStep(int step) {
        if (step < 0 || step >= getNumSteps()) {
            return null;
        }
        HecTime t = new HecTime();
        t.set(minutes(first()) + step * _stepMinutes);
        return t;
    }

    /** The lookback date as a DSS D part, e.g. "01JAN2000". */
    public String getLookbackDateString() {
        HecTime t = new HecTime(first());
        t.showTimeAsBeginningOfDay(true);
        return t.date(4).toUpperCase(Locale.ROOT);
    }

    /** The step as a DSS E part, e.g. "15MIN", "1HOUR", "1DAY". */
    public String getTimeStepString(int style) {
        if (_stepMinutes % 1440 == 0) {
            return _stepMinutes / 1440 + "DAY";
        }
        return _stepMinutes % 60 == 0 ? _stepMinutes / 60 + "HOUR" : _stepMinutes + "MIN";
    }

    private static int minutes(HecTime time) {
        HecTime t = new HecTime(time);
        t.setTimeGranularity(1);
        return t.value();
    }
}
