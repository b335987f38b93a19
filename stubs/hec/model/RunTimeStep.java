/* Stand-in for the host framework's run time step: the time of one step of a compute. */
package hec.model;

import hec.heclib.util.HecTime;

public class RunTimeStep {

    private final HecTime _time;

    public RunTimeStep(HecTime time) {
        _time = time;
    }

    public HecTime getHecTime() {
        return _time;
    }
}
