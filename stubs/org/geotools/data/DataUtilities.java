/* Stand-in for the GeoTools data utilities. */
package org.geotools.data;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public final class DataUtilities {

    private DataUtilities() {
    }

    public static URL fileToURL(File file) {
        try {
            return file.toURI().toURL();
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
