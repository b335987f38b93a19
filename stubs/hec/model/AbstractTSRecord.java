/* Stand-in for the host framework's time-series record base: keeps the record's settings and reads its values from the DSS file through HecTimeSeries. */
package hec.model;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.lang.DSSPathString;

import java.util.Arrays;
import java.util.Vector;

public abstract class AbstractTSRecord implements TSRecord {

    protected String _name = "";
    protected String _paramName = "";
    protected String _dssFilename = "";
    protected String _dssPathname = "";
    protected String _units = "";
    protected int _inputDataPos;
    protected HecTime _start = new HecTime();
    protected HecTime _end = new HecTime();
    protected transient TimeSeriesContainer _tsc;

    /** The six parts A to F of a pathname ("" for each when it is malformed). */
    public static String[] parseDssPath(String pathname) {
        Vector parts = DSSPathname.parseDssPath(pathname);
        return parts == null ? new String[6] : (String[]) parts.toArray(new String[6]);
    }

    @Override
    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    @Override
    public String getParamName() {
        return _paramName;
    }

    @Override
    public void setParamName(String paramName) {
        _paramName = paramName;
    }

    @Override
    public String getDSSFilename() {
        return _dssFilename;
    }

    @Override
    public void setDSSFilename(String fileName) {
        _dssFilename = fileName;
    }

    @Override
    public String getDSSPathname() {
        return _dssPathname;
    }

    @Override
    public void setDSSPathname(String pathname) {
        _dssPathname = pathname;
    }

    @Override
    public void setDSSPathname(String[] parts) {
        _dssPathname = DSSPathString.getPathname(parts);
    }

    @Override
    public int getInputDataPos() {
        return _inputDataPos;
    }

    @Override
    public void setInputDataPos(int pos) {
        _inputDataPos = pos;
    }

    @Override
    public void setUnits(String units) {
        _units = units;
    }

    @Override
    public TimeSeriesContainer getTimeSeriesContainer() {
        TimeSeriesContainer tsc = _tsc != null ? _tsc : new TimeSeriesContainer();
        tsc.fileName = _dssFilename;
        tsc.fullName = _dssPathname;
        tsc.units = _units;
        return tsc;
    }

    @Override
    public void setTimeWindow(HecTime start, HecTime end) {
        _start = new HecTime(start);
        _end = new HecTime(end);
    }

    @Override
    public boolean loadTSData(HecTime start, HecTime end) {
        setTimeWindow(start, end);
        return loadTSData();
    }

    @Override
    public boolean loadTSData() {
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        tsc.fileName = _dssFilename;
        tsc.fullName = _dssPathname;
        if (new HecTimeSeries().read(tsc, true) != 0) {
            _tsc = null;
            return false;
        }
        int from = _start.isDefined() ? minutes(_start) : Integer.MIN_VALUE;
        int to = _end.isDefined() ? minutes(_end) : Integer.MAX_VALUE;
        int n = 0;
        for (int i = 0; i < tsc.numberValues; i++) {
            if (tsc.times[i] >= from && tsc.times[i] <= to) {
                tsc.times[n] = tsc.times[i];
                tsc.values[n++] = tsc.values[i];
            }
        }
        tsc.times = Arrays.copyOf(tsc.times, n);
        tsc.values = Arrays.copyOf(tsc.values, n);
        tsc.numberValues = n;
        if (_units.isEmpty()) {
            _units = tsc.units;
        }
        _tsc = tsc;
        return n > 0;
    }

    @Override
    public String getTimeWindowString() {
        return _start.dateAndTime(4) + " - " + _end.dateAndTime(4);
    }

    @Override
    public double getTSValueAt(HecTime time) {
        if (_tsc == null || time == null || !time.isDefined()) {
            return Double.NEGATIVE_INFINITY;
        }
        int t = minutes(time);
        int i = Arrays.binarySearch(_tsc.times, 0, _tsc.numberValues, t);
        if (i >= 0) {
            return _tsc.values[i];
        }
        i = -i - 1;
        if (i == 0 || i >= _tsc.numberValues) {
            return Double.NEGATIVE_INFINITY;
        }
        double f = (t - _tsc.times[i - 1]) / (double) (_tsc.times[i] - _tsc.times[i - 1]);
        return _tsc.values[i - 1] + f * (_tsc.values[i] - _tsc.values[i - 1]);
    }

    private static int minutes(HecTime time) {
        HecTime t = new HecTime(time);
        t.setTimeGranularity(1);
        return t.value();
    }
}
