/* Stand-in for the GeoTools data store lookup: a "url" parameter naming a .shp opens a shapefile store. */
package org.geotools.data;

import java.io.IOException;
import java.util.Map;

import org.geotools.data.shapefile.ShapefileDataStoreFactory;

public final class DataStoreFinder {

    private DataStoreFinder() {
    }

    /** Null when no store handles the parameters. */
    public static DataStore getDataStore(Map<String, ?> params) throws IOException {
        // Only the shapefile factory is tried, unlike GeoTools, which tries every registered
        // factory.
        ShapefileDataStoreFactory factory = new ShapefileDataStoreFactory();
        return factory.canProcess(params) ? factory.createDataStore(params) : null;
    }
}
