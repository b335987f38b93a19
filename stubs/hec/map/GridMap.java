/* Stand-in for the host framework's grid layer: reads a grid file and gives the value at a world point. */
package hec.map;

import java.awt.image.Raster;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.plugins.tiff.TIFFImageReadParam;
import javax.imageio.stream.ImageInputStream;

/**
 * Formats, by file extension:
 * <ul>
 * <li>.flt (or its .hdr): ESRI binary float grid. The .hdr gives ncols, nrows, xllcorner|xllcenter,
 * yllcorner|yllcenter, cellsize, NODATA_value and byteorder. Byte order rule: LSBFIRST (or I) means
 * little-endian; anything else, and a header without a byteorder line, means big-endian (MSBFIRST,
 * as the program's own grid writer MakeFakeFltDem writes it).</li>
 * <li>.asc/.txt: ESRI ASCII grid with the same header keys.</li>
 * <li>anything else (GeoTIFF float32 or integer, or another image javax.imageio reads): band 0,
 * placed by the GeoTIFF ModelPixelScale/ModelTiepoint tags or else by a world file (.tfw, .tifw,
 * .wld); no-data from the GDAL_NODATA tag, else -Float.MAX_VALUE.</li>
 * </ul>
 * The cell at a point: row = floor((top - y) / cellsize), col = floor((x - left) / cellsize); points
 * off the grid give the no-data value. A grid not yet loaded is loaded on first use.
 */
public class GridMap extends MapObject implements ElevationMap {
    private static final int MODEL_PIXEL_SCALE = 33550;
    private static final int MODEL_TIEPOINT = 33922;
    private static final int GDAL_NODATA = 42113;

    private int _rows;
    private int _cols;
    private double _cellX;
    private double _cellY;
    private double _noData;
    private double _min;
    private double _max;
    private float[] _data;

    public GridMap(MapIdentifier id) {
        super(id);
    }

    public GridMap(String path) {
        super(path);
    }

    @Override
    public synchronized void load() throws IOException {
        String path = getMapIdentifier().getPath();
        String lower = path.toLowerCase(Locale.ROOT);
        String base = path.replaceFirst("\\.[^./\\\\]*$", "");
        if (lower.endsWith(".flt") || lower.endsWith(".hdr")) {
            readFlt(base);
        } else if (lower.endsWith(".asc") || lower.endsWith(".txt")) {
            readAscii(path);
        } else {
            readImage(path, base);
        }
        _min = Double.POSITIVE_INFINITY;
        _max = Double.NEGATIVE_INFINITY;
        for (float v : _data) {
            if (v != (float) _noData && !Float.isNaN(v)) {
                _min = Math.min(_min, v);
                _max = Math.max(_max, v);
            }
        }
    }

    @Override
    public synchronized void unload() {
        _data = null;
    }

