/*
 * Attaches an FiaAlternative to a MapPanel as a glyph whose draw method paints nothing, so the
 * alternative has no map graphics.
 */
package hec2.fia.client;

import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;

import hec2.fia.model.FiaAlternative;

import java.awt.Graphics;

public class AlternativeGlyph extends MapGlyph {
    public AlternativeGlyph(MapPanel panel, FiaAlternative map) {
        super(panel,map);
    }

    @Override
    public void draw(Graphics g, MapScale scl) {
        // Don't do anything
    }
}
