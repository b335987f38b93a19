/* Stand-in for the structure inventory importer's coordinate conversion between two systems given as WKT. */
package hec.nsi.model;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.CoordinateFilter;
import com.vividsolutions.jts.geom.Geometry;

import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.Transform;

import java.io.IOException;

public class Reprojection
{
    private final Transform mTransform;

    /** Converts from one system to the other; leaves coordinates as they are when either is unknown (null) or both are the same. */
    public Reprojection(String fromWkt, String toWkt) throws IOException
    {
        if (fromWkt == null || toWkt == null || fromWkt.equals(toWkt))
        {
            mTransform = null;
            return;
        }
        try
        {
            CRS crs = CRS.getDefault();
            mTransform = crs.findTransform(crs.parseWkt(fromWkt), crs.parseWkt(toWkt), true);
        }
        catch (CRSException ex)
        {
            throw new IOException("Can't convert between the coordinate systems: " + ex.getMessage(), ex);
        }
    }

    public Geometry apply(Geometry geometry) throws IOException
    {
        if (mTransform == null)
        {
            return geometry;
        }
        Geometry copy = (Geometry) geometry.clone();
        Coordinate[] coordinates = copy.getCoordinates();
        double[] x = new double[coordinates.length];
        double[] y = new double[coordinates.length];
        for (int i = 0; i < coordinates.length; i++)
        {
            x[i] = coordinates[i].x;
            y[i] = coordinates[i].y;
        }
        try
        {
            mTransform.transform(x, y, 0, x, y, 0, x.length);
        }
        catch (Exception ex)
        {
            throw new IOException("Can't convert the coordinates: " + ex.getMessage(), ex);
        }
        int[] next = {0};
        copy.apply((CoordinateFilter) c ->
        {
            c.x = x[next[0]];
            c.y = y[next[0]++];
        });
        copy.geometryChanged();
        return copy;
    }
}
