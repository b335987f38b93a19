package hec2.fia.map;

import com.rma.map.AbstractManagerGlyphSelection;

import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapPanel;

import javax.swing.JFrame;

/**
 * The layer list row of a structure inventory glyph: the inventory's name with a check box that
 * shows or hides the structures, kept in step with the "StructureManager" drawing attributes.
 */
public class InventoryGlyphSelection extends AbstractManagerGlyphSelection
{
    public InventoryGlyphSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel, MapGlyph glyph)
    {
        super(parent, parentFrame, mapPanel, glyph, "StructureManager");
    }

    /** Follows the shown state of the attribute set; a change of any other attribute redraws the map. */
    public void attributeChanged(String model, String attrName, boolean shown)
    {
        if ("shown".equals(attrName))
        {
            // Clicks the box only when the attribute set already holds the new state and the box
            // does not. A click that is already in step does nothing, so the box's own action does
            // not run again.
            if (shown == _modelDas.isShown() && shown != _layerShown.isSelected())
                _layerShown.doClick();
        }
        else
        {
            // Any attribute other than "shown" changes how the structures are drawn, so the whole
            // map is repainted.
            getGlyph().getMapPanel().paintMap();
        }
    }

    public String toString()
    {
        return getGlyph().getName();
    }
}
