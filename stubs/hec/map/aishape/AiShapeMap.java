/* Stand-in for the host framework's shapefile map: a .shp read into shapes, field descriptors and attribute records. */
package hec.map.aishape;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;

import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.WorldRect;
import hec.map.importer.ShapeSource;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class AiShapeMap extends MapObject implements ShapeSource {

    private Shapefile data;
    private List<AiShapeObject> shapes = Collections.emptyList();
    private Vector<Attribute> attributes = new Vector<>();

    public AiShapeMap(String path) {
        this(new MapIdentifier(path));
    }

    public AiShapeMap(MapIdentifier mapIdentifier) {
        super(mapIdentifier);
    }

    /** Reads the shapefile once; later calls keep what was read until unload(). */
    @Override
    public void load() throws IOException {
        if (data != null) {
            return;
        }
        Shapefile s = Shapefile.read(new File(getName()));
        List<AiShapeObject> list = new ArrayList<>();
        Vector<Attribute> records = new Vector<>();
        GeometryFactory factory = new GeometryFactory();
        for (int i = 0; i < s.geometries.size(); i++) {
            Object[] r = s.records.get(i);
            Field[] fields = new Field[s.fields.size()];
            for (int j = 0; j < fields.length; j++) {
                fields[j] = new Field(j < r.length ? r[j] : null);
                fields[j].setType(s.fields.get(j).getType());
            }
            Attribute a = new Attribute(fields);
            Geometry g = s.geometries.get(i) != null ? s.geometries.get(i) : factory.createGeometryCollection(null);
            int base = s.type % 10;
            list.add(base == 5 ? new AiShapePolygon(g, a) : base == 3 ? new AiShapeArc(g, a) : new AiShapeObject(g, a));
            records.add(a);
        }
        shapes = list;
        attributes = records;
        data = s;
    }

    @Override
    public void unload() {
        data = null;
        shapes = Collections.emptyList();
        attributes = new Vector<>();
    }

    /** ESRI shape type (1 point, 3 polyline, 5 polygon, 8 multipoint; +10 Z, +20 M), 0 before load. */
    public int getType() {
        return data == null ? 0 : data.type;
    }

    @Override
    public WorldRect getExtent() {
        Envelope e = new Envelope();
        for (AiShapeObject shape : shapes) {
            e.expandToInclude(shape.geometry.getEnvelopeInternal());
        }
        return new WorldRect(e.getMinX(), e.getMaxY(), e.getMaxX(), e.getMinY());
    }

    @Override
    public List<AiShapeObject> getShapes() {
        return shapes;
    }

    public Vector<Attribute> getAttributes() {
        return attributes;
    }

    @Override
    public List<AiShapeFieldDescriptor> getFieldDescriptors() {
        return data == null ? Collections.emptyList() : data.fields;
    }

    /** The shapefile's path. */
    @Override
    public String getName() {
        return getMapIdentifier().getPath();
    }

    /** Copies the shapefile's files to the path of the given identifier. */
    public void writeFile(MapIdentifier to) {
        File from = new File(getName());
        File target = new File(to.getPath());
        try {
            target.getAbsoluteFile().getParentFile().mkdirs();
            for (String ext : new String[] {".shp", ".shx", ".dbf", ".prj", ".cpg"}) {
                File f = Shapefile.sibling(from, ext);
                if (f.exists()) {
                    Files.copy(f.toPath(), Shapefile.sibling(target, ext).toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public String toString() {
        return new File(getName()).getName();
    }
}
