package hec2.fia.impactarea.iaimport.ui;

import com.rma.io.RmaFile;
import com.vividsolutions.jts.geom.CoordinateSequence;
import com.vividsolutions.jts.geom.CoordinateSequenceFilter;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Polygon;

import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.Transform;

import hec2.fia.model.ImpactAreaColumns;
import hec2.fia.model.ImpactAreaSetUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.geotools.data.DataStore;
import org.geotools.data.FeatureWriter;
import org.geotools.data.FileDataStoreFinder;
import org.geotools.data.Transaction;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.referencing.FactoryException;

import rma.util.RMAIO;

/**
 * Writes the polygons of a shapefile as an impact area set shapefile: the impact area columns
 * (ImpactAreaColumns) filled from the input attributes named in the column map, the geometry
 * transformed to the output coordinate system. Features a filter rejects are left out.
 */
public class ImportImpactAreaShapefile
{
	/** Decides per input feature; true leaves the feature out. */
	public interface FeatureFilter
	{
		boolean filter(SimpleFeature feature);
	}

	/** The value written for a number column that is not mapped (read back as undefined). */
	private static final double UNDEFINED = -922.0;

	/**
	 * @param columnMap input attribute name to the impact area column it fills
	 * @throws IOException when a file can not be read or written, or no feature is left to write
	 * @throws FactoryException when the output coordinate system can not be used for the shapefile
	 */
	public void writeData(RmaFile inputFile, RmaFile outputFile, CoordinateReferenceSystem outputCrs,
		Map<String, ImpactAreaColumns> columnMap, List<FeatureFilter> filters) throws IOException, FactoryException
	{
		DataStore input = FileDataStoreFinder.getDataStore(inputFile);
		if (input == null)
			throw new IOException(inputFile.getPath() + " is not a shapefile.");
		// The result is unused. This fails early with a FactoryException when GeoTools cannot read
		// the output system, before any old output is deleted.
		if (outputCrs != null)
			org.geotools.referencing.CRS.parseWKT(outputCrs.toWKT());
		String inputType = input.getTypeNames()[0];
		SimpleFeatureType inputSchema = input.getSchema(inputType);
		// The transform is found before the output is touched, so a failure here leaves an
		// existing output file as it was.
		Transform transform = findTransform(inputSchema, outputCrs);

		// Any old shapefile of this name and its side files are removed, so the new file starts
		// empty.
		deleteShapefile(outputFile);
		ImpactAreaSetUtil.createDataFile(outputFile, outputCrs);
		DataStore output = FileDataStoreFinder.getDataStore(outputFile);
		String outputType = output.getTypeNames()[0];
		// The geometry column is named by the output schema, not the input.
		String geometryName = output.getSchema(outputType).getGeometryDescriptor().getLocalName();

		int written = 0;
		SimpleFeatureIterator features = input.getFeatureSource(inputType).getFeatures().features();
		FeatureWriter<SimpleFeatureType, SimpleFeature> writer = output.getFeatureWriterAppend(outputType,
			Transaction.AUTO_COMMIT);
		try
		{
			while (features.hasNext())
			{
				SimpleFeature feature = features.next();
				// Rejected features and features without a geometry are skipped and not counted.
				if (rejected(feature, filters) || !(feature.getDefaultGeometry() instanceof Geometry))
					continue;
				// Only polygons and multipolygons are written; points and lines give null and are
				// skipped.
				Geometry geometry = toMultiPolygon(transform((Geometry) feature.getDefaultGeometry(), transform));
				if (geometry == null)
					continue;
				SimpleFeature next = writer.next();
				next.setAttribute(geometryName, geometry);
				// Every column first gets a default: UNDEFINED for number columns, empty text for
				// the rest. The mapped columns below then overwrite their defaults.
				for (ImpactAreaColumns column : ImpactAreaColumns.values())
					next.setAttribute(column.getName(), column.getBinding() == Double.class ? (Object) UNDEFINED : "");
				// When two input attributes map to the same column, the later one in the map's
				// iteration wins.
				for (Map.Entry<String, ImpactAreaColumns> e : columnMap.entrySet())
					next.setAttribute(e.getValue().getName(), convert(feature.getAttribute(e.getKey()), e.getValue()));
				writer.write();
				written++;
			}
		}
		finally
		{
			// All four are closed even when a write fails; features written before the failure
			// stay in the output.
			features.close();
			writer.close();
			input.dispose();
			output.dispose();
		}
		// With nothing written, the empty output is deleted, so no empty set is left behind.
		if (written == 0)
		{
			deleteShapefile(outputFile);
			throw new IOException("No polygon was selected to import from " + inputFile.getName() + ".");
		}
	}

