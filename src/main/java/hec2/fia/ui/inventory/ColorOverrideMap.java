package hec2.fia.ui.inventory;

import java.awt.Color;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import rma.util.ColorContour;

/**
 * Colours chosen for named values of an attribute: each name has an id, and each id its colour
 * (packed RGB). The names keep the order they were put in.
 */
public class ColorOverrideMap
{
    /**
     * Insertion order matters: initColors gives the first name the contour's minimum and the last
     * its maximum.
     */
    private final Map<String, Long> _nameToId = new LinkedHashMap<String, Long>();
    private final Map<Long, Integer> _idToColor = new HashMap<Long, Integer>();

    /**
     * This returns the live map, and changes made through it go into this object.
     */
    public Map<String, Long> getNameToIdMap()
    {
        return _nameToId;
    }

    public Map<Long, Integer> getIdToColorMap()
    {
        return _idToColor;
    }

    /**
     * Gives every named id a colour of the contour, spread evenly from its minimum (first name) to
     * its maximum (last name); a single name gets the minimum's colour.
     */
    public void initColors(ColorContour contour)
    {
        int count = _nameToId.size();
        double min = contour.getMinValue();
        double max = contour.getMaxValue();
        int i = 0;
        for (Long id : _nameToId.values())
        {
            // Example: three names on a 0-10 contour take the colours at 0, 5 and 10.
            double fraction = count > 1 ? (double) i / (count - 1) : 0.0;
            Color color = contour.getColor(min + fraction * (max - min));
            // If the contour has no colour for a value, the id keeps any colour it already had.
            if (color != null)
                _idToColor.put(id, color.getRGB());
            i++;
        }
    }
}
