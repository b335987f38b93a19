/*
 * Drawing attribute set for an inundation time-series layer. Its attributes are the names of the
 * layer's elevation maps, each switched on.
 */
package hec2.fia.map;

import com.rma.map.RmaLayerIcon;

import hec.map.ElevationMap;
import hec.map.ModelDrawingAttributeSet;

import hec2.fia.model.InundationTimeSeries;
import hec2.fia.util.FiaI18n;

import java.util.List;

import javax.swing.Icon;

public class InundationTimeSeriesAttributeSet extends ModelDrawingAttributeSet
{
    public static final String NAME = "InundationTimeSeries";
    /**
     * Localized display label, read once when the class loads.
     */
    public static final String INUNDATION_TIME_SERIES = FiaI18n.getI18n("InundationTimeSeries.AttributeName").getText();

    private static RmaLayerIcon _inundationIcon;
    private InundationTimeSeriesGlyph _glyph;

    public InundationTimeSeriesAttributeSet()
    {
        this.setName(NAME);
    }

    public String getDrawPropDialogClassname()
    {
        return null;
    }

    @Override
    public Icon getIcon(String attrName)
    {
        // named attributes have no icon
        if (attrName != null && attrName.length() >= 1)
        {
            return null;
        }

        // Only a null or empty name reaches the base icon.
        return super.getIcon(attrName);
    }

    public void setGlyph(InundationTimeSeriesGlyph glyph)
    {
        this._glyph = glyph;
        InundationTimeSeries timeSeries = (InundationTimeSeries)glyph.getMap();
        List<ElevationMap> list = timeSeries.getInundationTimeSeries();
        // Earlier entries are cleared so the set reflects only the glyph's current maps. The
        // glyph's map must be an InundationTimeSeries, or the cast above fails.
        _attributes.clear();
        for (ElevationMap elevationMap : list)
        {
            _attributes.put(elevationMap.getName(),true);
        }
    }

}
