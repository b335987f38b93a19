/* Stand-in for the host framework's time-series record: a named series of a data set, where it is stored (DSS file and pathname) and its loaded values. */
package hec.model;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

public interface TSRecord {

    String getName();

    String getParamName();

    void setParamName(String paramName);

    String getDSSFilename();

    void setDSSFilename(String fileName);

    String getDSSPathname();

    void setDSSPathname(String pathname);

    /** Sets the pathname from its six parts A to F. */
    void setDSSPathname(String[] parts);

    int getInputDataPos();

    void setInputDataPos(int pos);

    void setUnits(String units);

    /** The record's file, pathname, units and (once loaded) values. */
    TimeSeriesContainer getTimeSeriesContainer();

    void setTimeWindow(HecTime start, HecTime end);

    /** Reads the values within the time window; false when there are none. */
    boolean loadTSData();

    boolean loadTSData(HecTime start, HecTime end);

    String getTimeWindowString();

    /** The loaded value at the time (interpolated between values), negative infinity outside the data. */
    double getTSValueAt(HecTime time);
}
