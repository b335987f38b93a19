/*
 * Backs the land use import table with one row per distinct value of the chosen damage category
 * field in a shapefile. Column 0 shows that value; columns 1 to 6 hold what the user enters, kept
 * in per-row lists that grow on demand. The category list is computed lazily and cached, and
 * setting a new map or field drops both the cache and every entered value.
 * getSelectedLandUseRecords turns each checked row into an import record.
 */
package hec2.fia.ui;

import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.Attribute;
import hec.map.aishape.Field;

import hec2.fia.io.LandUseImportRecord;
import hec2.fia.model.OccupancyType;
import hec2.fia.util.FiaI18n;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rma.util.RMAIO;

public class LandUseShapefileImportTableModel extends rma.swing.table.AbstractRmaTableModel {

	public LandUseShapefileImportTableModel() {
		String col1 = FiaI18n.getI18n("Import.Inventory.LandUseShapefile.Table.DamageCategory").getText();
		String col2 = FiaI18n.getI18n("Import.Inventory.LandUseShapefile.Table.GenerateStructures").getText();
		String col3 = FiaI18n.getI18n("Import.Inventory.LandUseShapefile.Table.Density").getText();
		String col4 = FiaI18n.getI18n("Import.Inventory.LandUseShapefile.Table.OccupancyType").getText();
		String col5 = FiaI18n.getI18n("Import.Inventory.LandUseShapefile.Table.ReplaceValue").getText();
		String col6 = FiaI18n.getI18n("Import.Inventory.LandUseShapefile.Table.ContentValue").getText();
		String col7 = FiaI18n.getI18n("Import.Inventory.LandUseShapefile.Table.FoundationHt").getText();

		m_columnNames = new String[] { col1, col2, col3, col4, col5, col6, col7 };
	}

	private AiShapeMap _aiShapeMap = null;
	AiShapeFieldDescriptor _fieldDescriptor = null;
	List _damageCategories = null;
	List _dataValues = new ArrayList();

	public boolean isCellEditable(int row, int col) {
		return col != 0;
	}

	/**
	 * Clears cached categories and entered values, so switching files never keeps rows from the
	 * old one.
	 */
	public void setShapeFile(AiShapeMap shapeMap) {
		_aiShapeMap = shapeMap;
		_damageCategories = null;
		_dataValues.clear();
		fireTableDataChanged();
	}

	public void setShapeFileFieldDescriptor(AiShapeFieldDescriptor fd) {
		_fieldDescriptor = fd;
		_damageCategories = null;
		_dataValues.clear();
		fireTableDataChanged();
	}

	private List getDamageCategories() {
		return getDamageCategories(_fieldDescriptor);
	}

	/**
	 * Builds the cache from scratch: finds the field's position among the map's descriptors,
	 * collects that field from each attribute record, keeps the first of any equal values and
	 * sorts the result; records with too few fields are skipped. For example, values B, A, B give
	 * two rows.
	 */
	private List getDamageCategories(AiShapeFieldDescriptor fd) {
		if (fd == null) {
			return null;
		}
		if (_damageCategories != null) {
			return _damageCategories;
		}
		_damageCategories = new ArrayList();

		List fdList = _aiShapeMap.getFieldDescriptors();
		int idx = -1;
		for (int i = 0; i < fdList.size(); i++) {
			if (_fieldDescriptor.equals(fdList.get(i))) {
				idx = i;
				break;
			}
		}

		if (idx < 0) {
			return null;
		}

		List attributes = _aiShapeMap.getAttributes();

		if (attributes == null) {
			return null;
		}
		Map duplicateMap = new HashMap();

		for (int i = 0; i < attributes.size(); i++) {
			Attribute attrib = (Attribute) attributes.get(i);
			Field fields[] = attrib.getFields();

			if (fields == null || idx >= fields.length) {
				continue;
			}

			if (duplicateMap.get(fields[idx]) == null) {
				_damageCategories.add(fields[idx]);
				duplicateMap.put(fields[idx], fields[idx]);
			}
		}

		rma.util.RMASort.quickSort(_damageCategories);

		return _damageCategories;
	}

