package hec2.fia.map;

import hec.map.ElevationGlyph;
import hec.map.ElevationGlyphDataRecord;
import hec.map.ElevationMap;
import hec.map.GlyphDataRecord;
import hec.map.LocalPt;
import hec.map.LocalRect;
import hec.map.LocalRegion;
import hec.map.MapGlyph;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.map.WorldRect;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import rma.util.ColorContour;
import rma.util.RMAConst;

/**
 * A map glyph that draws a grid (depth, arrival time, duration, depth x velocity, terrain, crop)
 * as colour contours: every pixel of the map inside the grid takes the colour of the grid value
 * under it, cells without data stay transparent. The display settings (colour contour, opacity,
 * legend) are the ElevationGlyphDataRecord kept on the grid's map identifier, so they are saved
 * with the grid's manager.
 */
public abstract class GridGlyph extends MapGlyph implements ElevationGlyph
{
    /**
     * The cached image covers only the visible part of the grid. The world rectangle, pixel
     * rectangle and settings below record what it was painted for, and a change in any of them
     * repaints it.
     */
    private BufferedImage _image;
    private WorldRect _imageWorldRect;
    private LocalRect _imageRect;
    /** The display settings the image was painted with: opacity, colour contour and its range. */
    private String _imageSettings;
    /**
     * Holds the settings when the grid has no map identifier to keep them on.
     */
    private ElevationGlyphDataRecord _dataRecord;

    protected GridGlyph(MapPanel panel, MapObjectInterface map)
    {
        super(panel, map);
    }

    /** The grid drawn: the map itself when it is an ElevationMap. */
    protected ElevationMap getGrid()
    {
        MapObjectInterface map = getMap();
        // Null means nothing is drawn or queried and every value reads as no data.
        return map instanceof ElevationMap ? (ElevationMap) map : null;
    }

    /** The colour contour a grid of this kind gets before the user picks one. */
    protected abstract ColorContour createColorContour();

    /** The colour of a grid value, null for no colour. */
    protected Color getColor(double value)
    {
        return elevationRecord().getColorContour().getColor(value);
    }

    public String getName()
    {
        ElevationMap grid = getGrid();
        if (grid != null && grid.getName() != null)
            return grid.getName();
        return super.getName();
    }

    public WorldRect getBounds()
    {
        ElevationMap grid = getGrid();
        return grid == null ? null : grid.getExtent();
    }

    /** This glyph answers the grid values itself. */
    public ElevationGlyph getElevationGlyph()
    {
        return this;
    }

    /**
     * The display settings of the grid, made with this kind's colour contour (stretched to the
     * grid's values) when the grid has none yet.
     */
    public GlyphDataRecord getDataRecord()
    {
        return elevationRecord();
    }

    private ElevationGlyphDataRecord elevationRecord()
    {
        // A record on the identifier always replaces the cached one, so settings stored there by
        // others are picked up.
        ElevationMap grid = getGrid();
        MapIdentifier id = grid == null ? null : grid.getMapIdentifier();
        GlyphDataRecord record = id == null ? null : id.getGlyphDataRecord();
        if (record instanceof ElevationGlyphDataRecord)
            _dataRecord = (ElevationGlyphDataRecord) record;
        if (_dataRecord == null)
        {
            _dataRecord = new ElevationGlyphDataRecord();
            // getName reads the grid, not this record, so this call does not recurse.
            _dataRecord.setName(getName());
            if (id != null)
                id.setGlyphDataRecord(_dataRecord);
        }
        if (_dataRecord.getColorContour() == null)
            _dataRecord.setColorContour(createColorContour());
        ColorContour cc = _dataRecord.getColorContour();
        // The contour is stretched to the grid's range only when it has no valid range, so a range
        // set by the user or by the contour itself is kept.
        if (grid != null && (!RMAConst.isValidValue(cc.getMinValue()) || !RMAConst.isValidValue(cc.getMaxValue())))
        {
            cc.setMinValue(grid.getMinimumElevation());
            cc.setMaxValue(grid.getMaximumElevation());
        }
        _dataRecord.setSet(true);
        return _dataRecord;
    }

