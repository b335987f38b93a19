package hec2.fia.map;

import hec.map.MapPanel;

import hec2.fia.model.AgricultureGridManager;

/**
 * Draws the crop grid of agriculture data imported from HAZUS, one colour per crop.
 */
public class AgricultureGridGlyph extends CropGridGlyph
{
    /**
     * Reads its grid from the file named by the manager's map identifier.
     */
    public AgricultureGridGlyph(MapPanel panel, AgricultureGridManager cropData)
    {
        super(panel, cropData);
    }
}
