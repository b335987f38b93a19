/*
 * Converts an ESRI float grid into a GeoTIFF in steps that share the grid's size and placement
 * through instance fields. runConversion reads the .hdr first, since readHeader sets the rows,
 * columns, cell size, corner and no-data value that readData and the tag code use. It then reads
 * the .flt into one float array and writes the image to a .part file that is moved over the
 * destination, and writes the .prj last. Progress is 5 before reading, up to 50 while reading, 95
 * after the image and 100 at the end.
 */
package hec2.fia.tif;

import hec.map.crs.CoordinateReferenceSystem;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferFloat;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.stream.ImageOutputStream;

/**
 * Converts an ESRI binary float grid (.flt with its .hdr) into a GeoTIFF: one band of 32-bit
 * floats, Deflate compressed, placed by the ModelPixelScale and ModelTiepoint tags, its no-data
 * value in the GDAL_NODATA tag. The coordinate system goes to a .prj file beside the GeoTIFF: the
 * grid's own .prj when it has one, else the one given.
 */
public class TiffConversion {

    /**
     * Tag numbers used for the fields added to the writer's TIFF directory.
     */
    private static final int MODEL_PIXEL_SCALE = 33550;
    private static final int MODEL_TIEPOINT = 33922;
    private static final int GEO_KEY_DIRECTORY = 34735;
    private static final int GEO_ASCII_PARAMS = 34737;
    private static final int GDAL_NODATA = 42113;

    private static final int GT_MODEL_TYPE_KEY = 1024;
    private static final int GT_RASTER_TYPE_KEY = 1025;
    private static final int GT_CITATION_KEY = 1026;

    /**
     * Told how far the conversion is.
     */
    public interface ProgressMonitor {

        /**
         * @param progress percent done, 0 to 100
         */
        void setProgress(int progress);

        void addProgressMessage(String message);
    }

    private final File mSource;
    private final File mDestination;
    private final CoordinateReferenceSystem mCrs;

    /**
     * Set by readHeader and read by readData, writeTiff and the tag code, so the header must be
     * read first; each successful runConversion overwrites them.
     */
    private int mRows;
    private int mCols;
    private double mCellSize;
    private double mLeft;
    private double mTop;
    private double mNoData;

    /**
     * @param source the .flt grid (or its .hdr)
     * @param destination the GeoTIFF to write; a file there is replaced
     * @param crs the coordinate system for a grid without a .prj, or null
     */
    public TiffConversion(File source, File destination, CoordinateReferenceSystem crs) {
        mSource = source;
        mDestination = destination;
        mCrs = crs;
    }

