package hec2.fia.ui.inventory;

import hec2.fia.model.IStructure;
import hec2.fia.model.IStructureDataList;

import java.util.function.Function;

import rma.util.RMAConst;

/**
 * The values of one structure attribute for all structures of a structure list, by the
 * structures' index in the list, read once when a drawing starts so the structures are not read
 * again for every symbol. Numeric values also give their range.
 */
public class StructureSingleAttributeView
{
    /**
     * Index i holds the value of the structure at index i of the list read.
     */
    private Object[] _values = new Object[0];
    private double _min = Double.NaN;
    private double _max = Double.NaN;

    /** Reads the attribute of every structure of the list; a structure that cannot be read gets null. */
    public void load(IStructureDataList structures, Function<IStructure, Object> attribute)
    {
        // The values are indexed by getStructIdAt, so an index here is the structIndex a drawing
        // uses.
        int size = structures.getListSize();
        _values = new Object[size];
        _min = Double.NaN;
        _max = Double.NaN;
        for (int i = 0; i < size; i++)
        {
            Object obj = structures.getObject(structures.getStructIdAt(i));
            Object value = obj instanceof IStructure ? attribute.apply((IStructure) obj) : null;
            _values[i] = value;
            // Only numbers that RMAConst accepts count toward the range. Other values are still
            // kept. For example, 3, an invalid number and 7 give a minimum of 3 and a maximum of
            // 7.
            if (value instanceof Number && RMAConst.isValidValue(((Number) value).doubleValue()))
            {
                double v = ((Number) value).doubleValue();
                // NaN means no valid value yet, so the first valid one sets both the minimum and
                // the maximum.
                _min = Double.isNaN(_min) ? v : Math.min(_min, v);
                _max = Double.isNaN(_max) ? v : Math.max(_max, v);
            }
        }
    }

    /** The value of the structure at the index, null outside the list read. */
    public Object getValue(int structIndex)
    {
        return structIndex >= 0 && structIndex < _values.length ? _values[structIndex] : null;
    }

    /** The smallest numeric value read, NaN when there is none. */
    public double getMinValue()
    {
        return _min;
    }

    /** The largest numeric value read, NaN when there is none. */
    public double getMaxValue()
    {
        return _max;
    }

    /** Forgets the values read. */
    public void clear()
    {
        // getValue then gives null for every index. The minimum and maximum keep their last values
        // until the next load.
        _values = new Object[0];
    }
}
