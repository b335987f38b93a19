package hec2.fia.map;

import com.rma.map.AbstractManagerGlyphSelection;

import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapPanel;

import javax.swing.JFrame;

/**
 * The layer list row of an impact area set's glyph: shows the set's name with a check box that
 * shows or hides its impact areas.
 */
public class ImpactAreaSetGlyphSelection extends AbstractManagerGlyphSelection
{
    /** The model name the row follows in the map's drawing attribute sets. */
    private static final String MODEL_NAME = "ImpactAreaSet";

    public ImpactAreaSetGlyphSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel, MapGlyph glyph)
    {
        // MODEL_NAME ties this row's check box to the drawing attribute set of impact area sets.
        super(parent, parentFrame, mapPanel, glyph, MODEL_NAME);
    }

    public String toString()
    {
        // The layer list shows this string, so the row reads as the glyph's name.
        return getGlyph().getName();
    }
}
