/*
 * Wraps a selected impact-area glyph for the map's layer list. It passes the attribute-set name to
 * the base selection and uses the glyph's own attribute set as its model drawing attributes.
 */
package hec2.fia.map;

import com.rma.map.AbstractManagerGlyphSelection;

import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapPanel;

import javax.swing.JFrame;

/**
 * Handles a currently selected Watershed Impact Area MapGlyph.
 */
public class WatershedImpactAreaGlyphSelection extends AbstractManagerGlyphSelection
{

    public WatershedImpactAreaGlyphSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel, MapGlyph glyph)
    {
        super(parent, parentFrame, mapPanel, glyph, WatershedImpactAreaAttributeSet.NAME);
        // The glyph must be non-null here, or this call throws.
        _modelDas = glyph.getAttributeSet();
    }

    @Override
    public String toString()
    {
        // The list entry shows the glyph's own name.
        return getGlyph().getName();
    }

    public boolean isMovableInList()
    {
        return true;
    }

    public void closeOptionDialog(){
    }

    /**
     * Both dialog methods are empty, so no option dialog opens.
     */
    public void showOptionDialog(){
    }
}