	private static boolean rejected(SimpleFeature feature, List<FeatureFilter> filters)
	{
		// A null filter list counts as no filters.
		for (int i = 0; filters != null && i < filters.size(); i++)
		{
			if (filters.get(i).filter(feature))
				return true;
		}
		return false;
	}

	/** The transform from the input's coordinate system (its .prj) to the output's; identity when either is unknown. */
	private static Transform findTransform(SimpleFeatureType inputSchema, CoordinateReferenceSystem outputCrs)
		throws IOException
	{
		CoordinateReferenceSystem inputCrs = null;
		if (inputSchema.getCoordinateReferenceSystem() != null)
		{
			try
			{
				// An input system that cannot be parsed is treated as unknown, not as an error.
				inputCrs = CRS.getDefault().parseWkt(inputSchema.getCoordinateReferenceSystem().toWKT());
			}
			catch (CRSException e)
			{
				inputCrs = null;
			}
		}
		try
		{
			// Only a failure to build the transform stops the import, and it is rethrown as an
			// IOException.
			return CRS.getDefault().findTransform(inputCrs, outputCrs, true);
		}
		catch (CRSException e)
		{
			throw new IOException(e.getMessage(), e);
		}
	}

	private static Geometry transform(Geometry geometry, final Transform transform)
	{
		// The transform works on a clone, so the feature that was read keeps its coordinates.
		Geometry copy = (Geometry) geometry.clone();
		copy.apply(new CoordinateSequenceFilter()
		{
			public void filter(CoordinateSequence seq, int i)
			{
				double[] x = {seq.getX(i)};
				double[] y = {seq.getY(i)};
				// Each coordinate is transformed on its own; only X and Y are changed and any Z is
				// kept.
				transform.transform(x, y, 0, x, y, 0, 1);
				seq.setOrdinate(i, CoordinateSequence.X, x[0]);
				seq.setOrdinate(i, CoordinateSequence.Y, y[0]);
			}

			public boolean isDone()
			{
				// Returning false makes the filter visit every coordinate.
				return false;
			}

			public boolean isGeometryChanged()
			{
				return true;
			}
		});
		// The cached envelope is reset after the coordinates move.
		copy.geometryChanged();
		return copy;
	}

	/** The polygons of the geometry as one multipolygon; null when it has none. */
	private static Geometry toMultiPolygon(Geometry geometry)
	{
		if (geometry instanceof MultiPolygon)
			return geometry;
		if (geometry instanceof Polygon)
			return geometry.getFactory().createMultiPolygon(new Polygon[] {(Polygon) geometry});
		return null;
	}

	private static Object convert(Object value, ImpactAreaColumns column)
	{
		if (column.getBinding() == Double.class)
		{
			// Numbers are used as they are and other values are parsed. NaN, infinite or
			// unreadable values become UNDEFINED. Example: "12.5" gives 12.5, and "n/a" gives
			// UNDEFINED.
			double d = value instanceof Number ? ((Number) value).doubleValue() : RMAIO.parseDouble(value, Double.NaN);
			return Double.isNaN(d) || Double.isInfinite(d) ? UNDEFINED : d;
		}
		String text = value == null ? "" : value.toString().trim();
		// Null becomes empty text. Longer text is cut to the column length: with length 8, "
		// Downtown East" is trimmed and then cut to "Downtown".
		return text.length() > column.getLength() ? text.substring(0, column.getLength()) : text;
	}

	private static void deleteShapefile(File shp)
	{
		String base = RMAIO.getPathNoExtension(shp.getAbsolutePath());
		// Each file is deleted if it exists; missing ones are passed over without error.
		for (String ext : new String[] {".shp", ".shx", ".dbf", ".prj", ".qix", ".fix"})
			new File(base + ext).delete();
	}
}
