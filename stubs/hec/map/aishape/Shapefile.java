/* Stand-in for the host framework's shapefile access: one shapefile (.shp/.shx/.dbf/.prj) in memory as JTS geometries and dBASE records. */
package hec.map.aishape;

import com.linuxense.javadbf.DBFDataType;
import com.linuxense.javadbf.DBFException;
import com.linuxense.javadbf.DBFField;
import com.linuxense.javadbf.DBFReader;
import com.linuxense.javadbf.DBFWriter;
import com.vividsolutions.jts.algorithm.CGAlgorithms;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Polygon;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class Shapefile {

    private static final GeometryFactory FACTORY = new GeometryFactory();

    /** ESRI shape type: 0 null, 1 point, 3 polyline, 5 polygon, 8 multipoint (+10 Z, +20 M). */
    public final int type;
    public final List<AiShapeFieldDescriptor> fields;
    /** One geometry (null for a null shape) and one record per shape, in file order. */
    public final List<Geometry> geometries = new ArrayList<>();
    public final List<Object[]> records = new ArrayList<>();
    /** Contents of the .prj file, or null. */
    public String wkt;

    public Shapefile(int type, List<AiShapeFieldDescriptor> fields) {
        this.type = type;
        this.fields = fields;
    }

    /** The file beside the .shp with the given extension (".dbf"), in the case it exists in. */
    public static File sibling(File shp, String ext) {
        String path = shp.getPath();
        int dot = path.lastIndexOf('.');
        String base = dot > path.lastIndexOf(File.separatorChar) ? path.substring(0, dot) : path;
        File lower = new File(base + ext);
        File upper = new File(base + ext.toUpperCase());
        return !lower.exists() && upper.exists() ? upper : lower;
    }

    public static Shapefile read(File shp) throws IOException {
        return read(shp, true);
    }

    /** Without shapes only the type, the fields and the .prj are read. */
    public static Shapefile read(File shp, boolean withShapes) throws IOException {
        byte[] bytes;
        try (InputStream in = new FileInputStream(shp)) {
            bytes = withShapes ? in.readAllBytes() : in.readNBytes(100);
        }
        ByteBuffer b = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        if (b.limit() < 100 || Integer.reverseBytes(b.getInt(0)) != 9994) {
            throw new IOException("Not a shapefile: " + shp);
        }
        Shapefile s;
        try (InputStream in = new FileInputStream(sibling(shp, ".dbf"))) {
            DBFReader dbf = new DBFReader(in, StandardCharsets.ISO_8859_1);
            List<AiShapeFieldDescriptor> fields = new ArrayList<>();
            for (int i = 0; i < dbf.getFieldCount(); i++) {
                DBFField f = dbf.getField(i);
                fields.add(new AiShapeFieldDescriptor(f.getName(), f.getType().getCharCode(), f.getLength(), f.getDecimalCount()));
            }
            s = new Shapefile(b.getInt(32), fields);
            for (Object[] r; withShapes && (r = dbf.nextRecord()) != null; ) {
                for (int i = 0; i < r.length; i++) {
                    if (r[i] instanceof Number) {
                        r[i] = ((Number) r[i]).doubleValue();
                    }
                }
                s.records.add(r);
            }
        } catch (DBFException e) {
            throw new IOException(shp + ": " + e.getMessage(), e);
        }
        for (int pos = 100; withShapes && pos + 12 <= b.limit(); pos += 8 + 2 * Integer.reverseBytes(b.getInt(pos + 4))) {
            s.geometries.add(readShape(b, pos + 8));
        }
        while (s.records.size() < s.geometries.size()) {
            s.records.add(new Object[s.fields.size()]);
        }
        File prj = sibling(shp, ".prj");
        if (prj.exists()) {
            s.wkt = new String(Files.readAllBytes(prj.toPath()), StandardCharsets.ISO_8859_1).trim();
        }
        return s;
    }

    private static Geometry readShape(ByteBuffer b, int p) {
        int t = b.getInt(p);
        boolean z = t > 10 && t < 20;
        switch (t == 31 ? 0 : t % 10) {
            case 1:
                Coordinate c = new Coordinate(b.getDouble(p + 4), b.getDouble(p + 12));
                if (z) {
                    c.z = b.getDouble(p + 20);
                }
                return FACTORY.createPoint(c);
            case 8:
                return FACTORY.createMultiPoint(coords(b, p + 40, b.getInt(p + 36), z));
            case 3:
            case 5:
                int numParts = b.getInt(p + 36);
                int n = b.getInt(p + 40);
                Coordinate[] all = coords(b, p + 44 + 4 * numParts, n, z);
                List<Coordinate[]> parts = new ArrayList<>();
                for (int i = 0; i < numParts; i++) {
                    int end = i + 1 < numParts ? b.getInt(p + 48 + 4 * i) : n;
                    parts.add(Arrays.copyOfRange(all, b.getInt(p + 44 + 4 * i), end));
                }
                return t % 10 == 3 ? lines(parts) : polygons(parts);
            default:
                return null;
        }
    }

    private static Coordinate[] coords(ByteBuffer b, int start, int n, boolean z) {
        Coordinate[] c = new Coordinate[n];
        for (int i = 0; i < n; i++) {
            c[i] = new Coordinate(b.getDouble(start + 16 * i), b.getDouble(start + 16 * i + 8));
            if (z) {
                c[i].z = b.getDouble(start + 16 * n + 16 + 8 * i);
            }
        }
        return c;
    }

    private static Geometry lines(List<Coordinate[]> parts) {
        LineString[] lines = new LineString[parts.size()];
        for (int i = 0; i < lines.length; i++) {
            Coordinate[] c = parts.get(i);
            lines[i] = FACTORY.createLineString(c.length == 1 ? new Coordinate[] {c[0], c[0]} : c);
        }
        return FACTORY.createMultiLineString(lines);
    }

    /** Clockwise rings are shells, counter-clockwise rings holes of the shell that holds them. */
    private static Geometry polygons(List<Coordinate[]> parts) {
        List<LinearRing> shells = new ArrayList<>();
        List<LinearRing> holes = new ArrayList<>();
        for (Coordinate[] c : parts) {
            if (c.length > 2 && !c[0].equals2D(c[c.length - 1])) {
                c = Arrays.copyOf(c, c.length + 1);
                c[c.length - 1] = new Coordinate(c[0]);
            }
            if (c.length >= 4) {
                (CGAlgorithms.isCCW(c) ? holes : shells).add(FACTORY.createLinearRing(c));
            }
        }
        if (shells.isEmpty()) {
            shells = holes;
            holes = new ArrayList<>();
        }
        List<List<LinearRing>> owned = new ArrayList<>();
        shells.forEach(s -> owned.add(new ArrayList<>()));
        for (LinearRing hole : holes) {
            int i = 0;
            while (i < shells.size() && !(shells.get(i).getEnvelopeInternal().covers(hole.getEnvelopeInternal())
                    && CGAlgorithms.isPointInRing(hole.getCoordinateN(0), shells.get(i).getCoordinates()))) {
                i++;
            }
            if (i == shells.size()) {
                shells.add(hole);
                owned.add(new ArrayList<>());
            } else {
                owned.get(i).add(hole);
            }
        }
        Polygon[] polygons = new Polygon[shells.size()];
        for (int i = 0; i < polygons.length; i++) {
            polygons[i] = FACTORY.createPolygon(shells.get(i), owned.get(i).toArray(new LinearRing[0]));
        }
        return FACTORY.createMultiPolygon(polygons);
    }

    /** Writes the .shp, .shx and .dbf files (and the .prj when wkt is set); Z and M values are dropped. */
    public void write(File shp) throws IOException {
        int baseType = type > 10 && type < 30 ? type % 10 : type;
        byte[][] contents = new byte[geometries.size()][];
        Envelope env = new Envelope();
        int shpLength = 100;
        for (int i = 0; i < contents.length; i++) {
            Geometry g = geometries.get(i);
            contents[i] = encode(g, baseType);
            shpLength += 8 + contents[i].length;
            if (contents[i].length > 4) {
                env.expandToInclude(g.getEnvelopeInternal());
            }
        }
        ByteBuffer shpBuf = header(shpLength, baseType, env);
        ByteBuffer shxBuf = header(100 + 8 * contents.length, baseType, env);
        for (int i = 0; i < contents.length; i++) {
            shxBuf.putInt(Integer.reverseBytes(shpBuf.position() / 2)).putInt(Integer.reverseBytes(contents[i].length / 2));
            shpBuf.putInt(Integer.reverseBytes(i + 1)).putInt(Integer.reverseBytes(contents[i].length / 2)).put(contents[i]);
        }
        File parent = shp.getAbsoluteFile().getParentFile();
        parent.mkdirs();
        Files.write(shp.toPath(), shpBuf.array());
        Files.write(sibling(shp, ".shx").toPath(), shxBuf.array());
        writeDbf(sibling(shp, ".dbf"));
        if (wkt != null) {
            Files.write(sibling(shp, ".prj").toPath(), wkt.getBytes(StandardCharsets.ISO_8859_1));
        }
    }

    private static ByteBuffer header(int length, int type, Envelope env) {
        ByteBuffer b = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(0, Integer.reverseBytes(9994)).putInt(24, Integer.reverseBytes(length / 2)).putInt(28, 1000).putInt(32, type);
        if (!env.isNull()) {
            b.putDouble(36, env.getMinX()).putDouble(44, env.getMinY()).putDouble(52, env.getMaxX()).putDouble(60, env.getMaxY());
        }
        b.position(100);
        return b;
    }

    private static byte[] encode(Geometry g, int type) {
        if (g == null || g.isEmpty() || type == 0) {
            return new byte[4];
        }
        ByteBuffer b;
        if (type == 1) {
            Coordinate c = g.getCoordinate();
            return ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN).putInt(1).putDouble(c.x).putDouble(c.y).array();
        }
        Envelope env = g.getEnvelopeInternal();
        Coordinate[] all = g.getCoordinates();
        List<Coordinate[]> parts = new ArrayList<>();
        for (int i = 0; type != 8 && i < g.getNumGeometries(); i++) {
            Geometry part = g.getGeometryN(i);
            if (part instanceof Polygon) {
                Polygon poly = (Polygon) part;
                parts.add(oriented(poly.getExteriorRing().getCoordinates(), false));
                for (int h = 0; h < poly.getNumInteriorRing(); h++) {
                    parts.add(oriented(poly.getInteriorRingN(h).getCoordinates(), true));
                }
            } else {
                parts.add(part.getCoordinates());
            }
        }
        b = ByteBuffer.allocate(40 + (type == 8 ? 0 : 4 + 4 * parts.size()) + 16 * all.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(type).putDouble(env.getMinX()).putDouble(env.getMinY()).putDouble(env.getMaxX()).putDouble(env.getMaxY());
        if (type == 8) {
            b.putInt(all.length);
        } else {
            b.putInt(parts.size()).putInt(all.length);
            int start = 0;
            for (Coordinate[] part : parts) {
                b.putInt(start);
                start += part.length;
            }
            all = parts.stream().flatMap(Arrays::stream).toArray(Coordinate[]::new);
        }
        for (Coordinate c : all) {
            b.putDouble(c.x).putDouble(c.y);
        }
        return b.array();
    }

    private static Coordinate[] oriented(Coordinate[] ring, boolean ccw) {
        if (CGAlgorithms.isCCW(ring) != ccw) {
            ring = ring.clone();
            Collections.reverse(Arrays.asList(ring));
        }
        return ring;
    }

    private void writeDbf(File dbf) throws IOException {
        List<AiShapeFieldDescriptor> fds = fields.isEmpty() ? List.of(new AiShapeFieldDescriptor("ID", 'N', 11, 0)) : fields;
        DBFField[] dbfFields = new DBFField[fds.size()];
        for (int i = 0; i < dbfFields.length; i++) {
            AiShapeFieldDescriptor fd = fds.get(i);
            String name = fd.getName().length() > 10 ? fd.getName().substring(0, 10) : fd.getName();
            DBFDataType t = DBFDataType.fromCode(fd.getType());
            dbfFields[i] = t == DBFDataType.NUMERIC || t == DBFDataType.FLOATING_POINT ? new DBFField(name, t, fd.getLength(), fd.getDecimalCount())
                    : t == DBFDataType.CHARACTER ? new DBFField(name, t, fd.getLength()) : new DBFField(name, t);
        }
        try (OutputStream out = new FileOutputStream(dbf)) {
            DBFWriter w = new DBFWriter(out, StandardCharsets.ISO_8859_1);
            w.setFields(dbfFields);
            for (int i = 0; i < geometries.size(); i++) {
                Object[] r = fields.isEmpty() ? new Object[] {i + 1} : records.get(i);
                Object[] values = new Object[dbfFields.length];
                for (int j = 0; j < values.length && j < r.length; j++) {
                    values[j] = toDbf(r[j], fds.get(j));
                }
                w.addRecord(values);
            }
            w.close();
        } catch (DBFException e) {
            throw new IOException(dbf + ": " + e.getMessage(), e);
        }
    }

    private static Object toDbf(Object v, AiShapeFieldDescriptor fd) {
        if (v == null) {
            return null;
        }
        switch (fd.getType()) {
            case 'N':
            case 'F':
                if (v instanceof Number) {
                    return Double.isFinite(((Number) v).doubleValue()) ? v : null;
                }
                try {
                    return Double.valueOf(v.toString().trim());
                } catch (NumberFormatException e) {
                    return null;
                }
            case 'L':
                return v instanceof Boolean ? v : Boolean.valueOf(v.toString().trim());
            case 'D':
                return v instanceof Date ? v : null;
            default:
                String s = v.toString();
                return s.length() > fd.getLength() ? s.substring(0, fd.getLength()) : s;
        }
    }
}
