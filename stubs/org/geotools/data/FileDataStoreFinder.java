/* Stand-in for the GeoTools file data store lookup: a .shp file opens a shapefile store. */
package org.geotools.data;

import java.io.File;
import java.io.IOException;

import org.geotools.data.shapefile.ShapefileDataStore;

public final class FileDataStoreFinder {

    private FileDataStoreFinder() {
    }

    /** Null when the file is not a shapefile. */
    public static DataStore getDataStore(File file) throws IOException {
        return file.getName().toLowerCase().endsWith(".shp") ? new ShapefileDataStore(DataUtilities.fileToURL(file)) : null;
    }
}
