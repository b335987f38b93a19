/* Stand-in for the host framework's DSS time-series reader and writer, over the text records that HecDSSUtilities keeps beside each DSS file. */
package hec.heclib.dss;

import hec.io.TimeSeriesContainer;
import hec.lang.Const;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

public class HecTimeSeries {

    private String _file;
    private String _pathname;

    /** Returns 0, or -1 when no file is named or, with mustExist, when it has no records yet. */
    public int setDSSFileName(String fileName, boolean mustExist) {
        if (fileName == null || fileName.isBlank() || (mustExist && !HecDSSUtilities.exists(fileName))) {
            return -1;
        }
        _file = fileName;
        return 0;
    }

    /** Returns 0, or -1 when the pathname is not of the form "/A/B/C/D/E/F/". */
    public int setPathname(String pathname) {
        if (DSSPathname.parseDssPath(pathname) == null) {
            return -1;
        }
        _pathname = pathname;
        return 0;
    }

    /** The whole record is always read: there is no time window to narrow it. */
    public void setRetrieveAllTimes(boolean all) {
    }

    /** Reads the record named here (or by the container's file and pathname) into the container; 0, or -1 when there is none. */
    public int read(TimeSeriesContainer tsc, boolean removeMissing) {
        String file = _file != null ? _file : tsc.fileName;
        String pathname = _pathname != null ? _pathname : tsc.fullName;
        String[] rec = HecDSSUtilities.read(file).get(HecDSSUtilities.key(pathname));
        if (rec == null) {
            return -1;
        }
        int[] times = rec[3].isEmpty() ? new int[0] : Arrays.stream(rec[3].split(",")).mapToInt(Integer::parseInt).toArray();
        double[] values = rec[4].isEmpty() ? new double[0] : Arrays.stream(rec[4].split(",")).mapToDouble(Double::parseDouble).toArray();
        int n = 0;
        for (int i = 0; i < times.length; i++) {
            if (!removeMissing || Const.isDefined(values[i])) {
                times[n] = times[i];
                values[n++] = values[i];
            }
        }
        tsc.fileName = file;
        tsc.fullName = rec[0];
        tsc.units = rec[1];
        tsc.type = rec[2];
        tsc.times = Arrays.copyOf(times, n);
        tsc.values = Arrays.copyOf(values, n);
        tsc.numberValues = n;
        return 0;
    }

    /** Writes the container's values under its pathname in its file, replacing the record there; 0, or -1 on failure. */
    public int write(TimeSeriesContainer tsc) {
        int n = Math.min(tsc.numberValues, Math.min(tsc.times.length, tsc.values.length));
        String[] rec = {tsc.fullName, nz(tsc.units), nz(tsc.type),
            Arrays.stream(tsc.times, 0, n).mapToObj(Integer::toString).collect(Collectors.joining(",")),
            Arrays.stream(tsc.values, 0, n).mapToObj(Double::toString).collect(Collectors.joining(","))};
        Map<String, String[]> records = HecDSSUtilities.read(tsc.fileName);
        records.put(HecDSSUtilities.key(tsc.fullName), rec);
        // Only the text store beside the file is written, and the DSS file itself is never created
        // or changed. The host framework's writer puts the record into the DSS file.
        return HecDSSUtilities.write(tsc.fileName, records) ? 0 : -1;
    }

    private static String nz(String s) {
        return s == null ? "" : s.replace('\t', ' ');
    }
}