	/**
	 * Zero until both a map and a field are set.
	 */
	public int getRowCount() {
		if (_aiShapeMap == null) {
			return 0;
		}

		if (_fieldDescriptor == null) {
			return 0;
		}

		List dmgCats = getDamageCategories();

		return dmgCats != null ? dmgCats.size() : 0;
	}

	int GENERATE_STRUCTURES_COL = 1;

	public Class getColumnClass(int column) {
		switch (column) {
		case 0:
			return String.class;

		case 1:
			return Boolean.class;

		case 2:
			return Integer.class;

		case 3:
			return String.class;

		case 4:
		case 5:
			return Double.class;

		case 6:
			return Integer.class;

		default:
			return String.class;
		}
	}

	/**
	 * Category names come from the shapefile, so writes to column 0 are dropped; other writes grow
	 * storage first.
	 */
	public void setValueAt(Object value, int row, int col) {
		if (col == 0) {
			return;
		}

		ensureCapacity(row, col);
		((List) _dataValues.get(row)).set(col, value);
	}

	/**
	 * Missing rows are appended as empty lists. The default test uses col, not i: reading column 1
	 * on a fresh row fills slots 0 and 1 with TRUE, but reading column 3 first fills slots 0 to 3
	 * with null, leaving the flag null.
	 */
	public void ensureCapacity(int row, int col) {
		if (row >= _dataValues.size()) {
			for (int i = _dataValues.size(); i <= row; i++) {
				_dataValues.add(new ArrayList());
			}
		}

		List rowList = (List) _dataValues.get(row);
		if (rowList == null) {
			_dataValues.set(row, rowList = new ArrayList());
		}
		if (col >= rowList.size()) {
			for (int i = rowList.size(); i <= col; i++) {
				if (col == GENERATE_STRUCTURES_COL) {
					rowList.add(Boolean.TRUE);
				} else {
					rowList.add(null);
				}
			}
		}
	}

	/**
	 * Out-of-range cells give null; reading a value cell also grows storage as a side effect.
	 */
	public Object getValueAt(int row, int col) {
		if (row < 0 || row >= getRowCount()) {
			return null;
		}

		if (col < 0 || col >= getColumnCount()) {
			return null;
		}

		if (col == 0) {
			List dmgCats = getDamageCategories();
			return dmgCats.get(row);
		} else {
			ensureCapacity(row, col);
			return ((List) _dataValues.get(row)).get(col);
		}
	}

	public List getSelectedLandUseRecords() {
		int rowCount = getRowCount();

		List selectedItems = new ArrayList();

		for (int i = 0; i < rowCount; i++) {
			// A row counts as checked when its flag's text parses as true, so a null flag or FALSE
			// skips it.
			Object selectedObj = getValueAt(i, 1);

			if (selectedObj != null) {
				boolean selected = Boolean.parseBoolean(selectedObj.toString());

				if (selected) {
					Object dc = getValueAt(i, 0);
					if (dc != null) {
						LandUseImportRecord luir = new LandUseImportRecord();
						luir.setDamageCategory(dc.toString());
						// Only density is given an explicit 0.0 fallback.
						luir.setStructureDensity(RMAIO.parseDouble(getValueAt(i, 2), 0.0));
						luir.setOccupancyType((OccupancyType) getValueAt(i, 3));
						luir.setReplacementValue(RMAIO.parseDouble(getValueAt(i, 4)));
						luir.setContentValue(RMAIO.parseDouble(getValueAt(i, 5)));
						luir.setFoundationHeight(RMAIO.parseDouble(getValueAt(i, 6)));
						selectedItems.add(luir);
					}
				}
			}
		}

		return selectedItems;
	}

}