    /** Takes the display settings (e.g. from the layer list's options dialog) and redraws with them. */
    public void setDataRecord(ElevationGlyphDataRecord record)
    {
        _dataRecord = record;
        ElevationMap grid = getGrid();
        if (grid != null && grid.getMapIdentifier() != null)
            grid.getMapIdentifier().setGlyphDataRecord(record);
        // init drops the cached image, so the next draw uses the new settings.
        init();
    }

    /** Drops the drawn image, so the next draw reads the grid again. */
    protected void init()
    {
        super.init();
        _image = null;
    }

    public void draw(Graphics g, MapScale scl)
    {
        ElevationMap grid = getGrid();
        if (grid == null || !isShown())
            return;
        WorldRect extent = grid.getExtent();
        WorldRect view = scl.getWorldRect();
        if (extent == null || !extent.intersects(view))
            return;
        // The grid's extent cut down to the view. North is the larger value, so n takes the
        // minimum and s the maximum.
        WorldRect visible = new WorldRect(Math.max(extent.w, view.w), Math.min(extent.n, view.n),
                Math.min(extent.e, view.e), Math.max(extent.s, view.s));
        LocalRect lr = scl.wr2lr(visible);
        // A strip thinner than one pixel draws nothing.
        if (lr.width() <= 0 || lr.height() <= 0)
            return;
        ElevationGlyphDataRecord record = elevationRecord();
        ColorContour cc = record.getColorContour();
        // The cache key holds the opacity, which contour object is used, and its range. Other
        // changes inside the same contour object keep the old image until the view changes.
        String settings = record.getAlpha() + " " + System.identityHashCode(cc) + " " + cc.getMinValue() + " " + cc.getMaxValue();
        if (_image == null || !visible.equals(_imageWorldRect) || !sameRect(lr, _imageRect) || !settings.equals(_imageSettings))
        {
            _image = paintImage(grid, scl, lr);
            _imageWorldRect = visible;
            _imageRect = lr;
            _imageSettings = settings;
        }
        // Null after a paint that was stopped early.
        if (_image == null)
            return;
        // The image covers only the visible part, so it goes at that part's top-left pixel.
        g.drawImage(_image, lr.l, lr.t, null);
        if (record.getShowLegend())
            drawLegend(g, cc);
    }

    private static boolean sameRect(LocalRect a, LocalRect b)
    {
        // Only the cached side can be null, before the first paint.
        return b != null && a.l == b.l && a.t == b.t && a.r == b.r && a.b == b.b;
    }

    /** One pixel per map pixel, each coloured by the value at its centre; a row is read at once. */
    private BufferedImage paintImage(ElevationMap grid, MapScale scl, LocalRect lr)
    {
        int width = lr.width();
        int height = lr.height();
        ElevationGlyphDataRecord record = elevationRecord();
        // Opacity is clamped to 0..1 and scaled to 0..255. For example, 0.5 gives 128 (127.5
        // rounded).
        int alpha = Math.round(255 * Math.max(0f, Math.min(1f, record.getAlpha())));
        double noData = grid.getNoDataValue();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        double[] northing = new double[width];
        double[] easting = new double[width];
        for (int ix = 0; ix < width; ix++)
        {
            // The centre of each pixel column is the mean of its two edges. It is the same for
            // every row, so it is computed once.
            easting[ix] = (scl.x2e(lr.l + ix) + scl.x2e(lr.l + ix + 1)) / 2.0;
        }
        for (int iy = 0; iy < height && _paintOk; iy++)
        {
            double n = (scl.y2n(lr.t + iy) + scl.y2n(lr.t + iy + 1)) / 2.0;
            // One getElevation call per row, since every point of the row shares its northing.
            Arrays.fill(northing, n);
            float[] values = grid.getElevation(northing, easting);
            for (int ix = 0; ix < width; ix++)
            {
                float v = values[ix];
                // Invalid and no-data cells are skipped and stay transparent, because a new ARGB
                // image starts all zero.
                if (!RMAConst.isValidValue(v) || v == noData)
                    continue;
                Color c = getColor(v);
                if (c == null)
                    continue;
                // The colour's own alpha is scaled by the layer opacity. For example, 255 with
                // opacity 128 gives 128, and 200 with 128 gives 100.
                int a = c.getAlpha() * alpha / 255;
                // setRGB takes packed ARGB. The colour's alpha bits are replaced by the combined
                // alpha.
                image.setRGB(ix, iy, (a << 24) | (c.getRGB() & 0xFFFFFF));
            }
        }
        // A draw asked to stop early leaves no image, so the next draw paints the grid whole.
        return _paintOk ? image : null;
    }

