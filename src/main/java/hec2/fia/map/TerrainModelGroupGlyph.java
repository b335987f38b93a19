package hec2.fia.map;

import hec.map.MapPanel;

import hec2.fia.model.TerrainModelGroupManager;

import rma.util.ColorContour;

/**
 * Draws a terrain model group: every grid of the group, the last event on top.
 */
public class TerrainModelGroupGlyph extends GridGroupGlyph
{
    public TerrainModelGroupGlyph(MapPanel panel, TerrainModelGroupManager group)
    {
        super(panel, group);
    }

    protected ColorContour createColorContour()
    {
        // The group uses the single grid's colours, so a group looks like one of its own grids.
        return TerrainModelGlyph.newColorContour();
    }
}