    /**
     * Reads the grid and writes the GeoTIFF and its .prj.
     *
     * @throws IOException when the grid can't be read or the GeoTIFF can't be written
     */
    public void runConversion(ProgressMonitor monitor) throws IOException {
        // The source without its extension, so the .flt, .hdr and .prj are found side by side
        // whether the .flt or the .hdr was passed.
        String base = baseName(mSource);
        monitor.addProgressMessage("Reading " + new File(base + ".flt").getName());
        monitor.setProgress(5);
        Map<String, String> header = readHeader(new File(base + ".hdr"));
        float[] data = readData(new File(base + ".flt"), byteOrder(header), monitor);

        monitor.addProgressMessage("Writing " + mDestination.getName());
        monitor.setProgress(50);
        File parent = mDestination.getAbsoluteFile().getParentFile();
        // The folder must exist before writeTiff creates its .part file there.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Can not create the folder " + parent);
        }
        writeTiff(data, monitor);
        // Comes after the image, so a failed image write leaves no new .prj.
        writePrj(new File(base + ".prj"));
        monitor.addProgressMessage("Done");
        monitor.setProgress(100);
    }

    private static String baseName(File file) {
        // Drops only the file name's last extension; the character class stops the match at a dot
        // or separator, so "maps/v1.2/depth.flt" becomes "maps/v1.2/depth" and "maps/v1.2/depth"
        // is left as it is.
        return file.getPath().replaceFirst("\\.[^./\\\\]*$", "");
    }

    private Map<String, String> readHeader(File hdr) throws IOException {
        if (!hdr.isFile()) {
            throw new IOException("The grid header " + hdr + " does not exist.");
        }
        Map<String, String> header = new HashMap<>();
        for (String line : Files.readAllLines(hdr.toPath(), StandardCharsets.ISO_8859_1)) {
            // Key and first value split on whitespace; lines with fewer than two tokens are
            // skipped, and a repeated key keeps its last value.
            String[] kv = line.trim().split("\\s+");
            if (kv.length >= 2) {
                header.put(kv[0].toLowerCase(Locale.ROOT), kv[1]);
            }
        }
        try {
            mCols = Integer.parseInt(header.get("ncols"));
            mRows = Integer.parseInt(header.get("nrows"));
            mCellSize = Double.parseDouble(header.get("cellsize"));
            // A center coordinate is moved half a cell to the corner: xllcenter 105 with cellsize
            // 10 gives 100.
            double x = header.containsKey("xllcorner") ? Double.parseDouble(header.get("xllcorner"))
                    : Double.parseDouble(header.get("xllcenter")) - mCellSize / 2;
            double y = header.containsKey("yllcorner") ? Double.parseDouble(header.get("yllcorner"))
                    : Double.parseDouble(header.get("yllcenter")) - mCellSize / 2;
            mNoData = header.containsKey("nodata_value") ? Double.parseDouble(header.get("nodata_value")) : -9999;
            mLeft = x;
            // The image starts at the top row, so the top is the bottom plus the grid height:
            // yllcorner 0 with 3 rows of 10 gives 30.
            mTop = y + mRows * mCellSize;
        } catch (NullPointerException | NumberFormatException ex) {
            throw new IOException(hdr + ": incomplete grid header " + header, ex);
        }
        // The long product stops a cell count above Integer.MAX_VALUE from overflowing the array
        // size in readData.
        if (mRows <= 0 || mCols <= 0 || mCellSize <= 0 || (long) mRows * mCols > Integer.MAX_VALUE) {
            throw new IOException(hdr + ": unusable grid size " + mCols + " by " + mRows + ", cell size " + mCellSize);
        }
        return header;
    }

    /**
     * LSBFIRST (or I) is little-endian; anything else, and no byteorder line, big-endian.
     */
    private static ByteOrder byteOrder(Map<String, String> header) {
        String order = header.getOrDefault("byteorder", "MSBFIRST").toUpperCase(Locale.ROOT);
        return order.startsWith("L") || order.startsWith("I") ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN;
    }

    private float[] readData(File flt, ByteOrder order, ProgressMonitor monitor) throws IOException {
        float[] data = new float[mRows * mCols];
        try (FileChannel ch = FileChannel.open(flt.toPath())) {
            // Holds up to 2^18 floats (1 MiB), or the whole grid when smaller, in the header's
            // byte order so asFloatBuffer decodes each value correctly.
            ByteBuffer buf = ByteBuffer.allocate(4 * Math.min(data.length, 1 << 18)).order(order);
            int lastProgress = 5;
            for (int i = 0; i < data.length;) {
                // The last chunk is limited to the values still needed, so bytes past the grid in
                // the file are never read.
                buf.clear().limit(4 * Math.min(data.length - i, buf.capacity() / 4));
                // read may fill only part of the buffer, so it loops until the chunk is full; end
                // of file first means fewer than rows times columns floats.
                while (buf.hasRemaining()) {
                    if (ch.read(buf) < 0) {
                        throw new EOFException(flt + " is shorter than its header says");
                    }
                }
                buf.flip();
                int n = buf.remaining() / 4;
                buf.asFloatBuffer().get(data, i, n);
                i += n;
                // Maps the share read onto 5 to 50: half the values gives 5 + 22 = 27. The long
                // keeps 45 * i from overflowing; a report goes out only when the percent changes.
                int progress = 5 + (int) (45L * i / data.length);
                if (progress != lastProgress) {
                    monitor.setProgress(progress);
                    lastProgress = progress;
                }
            }
        }
        return data;
    }

    private void writeTiff(float[] data, ProgressMonitor monitor) throws IOException {
        // One band, pixel stride 1 and row stride mCols lay the array out row by row from the top,
        // the order the .flt stores.
        SampleModel sm = new PixelInterleavedSampleModel(DataBuffer.TYPE_FLOAT, mCols, mRows, 1, mCols, new int[] {0});
        WritableRaster raster = Raster.createWritableRaster(sm, new DataBufferFloat(data, data.length), null);
        ColorModel cm = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), false, false,
                Transparency.OPAQUE, DataBuffer.TYPE_FLOAT);
        BufferedImage image = new BufferedImage(cm, raster, false, null);

        Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("tiff");
        if (!writers.hasNext()) {
            throw new IOException("No TIFF writer is available.");
        }
        ImageWriter writer = writers.next();
        // Writing beside the destination and moving afterward leaves an existing GeoTIFF in place
        // until the new one is complete; a leftover .part file is deleted first.
        File temp = new File(mDestination.getAbsoluteFile().getParentFile(), mDestination.getName() + ".part");
        Files.deleteIfExists(temp.toPath());
        try (ImageOutputStream out = ImageIO.createImageOutputStream(temp)) {
            if (out == null) {
                throw new IOException("Can not write " + temp);
            }
            ImageWriteParam param = writer.getDefaultWriteParam();
            // setCompressionType needs explicit mode set before it.
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionType("ZLib");
            IIOMetadata metadata = geoTiffMetadata(writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), param));
            writer.setOutput(out);
            writer.write(null, new IIOImage(image, null, metadata), param);
        } finally {
            // Released even when the write throws; the move is then skipped, and the destination
            // stays as it was.
            writer.dispose();
        }
        Files.move(temp.toPath(), mDestination.toPath(), StandardCopyOption.REPLACE_EXISTING);
        monitor.setProgress(95);
    }

    /**
     * The writer's metadata with the GeoTIFF placement, keys and no-data tags added.
     */
    private IIOMetadata geoTiffMetadata(IIOMetadata metadata) throws IOException {
        TIFFDirectory dir = TIFFDirectory.createFromMetadata(metadata);
        dir.addTIFFField(doubles(MODEL_PIXEL_SCALE, "ModelPixelScaleTag", new double[] {mCellSize, mCellSize, 0}));
        // Ties raster point (0, 0), the image's top-left corner, to the model point (mLeft, mTop).
        dir.addTIFFField(doubles(MODEL_TIEPOINT, "ModelTiepointTag", new double[] {0, 0, 0, mLeft, mTop, 0}));

        String wkt = mCrs != null ? mCrs.toWKT() : null;
        // The citation ends with the "|" that GeoTIFF uses to end each ASCII param, and its
        // length, that mark included, is the count in the citation key entry.
        String citation = (mCrs != null ? mCrs.getName() : "unknown") + "|";
        // WKT starting with GEOGCS gives model type 2, PROJCS gives 1; no system or any other WKT
        // gives 32767.
        int modelType = wkt == null ? 32767 : wkt.trim().startsWith("GEOGCS") ? 2 : wkt.trim().startsWith("PROJCS") ? 1 : 32767;
        // The first row is the directory header, its last value 3 being the count of entries after
        // it; each entry is key, tag holding the value (0 for inline), count, and value or offset.
        // The citation points at offset 0 of GeoAsciiParams.
        char[] keys = {
            1, 1, 0, 3,
            GT_MODEL_TYPE_KEY, 0, 1, (char) modelType,
            GT_RASTER_TYPE_KEY, 0, 1, 1,
            GT_CITATION_KEY, GEO_ASCII_PARAMS, (char) citation.length(), 0
        };
        TIFFTag keyTag = new TIFFTag("GeoKeyDirectoryTag", GEO_KEY_DIRECTORY, 1 << TIFFTag.TIFF_SHORT);
        dir.addTIFFField(new TIFFField(keyTag, TIFFTag.TIFF_SHORT, keys.length, keys));
        dir.addTIFFField(ascii(GEO_ASCII_PARAMS, "GeoAsciiParamsTag", citation));
        dir.addTIFFField(ascii(GDAL_NODATA, "GDAL_NODATA", noDataText()));
        return dir.getAsMetadata();
    }

    private String noDataText() {
        // Whole values print without a decimal part, so -9999.0 becomes "-9999"; fractions and
        // magnitudes from 1e15 up keep Double.toString, e.g. "0.5".
        return mNoData == Math.rint(mNoData) && Math.abs(mNoData) < 1e15 ? Long.toString((long) mNoData) : Double.toString(mNoData);
    }

    private static TIFFField doubles(int number, String name, double[] values) {
        TIFFTag tag = new TIFFTag(name, number, 1 << TIFFTag.TIFF_DOUBLE);
        return new TIFFField(tag, TIFFTag.TIFF_DOUBLE, values.length, values);
    }

    private static TIFFField ascii(int number, String name, String value) {
        TIFFTag tag = new TIFFTag(name, number, 1 << TIFFTag.TIFF_ASCII);
        return new TIFFField(tag, TIFFTag.TIFF_ASCII, 1, new String[] {value});
    }

    /**
     * The grid's own .prj is copied; without one the given system is written, if there is one.
     */
    private void writePrj(File sourcePrj) throws IOException {
        File prj = new File(baseName(mDestination) + ".prj");
        if (sourcePrj.isFile()) {
            // Skipped when the grid's .prj is the destination's own, as when the GeoTIFF is
            // written beside the grid under the same base name.
            if (!sourcePrj.getAbsoluteFile().equals(prj.getAbsoluteFile())) {
                Files.copy(sourcePrj.toPath(), prj.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } else if (mCrs != null && mCrs.toWKT() != null) {
            Files.write(prj.toPath(), mCrs.toWKT().getBytes(StandardCharsets.ISO_8859_1));
        }
    }
}
