/* Stand-in for the host framework's GeoTools map layer: a shapefile opened as a map object through the shapefile data store. */
package hec.map.gtfeature;

import com.vividsolutions.jts.geom.Geometry;

import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.WorldRect;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.geotools.data.DataUtilities;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.geometry.jts.ReferencedEnvelope;
import org.opengis.feature.simple.SimpleFeatureType;

public class GtFeatureMapObject extends MapObject {

    private final ShapefileDataStore dataStore;
    private List<Geometry> geometries = Collections.emptyList();

    public GtFeatureMapObject(MapIdentifier mapIdentifier) {
        super(mapIdentifier);
        dataStore = new ShapefileDataStore(DataUtilities.fileToURL(new File(mapIdentifier.getPath())));
    }

    /** Reads the features' geometries for drawing, and their extent. */
    @Override
    public void load() throws IOException {
        List<Geometry> list = new ArrayList<>();
        SimpleFeatureSource source = dataStore.getFeatureSource(getTypeNames()[0]);
        ReferencedEnvelope bounds = source.getBounds();
        setExtent(new WorldRect(bounds.getMinX(), bounds.getMaxY(), bounds.getMaxX(), bounds.getMinY()));
        SimpleFeatureIterator it = source.getFeatures().features();
        while (it.hasNext()) {
            Object g = it.next().getDefaultGeometry();
            if (g != null) {
                list.add((Geometry) g);
            }
        }
        geometries = list;
    }

    List<Geometry> getGeometries() {
        return geometries;
    }

    public String[] getTypeNames() throws IOException {
        return dataStore.getTypeNames();
    }

    public SimpleFeatureType getSchema(String typeName) throws IOException {
        return dataStore.getSchema(typeName);
    }
}
