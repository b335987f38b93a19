package hec2.fia.model;

import hec.heclib.util.HecTime;

/**
 * A stage of an impact area's hydrograph and the time it is reached there (an impact or a
 * receding response of a time series run).
 */
public class ImpactTime {

    private final double _stage;
    private final HecTime _time;

    public ImpactTime(double stage, HecTime time) {
        _stage = stage;
        // The HecTime is held as passed in, so a later change to it shows here.
        _time = time;
    }

    public double getStage() {
        return _stage;
    }

    public HecTime getTime() {
        return _time;
    }
}
