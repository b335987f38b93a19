/* Stand-in for the host framework's ESRI grid layer: the display settings of an ESRI grid. */
package hec.map.aidem;

import hec.map.ElevationGlyphDataRecord;

public class AiDemGlyphDataRecord extends ElevationGlyphDataRecord {
}
