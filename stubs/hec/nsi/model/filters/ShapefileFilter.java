/* Stand-in for the structure inventory importer's study area filter: keeps the structures inside the polygons of a shapefile. */
package hec.nsi.model.filters;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.prep.PreparedGeometry;
import com.vividsolutions.jts.geom.prep.PreparedGeometryFactory;

import hec.nsi.model.Filter;
import hec.nsi.model.Reprojection;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.geotools.data.DataStore;
import org.geotools.data.FileDataStoreFinder;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

public class ShapefileFilter implements Filter
{
    private final PreparedGeometry mArea;

    /** Reads the polygons of the shapefile and brings them into the project's coordinate system (projectWkt, may be null). */
    public ShapefileFilter(File shapefile, String projectWkt) throws IOException
    {
        DataStore store = FileDataStoreFinder.getDataStore(shapefile);
        if (store == null)
        {
            throw new IOException(shapefile + " is no shapefile.");
        }
        SimpleFeatureCollection features = store.getFeatureSource(store.getTypeNames()[0]).getFeatures();
        CoordinateReferenceSystem crs = features.getBounds().getCoordinateReferenceSystem();
        List<Geometry> polygons = new ArrayList<>();
        SimpleFeatureIterator iterator = features.features();
        try
        {
            while (iterator.hasNext())
            {
                polygons.add((Geometry) iterator.next().getDefaultGeometry());
            }
        }
        finally
        {
            iterator.close();
            store.dispose();
        }
        Geometry area = new GeometryCollection(polygons.toArray(new Geometry[0]), new GeometryFactory()).buffer(0);
        mArea = PreparedGeometryFactory.prepare(new Reprojection(crs != null ? crs.toWKT() : null, projectWkt).apply(area));
    }

    @Override
    public boolean accept(Geometry location)
    {
        return mArea.covers(location);
    }
}
