/*
 * Supplies the combo box that edits a structure's occupancy type in a table, offering every
 * occupancy type not flagged unique plus the edited row's own unique type. The shared
 * occupancy-type data list is looked up once, but its contents are re-read and the combo's items
 * are rebuilt each time editing starts, so changes to the list appear the next time a cell is
 * opened.
 */
package hec2.fia.ui.inventory;

import hec.model.CommonDataList;
import hec.model.DataListLoader;

import hec2.fia.model.IStructure;
import hec2.fia.model.OccupancyType;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;
import rma.util.RMAConst;

/**
 * A CellEditor designed specifically for occupancy types.
 */
public class UniqueOccupancyTypeCellEditor extends AbstractCellEditor implements TableCellEditor {

    RmaJComboBox _comboEditor;
    CommonDataList _occTypeDataList = null;

    public UniqueOccupancyTypeCellEditor() {
        _comboEditor = new RmaJComboBox();
        _comboEditor.setBorder(null);
        _comboEditor.setModifiable(true);
        _comboEditor.setModel(new RmaListModel(true));

        _occTypeDataList =
            DataListLoader.getDataListLoader().getCommonDataList(OccupancyType.class.getName());
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                    int row, int column) {
        //offer all non-unique occupancy types plus the row's own unique one, if any
        Object[] occTypes = _occTypeDataList.getObjectArray();

        List<OccupancyType> nonUnique = new ArrayList<OccupancyType>(occTypes.length);
        for (int ii = 0; ii < occTypes.length; ii++)
            if (occTypes[ii] instanceof OccupancyType) {
                OccupancyType occType = (OccupancyType)occTypes[ii];
                if (!occType.isUnique())
                    nonUnique.add(occType);
            }
        // Example: with shared type A and unique types B (row 3's) and C (another row's), editing
        // row 3 offers A and B, while a row with no unique type offers only A.
        if (!RMAConst.isUndefinedValue(row))  {
            IStructure structure = ((StructureTableEditorTableModel)table.getModel()).getStructure(row);
            OccupancyType occType = structure.getOccupancyType();
            if (occType != null && occType.isUnique())
                nonUnique.add(occType);
        }

        occTypes = nonUnique.toArray();

        ((RmaListModel)_comboEditor.getModel()).setAll(occTypes);
        _comboEditor.setSelectedItem(value);
        return _comboEditor;
    }

    /**
     * The combo's current selection, which the table stores back as the cell value.
     */
    public Object getCellEditorValue() {
        return _comboEditor.getSelectedItem();
    }
}
