/* Stand-in for the host framework's time-series condition: compared with a constant or another condition at a run time step. */
package hec.model;

public interface TimeSeriesConditionalComparable {

    int compare(RunTimeStep step, double value);

    int compare(RunTimeStep step, TimeSeriesConditionalComparable other);
}
