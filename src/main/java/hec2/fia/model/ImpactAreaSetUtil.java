/*
 * Writes a new, empty impact area shapefile. A GeoTools feature type is built with a MultiPolygon
 * geometry and one attribute per ImpactAreaColumns constant, the target folder is made, and a
 * shapefile data store creates the schema from that type.
 */
package hec2.fia.model;

import com.vividsolutions.jts.geom.MultiPolygon;

import hec.map.crs.CoordinateReferenceSystem;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.geotools.data.DataStore;
import org.geotools.data.shapefile.ShapefileDataStoreFactory;
import org.geotools.feature.AttributeTypeBuilder;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.geotools.referencing.CRS;
import org.opengis.referencing.FactoryException;

/**
 * Files of impact area sets.
 */
public final class ImpactAreaSetUtil
{
    private ImpactAreaSetUtil()
    {
    }

    /**
     * Creates an empty polygon shapefile with the impact area columns (ImpactAreaColumns) at file,
     * with its folder. Without a coordinate system, or with one that can not be read, the file has
     * none.
     * @throws IOException when the shapefile can not be written.
     */
    public static void createDataFile(File file, CoordinateReferenceSystem crs) throws IOException
    {
        SimpleFeatureTypeBuilder builder = new SimpleFeatureTypeBuilder();
        builder.setName("ImpactAreas");
        org.opengis.referencing.crs.CoordinateReferenceSystem gtCrs = null;
        if (crs != null)
        {
            try
            {
                // The project's coordinate system reaches GeoTools as WKT text; if parsing fails,
                // gtCrs stays null and the file is written without a coordinate system instead of
                // failing.
                gtCrs = CRS.parseWKT(crs.toWKT());
            }
            catch (FactoryException ex)
            {
                gtCrs = null;
            }
        }
        if (gtCrs != null)
        {
            builder.setCRS(gtCrs);
            builder.add("the_geom", MultiPolygon.class, gtCrs);
        }
        else
        {
            builder.add("the_geom", MultiPolygon.class);
        }
        // Attributes follow the enum's declaration order, each with its binding and field width,
        // so NAME becomes a 32-character text column and POP_ADJ a Double column of width 20.
        for (ImpactAreaColumns column : ImpactAreaColumns.values())
        {
            AttributeTypeBuilder attribute = new AttributeTypeBuilder();
            attribute.setName(column.getName());
            attribute.setBinding(column.getBinding());
            attribute.setLength(column.getLength());
            builder.add(attribute.buildDescriptor(column.getName(), attribute.buildType()));
        }
        // The absolute form gives a relative name such as areas.shp a parent folder; its plain
        // getParentFile() would be null.
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs())
        {
            throw new IOException("Unable to create the folder " + parent);
        }
        Map<String, Serializable> params = new HashMap<String, Serializable>();
        params.put("url", file.toURI().toURL());
        params.put("create spatial index", Boolean.FALSE);
        DataStore dataStore = new ShapefileDataStoreFactory().createDataStore(params);
        try
        {
            dataStore.createSchema(builder.buildFeatureType());
        }
        finally
        {
            // Disposing in finally releases the store's files even when createSchema throws.
            dataStore.dispose();
        }
    }
}
