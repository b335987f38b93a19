/*
 * Read-only table model listing the structures behind a ring levee, with id, name and first floor
 * elevation, the elevation given as a ParamDouble in the project's unit system. The ids, names,
 * project and structure manager come from the NonStructuralMeasureTableModel base class, which
 * RingLeveeEditorPanel fills through setProject and setStructureIds.
 */
package hec2.fia.editors;

import hec.data.ParamDouble;
import hec.data.Parameter;

import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;

import java.util.List;

public class RingLeveeTableModel extends NonStructuralMeasureTableModel
{

    public RingLeveeTableModel()
    {
        m_columnNames = new String[3];
        m_columnNames[0] = "Structure ID";
        m_columnNames[1] = "Structure Name";
       m_columnNames[2] = "1st Floor Elevation";
    }

    public boolean isCellEnabled(int row, int col)
    {
        return false;
    }

    /**
     * One shared ParamDouble is refilled and returned for every elevation cell, so a value a
     * caller keeps changes on the next column 2 read.
     */
    ParamDouble _pd = new ParamDouble();

    /**
     * Returns null for an out-of-range row or column, and also for any row past the end of the
     * name list even when more ids exist.
     */
    public Object getValueAt(int row, int col)
    {
        if (row < 0 || row >= getRowCount())
        {
            return null;
        }
        if (col < 0 || col >= getColumnCount())
        {
            return null;
        }

        StructureManager sm = getStructureManager();
        List names = getStructureNames();
        if(row>= names.size())
        {
            return null;
        }

        switch (col)
        {
        case(0):
            return String.valueOf(_structureIds[row]);

        case(1):
            return names.get(row);

            case(2):
                // The structure is dereferenced without a null check, so each id must resolve in
                // the structure manager.
                Structure s1 = (Structure) sm.getObject(_structureIds[row]);
                _pd.setValue(s1.getFirstFloorElevation());
                _pd.setParameterId(Parameter.PARAMID_ELEV);
                _pd.setUnitSystem(_project.getUnitSystem());
                return _pd;
        }
        return null;
    }
}
