/* Stand-in for hec.watershed.map.raster.dbf.RasterDbfGlyphDataRecord of the outside framework: the drawing record (colours, shading) of a raster grid layer. */
package hec.watershed.map.raster.dbf;

import hec.map.ElevationGlyphDataRecord;

public class RasterDbfGlyphDataRecord extends ElevationGlyphDataRecord {
}
