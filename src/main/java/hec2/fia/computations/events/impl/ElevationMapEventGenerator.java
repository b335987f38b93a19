package hec2.fia.computations.events.impl;

import hec.map.MapObjectInterface;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.computations.Event;
import hec2.fia.computations.EventProvider;
import hec2.fia.model.InundationMap;

import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAConst;

/**
 * Makes one event per wet point from a single water surface grid taken at its peak: the event
 * starts at the peak date and the water stays until the given number of days later. A point is
 * wet where the grid has a value above the point's ground elevation (any value when the ground is
 * unknown); a dry point gets an empty event list.
 */
public class ElevationMapEventGenerator implements EventProvider {

    /**
     * Marks an undefined arrival time.
     */
    private static final double UNDEFINED = -Float.MAX_VALUE;

    private static final Logger LOGGER = Logger.getLogger(ElevationMapEventGenerator.class.getName());

    private final InundationMap mMap;
    private final Date mEventDate;
    private final Duration mDuration;

    /**
     * @param map the water surface grid at the peak
     * @param eventDate the date and time of the peak
     * @param daysWet the days the water stays after the peak; a negative number counts as zero
     */
    public ElevationMapEventGenerator(InundationMap map, Date eventDate, float daysWet) {
        if (map == null) {
            throw new IllegalArgumentException("No inundation map for the peak stage events.");
        }
        if (eventDate == null) {
            throw new IllegalArgumentException("No peak date for the peak stage events.");
        }
        mMap = map;
        // Copied so later changes to the caller's Date do not move the events.
        mEventDate = new Date(eventDate.getTime());
        // Days become whole minutes. 1.5 days gives 1.5 * 24 * 60 = 2160 minutes, and -2 days
        // gives 0.
        mDuration = Duration.ofMinutes(Math.round(Math.max(0f, daysWet) * 24.0 * 60.0));
    }

    @Override
    public EventIterator<List<Event>> getEvents(double[] x, double[] y, double[] z, CoordinateReferenceSystem crs) {
        // The size comes from x; y, and z when given, must be at least as long.
        int size = x.length;
        double[] easting = x;
        double[] northing = y;
        // A map that is not a MapObjectInterface has no known system, so points are never
        // transformed for it.
        CoordinateReferenceSystem mapCrs = (mMap instanceof MapObjectInterface)
                ? ((MapObjectInterface) mMap).getCoordinateReferenceSystem() : null;
        // Transformed only when both systems are known and differ. The results go into new arrays,
        // so the caller's x and y are left unchanged.
        if (crs != null && mapCrs != null && !crs.equals(mapCrs)) {
            easting = new double[size];
            northing = new double[size];
            try {
                CRS.getDefault().findTransform(crs, mapCrs, true).transform(x, y, 0, easting, northing, 0, size);
            } catch (CRSException ex) {
                // Without a transform the points are read as they are.
                LOGGER.log(Level.WARNING, ex.getMessage(), ex);
                easting = x;
                northing = y;
            }
        }
        // getElevation takes northing first, then easting.
        final float[] values = mMap.getElevation(northing, easting);
        final double noData = mMap.getNoDataValue();
        // One event and one list serve every wet point. The lists are immutable, so callers cannot
        // change them.
        final Event event = new PeakEvent(mEventDate, mDuration);
        final List<Event> wet = Collections.singletonList(event);
        final List<Event> dry = Collections.emptyList();
        return new EventIterator<List<Event>>() {
            int mIndex = 0;

            @Override
            public List<Event> next() {
                // After the last point it returns null on every call.
                if (mIndex >= size) {
                    return null;
                }
                int i = mIndex++;
                float v = values[i];
                // Wet needs a valid value other than the map's no data value, and strictly above
                // the ground when z is given. Water equal to the ground is dry. With z null, or a
                // ground of Double.NEGATIVE_INFINITY, any valid value is wet.
                boolean isWet = RMAConst.isValidValue(v) && v != noData && (z == null || v > z[i]);
                return isWet ? wet : dry;
            }
        };
    }

    /**
     * Water at the point from the event date on, for the given duration.
     */
    private static final class PeakEvent implements Event {

        private final Date mDate;
        private final Duration mDuration;

        PeakEvent(Date date, Duration duration) {
            mDate = date;
            mDuration = duration;
        }

        @Override
        public Date getEventDate() {
            // A copy, because one event is shared by all wet points.
            return new Date(mDate.getTime());
        }

        @Override
        public double getArrivalTimeAtGroundElevation() {
            // The water is at the point from the peak date itself, so the arrival is 0 hours and
            // never undefined.
            return 0;
        }

        @Override
        public Duration getDurationAtGroundLevel() {
            return mDuration;
        }

        @Override
        public double getUndefinedValue() {
            return UNDEFINED;
        }
    }
}
