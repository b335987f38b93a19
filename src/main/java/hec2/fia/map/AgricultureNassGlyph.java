package hec2.fia.map;

import hec.map.MapPanel;

import hec2.fia.model.AgricultureNASSManager;

/**
 * Draws the crop grid of agriculture data imported from the NASS cropland data layer, one colour
 * per crop.
 */
public class AgricultureNassGlyph extends CropGridGlyph
{
    /**
     * Reads its grid from the file named by the manager's map identifier, like every crop grid.
     */
    public AgricultureNassGlyph(MapPanel panel, AgricultureNASSManager cropData)
    {
        super(panel, cropData);
    }
}
