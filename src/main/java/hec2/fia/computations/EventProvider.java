package hec2.fia.computations;

import hec.map.crs.CoordinateReferenceSystem;

import java.util.List;

/**
 * Gives the flood events at a block of points.
 */
public interface EventProvider {

    /**
     * @param x the x (easting) of each point
     * @param y the y (northing) of each point
     * @param z the ground elevation of each point, Double.NEGATIVE_INFINITY where unknown
     * @param crs the coordinate system of the points, or null when unknown
     * @return an iterator that gives one event list per point, in the order of the arrays (an
     * empty list for a point without events), and then null
     */
    EventIterator<List<Event>> getEvents(double[] x, double[] y, double[] z, CoordinateReferenceSystem crs);

    /**
     * Gives its items one at a time.
     */
    interface EventIterator<T> {

        /**
         * @return the next item, or null when there are no more.
         */
        T next();
    }
}
