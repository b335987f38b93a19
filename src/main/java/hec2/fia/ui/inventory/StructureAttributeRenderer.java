package hec2.fia.ui.inventory;

import com.rma.util.XMLUtilities;

import hec2.fia.model.IStructure;
import hec2.fia.model.IStructureDataList;

import java.awt.Color;
import java.util.Map;
import java.util.function.Function;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAConst;
import rma.util.TwoColorColorContour;

/**
 * Draws the structures of an inventory coloured by one of their attributes: by damage category or
 * occupancy type every value has its own colour, by first floor elevation, foundation height or
 * number of stories the colour runs from the lowest value (yellow) to the highest (red) of the
 * structures drawn. Structures without a value are not drawn.
 */
public class StructureAttributeRenderer extends StructureColorRenderer
{
    /**
     * This is the child element, under the property prefix, that holds the attribute's constant
     * name.
     */
    private static final String ATTRIBUTE = "Attribute";

    /** The structure attributes this renderer colours by; the one used is read from the drawing properties. */
    private enum Attribute
    {
        /**
         * Named attributes give strings and get a colour per name. Values that are Numbers are
         * coloured by the range, and a null value is not drawn.
         */
        DAMAGE_CATEGORY("Damage Category", s -> s.getDamageCategory() == null ? null : s.getDamageCategory().getName()),
        OCCUPANCY_TYPE("Occupancy Type", s -> s.getOccupancyType() == null ? null : s.getOccupancyType().getName()),
        FIRST_FLOOR_ELEVATION("First Floor Elevation", s -> s.getFirstFloorElevation()),
        FOUNDATION_HEIGHT("Foundation Height", s -> s.getFoundationHeight()),
        NUMBER_OF_STORIES("Number of Stories", s -> s.getNumStories());

        private final String _label;
        private final Function<IStructure, Object> _reader;

        Attribute(String label, Function<IStructure, Object> reader)
        {
            _label = label;
            _reader = reader;
        }

        public String toString()
        {
            return _label;
        }
    }

    /**
     * This attribute is used when the properties name none, or name one that is not known.
     */
    private Attribute _attribute = Attribute.DAMAGE_CATEGORY;
    private final StructureSingleAttributeView _view = new StructureSingleAttributeView();
    private final TwoColorColorContour _contour = new TwoColorColorContour();
    private final ColorOverrideMap _valueColors = new ColorOverrideMap();

    /** Reads the attribute of all the structures and fits the colour range to their values. */
    public void createStructureManagerView(IStructureDataList structureManager)
    {
        super.createStructureManagerView(structureManager);
        // The values are read for the current attribute, so choosing another one needs a new view.
        _view.load(structureManager, _attribute._reader);
        _contour.setMinValue(_view.getMinValue());
        _contour.setMaxValue(_view.getMaxValue());
    }

    public void closeStructureManagerView()
    {
        _view.clear();
        super.closeStructureManagerView();
    }

    public Color getIndexedSymbolFillColor(int structIndex)
    {
        // Outside a view, every structure gets the single symbol colour.
        if (getStructureManagerView() == null)
            return super.getIndexedSymbolFillColor(structIndex);
        Object value = _view.getValue(structIndex);
        if (value instanceof Number)
        {
            double v = ((Number) value).doubleValue();
            // A value that RMAConst does not count as valid is left undrawn.
            return RMAConst.isValidValue(v) ? _contour.getColor(v) : null;
        }
        return value == null ? null : colorOf(value.toString());
    }

    /** The colour of a named value, given out the first time the name is met. */
    private Color colorOf(String name)
    {
        Map<String, Long> ids = _valueColors.getNameToIdMap();
        Long id = ids.get(name);
        if (id == null)
        {
            // Ids run 0, 1, 2 in the order names are first met. Names are never removed here, so
            // the size is always an unused id.
            id = Long.valueOf(ids.size());
            ids.put(name, id);
            // Each id steps the hue by about 0.618, wrapping past 1, so neighbours differ widely:
            // ids 0-3 give 0, 0.618, 0.236 and 0.854. Saturation and brightness stay fixed.
            float hue = (float) ((id.longValue() * 0.6180339887) % 1.0);
            _valueColors.getIdToColorMap().put(id, Color.HSBtoRGB(hue, 0.7f, 0.9f));
        }
        // The colour is kept, so a name keeps its colour for as long as this renderer lives.
        return new Color(_valueColors.getIdToColorMap().get(id));
    }

    public void load(Document document)
    {
        // The superclass reads the symbol settings from the same element first.
        super.load(document);
        Element element = document.getRootElement().getChild(getPropertyPrefix());
        String name = element == null ? null : element.getChildText(ATTRIBUTE);
        for (Attribute attribute : Attribute.values())
        {
            // Matching is by constant name, not label. An unknown name keeps the current
            // attribute.
            if (attribute.name().equals(name))
                _attribute = attribute;
        }
    }

    public void write(Document document)
    {
        super.write(document);
        Element element = XMLUtilities.getOrCreateChild(document.getRootElement(), getPropertyPrefix());
        // The constant's name is saved, so renaming a constant stops saved properties from
        // matching.
        XMLUtilities.getOrCreateChild(element, ATTRIBUTE).setText(_attribute.name());
    }

    public String toString()
    {
        return "Structure Inventory Attribute Renderer";
    }
}