    private synchronized float[] data() {
        if (_data == null) {
            try {
                load();
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
        }
        return _data;
    }

    @Override
    public float getElevation(WorldPt pt) {
        return value(data(), pt.e, pt.n);
    }

    @Override
    public float[] getElevation(double[] northing, double[] easting) {
        float[] data = data();
        float[] values = new float[northing.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = value(data, easting[i], northing[i]);
        }
        return values;
    }

    private float value(float[] data, double x, double y) {
        WorldRect ext = getExtent();
        double row = Math.floor((ext.n - y) / _cellY);
        double col = Math.floor((x - ext.w) / _cellX);
        if (row < 0 || col < 0 || row >= _rows || col >= _cols) {
            return (float) _noData;
        }
        return data[(int) row * _cols + (int) col];
    }

    @Override
    public double getMaximumElevation() {
        data();
        return _max;
    }

    @Override
    public double getMinimumElevation() {
        data();
        return _min;
    }

    public boolean supportsNoDataValue() {
        return true;
    }

    @Override
    public double getNoDataValue() {
        data();
        return _noData;
    }

    /** Number of rows. */
    public int getAreaHeight() {
        data();
        return _rows;
    }

    /** Number of columns. */
    public int getAreaWidth() {
        data();
        return _cols;
    }

    public double getResolutionX() {
        data();
        return _cellX;
    }

    public double getResolutionY() {
        data();
        return _cellY;
    }

    private void readFlt(String base) throws IOException {
        Map<String, String> header = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(base + ".hdr"), StandardCharsets.ISO_8859_1)) {
            String[] kv = line.trim().split("\\s+");
            if (kv.length >= 2) {
                header.put(kv[0].toLowerCase(Locale.ROOT), kv[1]);
            }
        }
        setHeader(header, base + ".hdr");
        String byteOrder = header.getOrDefault("byteorder", "MSBFIRST").toUpperCase(Locale.ROOT);
        ByteOrder order = byteOrder.startsWith("L") || byteOrder.startsWith("I") ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN;
        float[] data = new float[_rows * _cols];
        try (FileChannel ch = FileChannel.open(Paths.get(base + ".flt"))) {
            ByteBuffer buf = ByteBuffer.allocate(4 * Math.min(data.length, 1 << 18)).order(order);
            for (int i = 0; i < data.length;) {
                buf.clear().limit(4 * Math.min(data.length - i, buf.capacity() / 4));
                while (buf.hasRemaining()) {
                    if (ch.read(buf) < 0) {
                        throw new EOFException(base + ".flt is shorter than its header says");
                    }
                }
                buf.flip();
                int n = buf.remaining() / 4;
                buf.asFloatBuffer().get(data, i, n);
                i += n;
            }
        }
        _data = data;
    }

    private void readAscii(String path) throws IOException {
        Map<String, String> header = new HashMap<>();
        float[] data = null;
        int i = 0;
        try (BufferedReader r = Files.newBufferedReader(Paths.get(path), StandardCharsets.ISO_8859_1)) {
            for (String line = r.readLine(); line != null; line = r.readLine()) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                String[] tokens = line.split("\\s+");
                if (data == null && Character.isLetter(line.charAt(0))) {
                    header.put(tokens[0].toLowerCase(Locale.ROOT), tokens[1]);
                    continue;
                }
                if (data == null) {
                    setHeader(header, path);
                    data = new float[_rows * _cols];
                }
                for (String token : tokens) {
                    if (i == data.length) {
                        throw new IOException(path + " has more values than its header says");
                    }
                    data[i++] = Float.parseFloat(token);
                }
            }
        } catch (NumberFormatException ex) {
            throw new IOException(path + ": " + ex.getMessage(), ex);
        }
        if (data == null || i < data.length) {
            throw new EOFException(path + " has fewer values than its header says");
        }
        _data = data;
    }

    private void setHeader(Map<String, String> h, String file) throws IOException {
        try {
            _cols = Integer.parseInt(h.get("ncols"));
            _rows = Integer.parseInt(h.get("nrows"));
            _cellX = Double.parseDouble(h.get("cellsize"));
            _cellY = _cellX;
            double x = h.containsKey("xllcorner") ? Double.parseDouble(h.get("xllcorner"))
                    : Double.parseDouble(h.get("xllcenter")) - _cellX / 2;
            double y = h.containsKey("yllcorner") ? Double.parseDouble(h.get("yllcorner"))
                    : Double.parseDouble(h.get("yllcenter")) - _cellY / 2;
            _noData = h.containsKey("nodata_value") ? Double.parseDouble(h.get("nodata_value")) : -9999;
            setExtent(new WorldRect(x, y + _rows * _cellY, x + _cols * _cellX, y));
        } catch (NullPointerException | NumberFormatException ex) {
            throw new IOException(file + ": incomplete grid header " + h, ex);
        }
    }

    private void readImage(String path, String base) throws IOException {
        try (ImageInputStream in = ImageIO.createImageInputStream(new File(path))) {
            Iterator<ImageReader> readers = in == null ? null : ImageIO.getImageReaders(in);
            if (readers == null || !readers.hasNext()) {
                throw new IOException("Not a grid format that can be read: " + path);
            }
            ImageReader reader = readers.next();
            try {
                reader.setInput(in);
                ImageReadParam param = reader.getDefaultReadParam();
                if (param instanceof TIFFImageReadParam) {
                    ((TIFFImageReadParam) param).setReadUnknownTags(true);
                }
                Raster raster = reader.read(0, param).getRaster();
                _cols = raster.getWidth();
                _rows = raster.getHeight();
                float[] data = raster.getSamples(0, 0, _cols, _rows, 0, new float[_cols * _rows]);
                _noData = -Float.MAX_VALUE;
                double[] scale = null;
                double[] tie = null;
                IIOMetadata meta = reader.getImageMetadata(0);
                if (meta != null && "javax_imageio_tiff_image_1.0".equals(meta.getNativeMetadataFormatName())) {
                    TIFFDirectory dir = TIFFDirectory.createFromMetadata(meta);
                    TIFFField f = dir.getTIFFField(MODEL_PIXEL_SCALE);
                    scale = f == null ? null : f.getAsDoubles();
                    f = dir.getTIFFField(MODEL_TIEPOINT);
                    tie = f == null ? null : f.getAsDoubles();
                    f = dir.getTIFFField(GDAL_NODATA);
                    if (f != null) {
                        _noData = Double.parseDouble(f.getAsString(0).trim());
                    }
                }
                if (scale != null && tie != null) {
                    _cellX = scale[0];
                    _cellY = scale[1];
                    double left = tie[3] - tie[0] * _cellX;
                    double top = tie[4] + tie[1] * _cellY;
                    setExtent(new WorldRect(left, top, left + _cols * _cellX, top - _rows * _cellY));
                } else {
                    readWorldFile(path, base);
                }
                _data = data;
            } finally {
                reader.dispose();
            }
        }
    }

    /** A world file: x size, two rotation terms, -y size, centre of the upper left cell. */
    private void readWorldFile(String path, String base) throws IOException {
        String ext = path.substring(Math.min(path.length(), base.length() + 1));
        String short3 = ext.isEmpty() ? "wld" : "" + ext.charAt(0) + ext.charAt(ext.length() - 1) + "w";
        for (String candidate : new String[] {base + "." + short3, base + "." + ext + "w", base + ".wld"}) {
            File f = new File(candidate);
            if (f.isFile()) {
                List<String> lines = Files.readAllLines(f.toPath(), StandardCharsets.ISO_8859_1);
                _cellX = Double.parseDouble(lines.get(0).trim());
                _cellY = -Double.parseDouble(lines.get(3).trim());
                double left = Double.parseDouble(lines.get(4).trim()) - _cellX / 2;
                double top = Double.parseDouble(lines.get(5).trim()) + _cellY / 2;
                setExtent(new WorldRect(left, top, left + _cols * _cellX, top - _rows * _cellY));
                return;
            }
        }
        throw new IOException("No georeferencing (GeoTIFF tags or world file) for " + path);
    }
}
