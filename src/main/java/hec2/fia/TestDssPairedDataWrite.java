/*
 * Opens a shapefile through GeoTools, queries all features of the store's first feature type with
 * an include-everything filter, and prints each feature to standard output. Any failure along the
 * way prints only the exception message.
 */
package hec2.fia;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.DataUtilities;
import org.geotools.data.Query;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.filter.Filter;

public class TestDssPairedDataWrite {
	
	// Maps a version number to a version letter
	protected static char getVersFromChar(int i) {
		// Values below 91 shift up by 64, so 1 gives 'A' and 26 gives 'Z'.
		if (i < 91) {
			return (char) (i + 64);
		} else {
			return (char) (i + 96 - 26);
		}
	}
	public static void main(String[] args) {
		File f = new File("J:\\temp\\WAT\\sp\\fia\\" + "watershed\\reservoirs\\" + "rrr.shp");
		// Create map of parameters in order to access data
		Map<String, Serializable> params = new HashMap<String, Serializable>();
		params.put("url", DataUtilities.fileToURL(f));
		DataStore dataStore = null;
		SimpleFeatureIterator itr = null;
		Map<String, ArrayList<Double>> featureData = new HashMap<String, ArrayList<Double>>();
		
		StringBuilder errorMsg = new StringBuilder();
		errorMsg.setLength(0);

		try {
			// The finder picks a store whose factory accepts these parameters. A null result makes
			// the next line throw, which the catch below reports.
			dataStore = DataStoreFinder.getDataStore(params);
			// Only the first type name is used, and the query below reuses it.
			SimpleFeatureSource featureSource = dataStore.getFeatureSource(dataStore.getTypeNames()[0]);
	        // A Query, similar to SQL, brings in a set of dataStore features
	        // held in a SimpleFeatureCollection
	        Query query = new Query(dataStore.getTypeNames()[0], Filter.INCLUDE);
			SimpleFeatureCollection sfc = featureSource.getFeatures(query);
			itr = sfc.features();
			while (itr.hasNext()) {
				SimpleFeature feature = (SimpleFeature) itr.next();
				System.out.println(feature.toString());
			}
		} catch (Exception e) {
			// Lookup, query or iteration errors all end up here.
			System.out.println(e.getMessage());
		}
	}
}
