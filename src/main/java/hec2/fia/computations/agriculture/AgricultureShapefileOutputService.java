/*
 * Writes each agriculture record as a point feature in agResults.shp through GeoTools.
 * setupSimulation keeps the simulation info, whose coordinate system, if present, is set on the
 * geometry; it therefore has to run before setupCompute for that system to apply. setupCompute
 * deletes earlier output, builds a feature type with a point geometry plus CROPTYPE, ARRIVAL,
 * DURATION, DAMAGE and ACREAGE attributes, creates the shapefile and opens an auto-commit feature
 * writer. writeRecord appends features straight to the file as records arrive. tearDownCompute
 * closes the writer and disposes of the store, in that order.
 */
package hec2.fia.computations.agriculture;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;

import hec2.fia.output.OutputSimulationInfo;

import java.awt.geom.Point2D;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.geotools.data.DataStore;
import org.geotools.data.FeatureWriter;
import org.geotools.data.Transaction;
import org.geotools.data.shapefile.ShapefileDataStoreFactory;
import org.geotools.feature.AttributeTypeBuilder;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.geotools.referencing.CRS;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.AttributeType;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.openide.util.Exceptions;

import rma.util.RMAIO;

/**
 *
 * Shapefile output where each agriculture compute record is written as a point feature.
 */
public class AgricultureShapefileOutputService implements AgricultureComputeOutputService {

	private File mOutputDirectory;
	private DataStore mResultsDataStore;
	/**
	 * This stays null when setupCompute fails, and writeRecord then drops every record.
	 */
	private FeatureWriter mFeatureWriter;

	@Override
	public void setOutputDirectory(File outputDir) {
		mOutputDirectory = outputDir;
	}
	OutputSimulationInfo mOutputInfo = null;

	@Override
	public void setupSimulation(OutputSimulationInfo info) {
		mOutputInfo = info;
	}

