/*
 * Holds the drawing attributes for impact-area map glyphs. The set is registered under a fixed
 * name and tagged with an "Impact Areas" flag, and it gives no icon whenever a field name is
 * supplied.
 */
package hec2.fia.map;

import hec.map.ModelDrawingAttributeSet;

import hec2.fia.watershed.client.WatershedImpactAreaGlyph;

import javax.swing.Icon;

/**
 * Attributes for a Watershed Impact Area MapGlyph
 */
public class WatershedImpactAreaAttributeSet extends ModelDrawingAttributeSet
{
    public static final String NAME = "WatershImpactArea";
    WatershedImpactAreaGlyph _glyph = null;

    public WatershedImpactAreaAttributeSet()
    {
        super.setName(NAME);
        _attributes.put("Impact Areas", Boolean.TRUE); //A way to differentiate between the drawable objects
    }

    /**
     * Returning null gives no class name for a drawing-properties dialog.
     */
    public String getDrawPropDialogClassname(){
        return null;
    }

    @Override
    public Icon getIcon(String iconFieldName){
        // Any non-empty field name yields no icon, so only a null or empty name reaches the
        // parent's lookup.
        if( iconFieldName != null && iconFieldName.length() >= 1){
            return null;
        }
        return super.getIcon(iconFieldName);
    }

    public void setGlyph(WatershedImpactAreaGlyph glyph)
    {
        _glyph = glyph;
    }

}
