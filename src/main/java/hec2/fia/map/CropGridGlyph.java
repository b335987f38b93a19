package hec2.fia.map;

import hec.map.ElevationMap;
import hec.map.GridMap;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;

import java.awt.Color;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.ColorContour;

/**
 * Draws a crop grid of an agriculture data set: each cell holds a crop code, and every code gets
 * a colour of its own (code 0, no crop, is not drawn). The grid is read from the file the
 * manager's map identifier names.
 */
public abstract class CropGridGlyph extends GridGlyph
{
    private ElevationMap _grid;

    protected CropGridGlyph(MapPanel panel, MapObjectInterface cropData)
    {
        super(panel, cropData);
    }

    protected ElevationMap getGrid()
    {
        // Once a load succeeds, the grid is kept. A failed load is tried again on the next call,
        // and a missing path gives null each time.
        if (_grid == null && getMap() != null)
        {
            MapIdentifier id = getMap().getMapIdentifier();
            // A file set on the identifier wins over its path string.
            String path = id == null ? null : (id.getFile() != null ? id.getFile().getPath() : id.getPath());
            if (path == null || path.isEmpty())
                return null;
            GridMap grid = new GridMap(path);
            try
            {
                grid.load();
                _grid = grid;
            }
            catch (IOException e)
            {
                Logger.getLogger(getClass().getName()).log(Level.WARNING, "Cannot read the crop grid " + path, e);
            }
        }
        return _grid;
    }

    protected ColorContour createColorContour()
    {
        return new ColorContour();
    }

    /** A colour per crop code, spread around the colour wheel by the golden ratio. */
    protected Color getColor(double value)
    {
        // Rounding turns a float value such as 4.9999 into code 5. Code 0 and negative codes get
        // no colour.
        long code = Math.round(value);
        if (code <= 0)
            return null;
        // Code 1 gives hue 0.618 and code 2 gives 0.236 (1.236 mod 1), so neighbouring codes land
        // far apart on the wheel.
        float hue = (float) ((code * 0.6180339887) % 1.0);
        return Color.getHSBColor(hue, 0.65f, 0.85f);
    }
}
