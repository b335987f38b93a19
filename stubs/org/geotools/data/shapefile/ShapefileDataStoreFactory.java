/* Stand-in for the GeoTools shapefile store factory: the "url" parameter (URL, File or path) names the .shp. */
package org.geotools.data.shapefile;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.geotools.data.DataStore;

public class ShapefileDataStoreFactory {

    public boolean canProcess(Map<String, ?> params) {
        Object url = params.get("url");
        return url != null && url.toString().toLowerCase().endsWith(".shp");
    }

    /** Other parameters (such as "create spatial index") are ignored: no index files are written. */
    public DataStore createDataStore(Map<String, ?> params) throws MalformedURLException {
        Object url = params.get("url");
        return new ShapefileDataStore(url instanceof URL ? (URL) url : url instanceof File ? ((File) url).toURI().toURL() : new File(url.toString()).toURI().toURL());
    }
}
