/* Stand-in for the GeoTools shapefile data store: one feature type per .shp, read and written through hec.map.aishape.Shapefile. */
package org.geotools.data.shapefile;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Lineal;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygonal;

import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.Shapefile;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.geotools.data.DataStore;
import org.geotools.data.FeatureReader;
import org.geotools.data.FeatureWriter;
import org.geotools.data.Transaction;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.referencing.CRS;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.AttributeType;
import org.opengis.feature.type.Name;
import org.opengis.filter.Filter;
import org.opengis.referencing.FactoryException;

public class ShapefileDataStore implements DataStore {

    private final File file;

    public ShapefileDataStore(URL url) {
        try {
            file = new File(url.toURI());
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(url.toString(), e);
        }
    }

    /** The file's base name. */
    private String typeName() {
        String name = file.getName();
        return name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
    }

    @Override
    public String[] getTypeNames() {
        return new String[] {typeName()};
    }

    @Override
    public SimpleFeatureType getSchema(String typeName) throws IOException {
        // The type name is ignored here and in the other methods that take one, so any name gives
        // this file's type; GeoTools throws an IOException for a name that is not one of the
        // store's type names.
        return schema(Shapefile.read(file, false));
    }

    /** Writes an empty shapefile (and its .prj) for the type; its geometry binding decides the shape type. */
    @Override
    public void createSchema(SimpleFeatureType featureType) throws IOException {
        AttributeDescriptor geometry = featureType.getGeometryDescriptor();
        List<AiShapeFieldDescriptor> fields = new ArrayList<>();
        for (AttributeDescriptor d : featureType.getAttributeDescriptors()) {
            if (d != geometry) {
                fields.add(field(d.getLocalName(), d.getType()));
            }
        }
        Shapefile s = new Shapefile(geometry == null ? 0 : shapeType(geometry.getType().getBinding()), fields);
        s.wkt = featureType.getCoordinateReferenceSystem() != null ? featureType.getCoordinateReferenceSystem().toWKT() : null;
        s.write(file);
    }

    @Override
    public SimpleFeatureSource getFeatureSource(String typeName) throws IOException {
        // Every feature is read into memory here, so the source won't see later changes to the
        // file; a GeoTools feature source reads features from the file only when a collection is
        // iterated.
        Shapefile s = Shapefile.read(file);
        SimpleFeatureType schema = schema(s);
        return new SimpleFeatureSource(schema, features(s, schema));
    }

    /**
     * This reader only gives the schema and reads no features, unlike a GeoTools feature reader,
     * which walks the file's features with hasNext and next.
     */
    public FeatureReader<SimpleFeatureType, SimpleFeature> getFeatureReader() throws IOException {
        SimpleFeatureType schema = schema(Shapefile.read(file, false));
        return new FeatureReader<SimpleFeatureType, SimpleFeature>() {
            @Override
            public SimpleFeatureType getFeatureType() {
                return schema;
            }

            @Override
            public void close() {
            }
        };
    }

    @Override
    public FeatureWriter<SimpleFeatureType, SimpleFeature> getFeatureWriter(String typeName, Transaction transaction) throws IOException {
        return writer(Filter.INCLUDE, false);
    }

    @Override
    public FeatureWriter<SimpleFeatureType, SimpleFeature> getFeatureWriter(String typeName, Filter filter, Transaction transaction)
            throws IOException {
        return writer(filter, false);
    }

    @Override
    public FeatureWriter<SimpleFeatureType, SimpleFeature> getFeatureWriterAppend(String typeName, Transaction transaction) throws IOException {
        return writer(Filter.INCLUDE, true);
    }

    /** Every call reads the files afresh, so nothing stays open. */
    @Override
    public void dispose() {
    }

    /** The features are edited in memory; close() writes the whole shapefile again. */
    private FeatureWriter<SimpleFeatureType, SimpleFeature> writer(Filter filter, boolean append) throws IOException {
        Shapefile s = Shapefile.read(file);
        SimpleFeatureType schema = schema(s);
        List<SimpleFeature> features = features(s, schema);
        return new FeatureWriter<SimpleFeatureType, SimpleFeature>() {
            private int pos = append ? features.size() : 0;
            private int lastId = features.size();
            private SimpleFeature current;
            private boolean fresh;

            @Override
            public boolean hasNext() {
                while (pos < features.size() && !filter.evaluate(features.get(pos))) {
                    pos++;
                }
                return pos < features.size();
            }

            @Override
            public SimpleFeature next() {
                fresh = !hasNext();
                current = fresh ? new SimpleFeature(schema, schema.getTypeName() + "." + ++lastId, new Object[schema.getAttributeDescriptors().size()])
                        : features.get(pos++);
                return current;
            }

            @Override
            public void write() {
                if (fresh && current != null) {
                    features.add(current);
                    pos = features.size();
                }
                current = null;
            }

            @Override
            public void remove() {
                if (current == null) {
                    next();
                }
                if (!fresh) {
                    features.remove(current);
                    pos--;
                }
                current = null;
            }

            @Override
            public void close() throws IOException {
                Shapefile out = new Shapefile(s.type, s.fields);
                out.wkt = s.wkt;
                for (SimpleFeature f : features) {
                    out.geometries.add((Geometry) f.getAttribute(0));
                    Object[] record = new Object[s.fields.size()];
                    for (int i = 0; i < record.length; i++) {
                        record[i] = f.getAttribute(i + 1);
                    }
                    out.records.add(record);
                }
                out.write(file);
            }
        };
    }

