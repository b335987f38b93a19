/* Stand-in for the host framework's map model: a glyph that draws a grid and answers its values at pixels. */
package hec.map;

import java.awt.Graphics;

public interface ElevationGlyph {
    /** The grid value under pixel (ix, iy) of the map. */
    float getElevationAt(int ix, int iy);

    void drawElevationStats(Graphics g, LocalRegion region);

    double getNoDataValue();

    double getMaximumElevation();

    double getMinimumElevation();
}
