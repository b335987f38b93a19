package hec2.fia.xsection.compute;

import hec.heclib.dss.HecDSSUtilities;
import hec.heclib.dss.HecTimeSeries;
import hec.io.TimeSeriesContainer;

import hec2.fia.xsection.model.XSectionManager;
import hec2.fia.xsection.model.XSectionManager.XSection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import rma.util.RMAConst;

/**
 * Arrival times of the water at points from the stage hydrographs of cross sections: the water
 * surface at a point is that of the two nearest cross sections, weighted by inverse distance, and
 * the water arrives when it first reaches the point's ground elevation. Times are HecTime minutes.
 */
public class XSectionCompute {

    private static final int UNDEFINED = Integer.MIN_VALUE;

    private final XSectionManager mManager;
    private final String mEPart;
    private final String mFPart;
    private List<XSection> mXSections;
    private List<TimeSeriesContainer> mStages;

    /**
     * @param ePart E part of the stage records, "" for any
     * @param fPart F part of the stage records, "" for any
     */
    public XSectionCompute(XSectionManager manager, String ePart, String fPart) {
        mManager = manager;
        mEPart = ePart != null ? ePart : "";
        mFPart = fPart != null ? fPart : "";
    }

    /**
     * The time given to points the water does not reach and to points without a ground elevation.
     */
    public int getUndefinedIntValue() {
        return UNDEFINED;
    }

    /**
     * @param x easting of the points
     * @param y northing of the points
     * @param elevation ground elevation of the points
     * @param undefElev elevation value that marks an unknown ground elevation
     * @return the arrival time of each point, or getUndefinedIntValue()
     * @throws IOException when no cross section has a stage hydrograph
     */
    public int[] computeArrivalTime(double[] x, double[] y, float[] elevation, float undefElev) throws IOException {
        loadStages();
        int[] times = new int[x.length];
        for (int i = 0; i < x.length; i++) {
            times[i] = UNDEFINED;
            float ground = elevation[i];
            if (ground == undefElev || !RMAConst.isValidValue(ground)) {
                continue;
            }
            int first = -1;
            int second = -1;
            double d1 = Double.POSITIVE_INFINITY;
            double d2 = Double.POSITIVE_INFINITY;
            for (int k = 0; k < mXSections.size(); k++) {
                double d = mXSections.get(k).distanceTo(x[i], y[i]);
                if (d < d1) {
                    second = first;
                    d2 = d1;
                    first = k;
                    d1 = d;
                } else if (d < d2) {
                    second = k;
                    d2 = d;
                }
            }
            times[i] = arrival(first, d1, second, d2, ground);
        }
        return times;
    }

    /**
     * First time the weighted water surface of the two cross sections reaches ground.
     */
    private int arrival(int first, double d1, int second, double d2, double ground) {
        TimeSeriesContainer a = mStages.get(first);
        TimeSeriesContainer b = second >= 0 ? mStages.get(second) : null;
        double w = 1;
        if (b != null && d1 > 0) {
            w = (1 / d1) / (1 / d1 + 1 / d2);
        }
        for (int t = 0; t < a.times.length; t++) {
            double ws = a.values[t];
            if (!RMAConst.isValidValue(ws)) {
                continue;
            }
            if (b != null && w < 1) {
                double wsb = stageAt(b, a.times[t]);
                if (!RMAConst.isValidValue(wsb)) {
                    continue;
                }
                ws = w * ws + (1 - w) * wsb;
            }
            if (ws >= ground) {
                return a.times[t];
            }
        }
        return UNDEFINED;
    }

    /**
     * Stage of the hydrograph at time, between its values by straight lines; undefined outside
     * the record.
     */
    private static double stageAt(TimeSeriesContainer tsc, int time) {
        int n = tsc.times.length;
        if (n == 0 || time < tsc.times[0] || time > tsc.times[n - 1]) {
            return -Double.MAX_VALUE;
        }
        for (int i = 1; i < n; i++) {
            if (time <= tsc.times[i]) {
                double f = (time - tsc.times[i - 1]) / (double) (tsc.times[i] - tsc.times[i - 1]);
                return tsc.values[i - 1] + (tsc.values[i] - tsc.values[i - 1]) * f;
            }
        }
        return tsc.values[0];
    }

    /**
     * Reads the stage hydrograph of each cross section once; cross sections without one are left
     * out.
     */
    private synchronized void loadStages() throws IOException {
        if (mStages != null) {
            return;
        }
        if (mManager.getXSections().isEmpty()) {
            mManager.readData();
        }
        String dssFile = mManager.getDssFilePath();
        List<XSection> sections = new ArrayList<>();
        List<TimeSeriesContainer> stages = new ArrayList<>();
        HecDSSUtilities catalog = new HecDSSUtilities();
        catalog.setDSSFileName(dssFile);
        for (XSection xs : mManager.getXSections()) {
            Vector pathnames = new Vector();
            if (catalog.searchDSSCatalog("", xs.getName(), "STAGE", "", mEPart, mFPart, pathnames) < 1) {
                continue;
            }
            HecTimeSeries reader = new HecTimeSeries();
            TimeSeriesContainer tsc = new TimeSeriesContainer();
            if (reader.setDSSFileName(dssFile, true) != 0 || reader.setPathname(pathnames.get(0).toString()) != 0
                    || reader.read(tsc, false) != 0) {
                continue;
            }
            sections.add(xs);
            stages.add(tsc);
        }
        catalog.close();
        if (sections.isEmpty()) {
            throw new IOException("No stage hydrograph found in " + dssFile + " for the cross sections of "
                    + mManager.getName() + ".");
        }
        mXSections = sections;
        mStages = stages;
    }
}