    /** The geometry attribute "the_geom" first, then one attribute per dBASE field. */
    private SimpleFeatureType schema(Shapefile s) {
        List<AttributeDescriptor> descriptors = new ArrayList<>();
        int base = s.type % 10;
        Class<?> geometry = s.type == 31 ? Geometry.class : base == 1 ? Point.class : base == 8 ? MultiPoint.class
                : base == 3 ? MultiLineString.class : base == 5 ? MultiPolygon.class : Geometry.class;
        descriptors.add(new AttributeDescriptor(new Name("the_geom"), new AttributeType(geometry, -1)));
        for (AiShapeFieldDescriptor f : s.fields) {
            descriptors.add(new AttributeDescriptor(new Name(f.getName()), new AttributeType(binding(f), f.getLength())));
        }
        try {
            return new SimpleFeatureType(typeName(), descriptors, s.wkt == null ? null : CRS.parseWKT(s.wkt));
        } catch (FactoryException e) {
            return new SimpleFeatureType(typeName(), descriptors, null);
        }
    }

    private List<SimpleFeature> features(Shapefile s, SimpleFeatureType schema) {
        List<SimpleFeature> features = new ArrayList<>();
        for (int i = 0; i < s.geometries.size(); i++) {
            Object[] record = s.records.get(i);
            Object[] values = new Object[s.fields.size() + 1];
            values[0] = s.geometries.get(i);
            for (int j = 0; j < s.fields.size() && j < record.length; j++) {
                Class<?> binding = schema.getAttributeDescriptors().get(j + 1).getType().getBinding();
                Object v = record[j];
                values[j + 1] = !(v instanceof Double) ? v : binding == Integer.class ? (Object) ((Double) v).intValue()
                        : binding == Long.class ? (Object) ((Double) v).longValue() : v;
            }
            features.add(new SimpleFeature(schema, schema.getTypeName() + "." + (i + 1), values));
        }
        return features;
    }

    private static Class<?> binding(AiShapeFieldDescriptor f) {
        switch (f.getType()) {
            case 'N':
                return f.getDecimalCount() > 0 ? Double.class : f.getLength() < 10 ? Integer.class : f.getLength() < 19 ? Long.class : Double.class;
            case 'F':
                return Double.class;
            case 'L':
                return Boolean.class;
            case 'D':
                return Date.class;
            default:
                return String.class;
        }
    }

    private static AiShapeFieldDescriptor field(String name, AttributeType type) {
        Class<?> b = type.getBinding();
        int length = type.getLength();
        if (b == Integer.class || b == Short.class || b == Byte.class) {
            return new AiShapeFieldDescriptor(name, 'N', length > 0 ? length : 9, 0);
        } else if (b == Long.class) {
            return new AiShapeFieldDescriptor(name, 'N', length > 0 ? length : 19, 0);
        } else if (Number.class.isAssignableFrom(b)) {
            int width = length > 0 ? Math.min(length, 32) : 31;
            return new AiShapeFieldDescriptor(name, 'N', width, Math.max(0, Math.min(15, width - 12)));
        } else if (b == Boolean.class) {
            return new AiShapeFieldDescriptor(name, 'L', 1, 0);
        } else if (Date.class.isAssignableFrom(b)) {
            return new AiShapeFieldDescriptor(name, 'D', 8, 0);
        }
        return new AiShapeFieldDescriptor(name, 'C', length > 0 ? Math.min(length, 254) : 254, 0);
    }

    private static int shapeType(Class<?> geometry) throws IOException {
        if (Point.class.isAssignableFrom(geometry)) {
            return 1;
        } else if (MultiPoint.class.isAssignableFrom(geometry)) {
            return 8;
        } else if (Lineal.class.isAssignableFrom(geometry)) {
            return 3;
        } else if (Polygonal.class.isAssignableFrom(geometry)) {
            return 5;
        }
        throw new IOException("A shapefile can't hold geometries of type " + geometry.getSimpleName());
    }
}