	@Override
	public void setupCompute() {
		try {
			String fileName = "agResults.shp";
			final String baseFile = RMAIO.getPathNoExtension(fileName);
			//first delete all files
			File[] dbfFiles = mOutputDirectory.listFiles(new FilenameFilter() {

				@Override
				public boolean accept(File dir, String name) {
					// A case-insensitive prefix match removes every file starting with
					// "agresults". That covers the .shp, .shx, .dbf and other files of one
					// shapefile.
					return name.toLowerCase().startsWith(baseFile.toLowerCase());
				}
			});

			for (int i = 0; dbfFiles != null && i < dbfFiles.length; i++) {
				dbfFiles[i].delete();
			}

			String outputFile = mOutputDirectory.getCanonicalPath() + File.separator + fileName;

			SimpleFeatureTypeBuilder builder = new SimpleFeatureTypeBuilder();
			CoordinateReferenceSystem gtCrs = null;
			if (mOutputInfo != null && mOutputInfo.getCoordinateReferenceSystem() != null) {
				try {
					// The simulation's coordinate system is carried over by writing it as WKT and
					// parsing that into a GeoTools CRS. If parsing fails, the failure is logged
					// and the geometry is built without a CRS.
					gtCrs = CRS.parseWKT(mOutputInfo.getCoordinateReferenceSystem().toWKT());
					builder.setCRS(gtCrs);
				} catch (FactoryException ex) {
					Logger.getLogger(getClass().getName()).
							log(Level.SEVERE, null, ex);
				}
			}

			// The writer below is opened on the store's first type name rather than looked up by
			// this name.
			builder.setName("C");

			AttributeTypeBuilder attribBuilder = new AttributeTypeBuilder();
			if (gtCrs == null) {
				// The geometry is added first and is the only geometry attribute, so it is the
				// default geometry that setDefaultGeometry fills in writeRecord.
				builder.add("geometry", Point.class);
			} else {
				builder.add("geometry", Point.class, gtCrs);
			}


			// One attribute builder is reused, so each field sets its own length, name and binding
			// before its type and descriptor are built. CROPTYPE gets length 50 and every later
			// field gets 20.
			attribBuilder.setLength(50);
			attribBuilder.setName("CROPTYPE");
			attribBuilder.setBinding(String.class);
			AttributeType type = attribBuilder.buildType();
			AttributeDescriptor ad = attribBuilder.buildDescriptor("CROPTYPE", type);

			builder.add(ad);

			attribBuilder.setLength(20);
			attribBuilder.setName("ARRIVAL");
			attribBuilder.setBinding(String.class);
			type = attribBuilder.buildType();
			ad = attribBuilder.buildDescriptor("ARRIVAL", type);

			builder.add(ad);

			attribBuilder.setLength(20);
			attribBuilder.setName("DURATION");
			attribBuilder.setBinding(String.class);
			type = attribBuilder.buildType();
			ad = attribBuilder.buildDescriptor("DURATION", type);

			builder.add(ad);

			attribBuilder.setLength(20);
			attribBuilder.setName("DAMAGE");
			attribBuilder.setBinding(Double.class);
			type = attribBuilder.buildType();
			ad = attribBuilder.buildDescriptor("DAMAGE", type);

			builder.add(ad);

			attribBuilder.setLength(20);
			attribBuilder.setName("ACREAGE");
			attribBuilder.setBinding(Double.class);
			type = attribBuilder.buildType();
			ad = attribBuilder.buildDescriptor("ACREAGE", type);

			builder.add(ad);

			File newFile = new File(outputFile);
			// Creates the output directory if it is missing. If listFiles found no directory
			// above, it returned null and the delete loop was skipped.
			if (!newFile.getParentFile().exists()) {
				newFile.getParentFile().mkdirs();
			}
			ShapefileDataStoreFactory dataStoreFactory = new ShapefileDataStoreFactory();

			Map params = new HashMap<>();
			params.put("url", newFile.toURI().toURL());
			// No spatial index file is requested for the new shapefile.
			params.put("create spatial index", Boolean.FALSE);

			DataStore resultsDataStore = dataStoreFactory.createDataStore(params);

			resultsDataStore.createSchema(builder.buildFeatureType());
			mResultsDataStore = resultsDataStore;

			// With AUTO_COMMIT, each write() is committed without an explicit transaction commit.
			mFeatureWriter = mResultsDataStore.getFeatureWriter(
					mResultsDataStore.getTypeNames()[0], Transaction.AUTO_COMMIT);

		} catch (IOException ex) {
			Logger.getLogger(getClass().getName()).
					log(Level.SEVERE, null, ex);
		}
	}
	List<AgricultureComputeOutputRecord> records = new ArrayList<>();
	GeometryFactory gf = new GeometryFactory();
	/**
	 * This is scratch space that every writeRecord call overwrites with the record's location
	 * before the point is built.
	 */
	Point2D tempPoint = new Point2D.Double();

	@Override
	public void writeRecord(AgricultureComputeOutputRecord record) {
		if (mFeatureWriter == null) {
			return;
		}
		try {

			// On a writer over a newly created shapefile, next() yields a fresh feature. write()
			// then appends it to the file.
			SimpleFeature feature = (SimpleFeature) mFeatureWriter.next();

			record.getLocation(tempPoint);
			feature.setDefaultGeometry(gf.createPoint(new Coordinate(tempPoint.getX(), tempPoint.getY())));
			feature.setAttribute("CROPTYPE", record.getCropName());
			feature.setAttribute("ARRIVAL", record.getCropArrival());
			feature.setAttribute("DURATION", Double.valueOf(record.getDuration()));
			feature.setAttribute("DAMAGE", Double.valueOf(record.getDamage()));
			feature.setAttribute("ACREAGE", Double.valueOf(record.getAcreage()));
			mFeatureWriter.write();
		} catch (IOException ex) {
			// An I/O failure is printed and only that record is lost; later records are still
			// attempted.
			Exceptions.printStackTrace(ex);
		}
	}

	@Override
	public void tearDownCompute() {
		if (mFeatureWriter != null) {
			try {
				mFeatureWriter.close();
			} catch (IOException ex) {
				Exceptions.printStackTrace(ex);
			}
		}
		// The store is disposed only after its writer is closed, which releases the shapefile once
		// all features are written.
		if (mResultsDataStore != null) {
			mResultsDataStore.dispose();
		}
	}

	@Override
	public void tearDownSimulation() {
	}
}
