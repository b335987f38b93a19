package hec2.fia.computations;

import hec.map.crs.CoordinateReferenceSystem;

import java.awt.geom.Point2D;

/**
 * The points a compute iterates over, by index, each with the id of the data stored for it.
 */
public interface PointProvider<Z> {

    /**
     * Valid indexes for getIdAt and getPointAt run from 0 to this count minus one. getPointAt
     * fills a point the caller passes in, so one Point2D can serve the whole loop.
     */
    int getNumberPoints();

    /**
     * @return the data id of the point at the index, or null when the point has no data.
     */
    Z getIdAt(int index);

    /**
     * Sets pt to the location of the point at the index.
     */
    void getPointAt(int index, Point2D pt);

    /**
     * @return the coordinate system of the points, or null when unknown.
     */
    CoordinateReferenceSystem getCoordinateReferenceSystem();
}