    /** A colour bar with the lowest and highest values in the upper left corner. */
    private void drawLegend(Graphics g, ColorContour cc)
    {
        int x = 10;
        int y = 10;
        int w = 15;
        int h = 100;
        double min = cc.getMinValue();
        double max = cc.getMaxValue();
        for (int i = 0; i < h; i++)
        {
            // Row 0 is max and row 99 is min, stepping by (max - min) / 99. Rows whose value has
            // no colour stay empty.
            Color c = cc.getColor(max - (max - min) * i / (h - 1));
            if (c != null)
            {
                g.setColor(c);
                g.drawLine(x, y + i, x + w, y + i);
            }
        }
        g.setColor(Color.black);
        g.drawRect(x, y, w, h);
        g.drawString(format(max), x + w + 4, y + 10);
        g.drawString(format(min), x + w + 4, y + h);
        g.drawString(getName(), x, y + h + 15);
    }

    private static String format(double value)
    {
        return String.format("%.2f", value);
    }

    /** The grid value under pixel (ix, iy) of the map. */
    public float getElevationAt(int ix, int iy)
    {
        ElevationMap grid = getGrid();
        if (grid == null)
            return (float) getNoDataValue();
        MapScale scl = getMapPanel().scale();
        // Reads at the pixel's corner coordinate, while paintImage colours each pixel by its
        // centre.
        return grid.getElevation(new WorldPt(scl.x2e(ix), scl.y2n(iy)));
    }

    /** Writes the count, minimum, mean and maximum of the grid values inside the region beside it. */
    public void drawElevationStats(Graphics g, LocalRegion region)
    {
        if (region == null || region.pts.isEmpty())
            return;
        Polygon polygon = new Polygon();
        for (LocalPt pt : region.pts)
        {
            polygon.addPoint(pt.x, pt.y);
        }
        Rectangle bounds = polygon.getBounds();
        double noData = getNoDataValue();
        int count = 0;
        double sum = 0;
        // Start values that the first counted cell replaces. They are printed only when count > 0.
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        // The loops include the far edge, and Polygon.contains decides which of those pixels
        // count.
        for (int iy = bounds.y; iy <= bounds.y + bounds.height; iy++)
        {
            for (int ix = bounds.x; ix <= bounds.x + bounds.width; ix++)
            {
                if (!polygon.contains(ix, iy))
                    continue;
                float v = getElevationAt(ix, iy);
                if (!RMAConst.isValidValue(v) || v == noData)
                    continue;
                count++;
                sum += v;
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
        }
        g.setColor(Color.black);
        int x = bounds.x + bounds.width + 5;
        int y = bounds.y + 12;
        // With no counted cell, no min, mean or max is printed.
        if (count == 0)
        {
            g.drawString(getName() + ": no data", x, y);
            return;
        }
        g.drawString(getName() + ": " + count + " cells", x, y);
        g.drawString("min " + format(min) + "  mean " + format(sum / count) + "  max " + format(max), x, y + 14);
    }

    public double getNoDataValue()
    {
        ElevationMap grid = getGrid();
        // Without a grid, every value reads as no data, since getElevationAt returns this same
        // value then.
        return grid == null ? -Float.MAX_VALUE : grid.getNoDataValue();
    }

    public double getMaximumElevation()
    {
        ElevationMap grid = getGrid();
        // NaN without a grid, so GridGroupGlyph leaves this glyph out of the group's range.
        return grid == null ? Double.NaN : grid.getMaximumElevation();
    }

    public double getMinimumElevation()
    {
        ElevationMap grid = getGrid();
        return grid == null ? Double.NaN : grid.getMinimumElevation();
    }
}
