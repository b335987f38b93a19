package hec2.fia.ui.action;

import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeMap;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Base of the imports that read the polygons of a shapefile of the study's maps, with one of its
 * columns picked by the user.
 */
public abstract class PolygonShapefileImportAction extends ImportFromShapefileAction {

	protected PolygonShapefileImportAction(String methodName) {
		super("", null, methodName);
	}

	/**
	 * A combo box of the polygon shapefiles found by actionPerformed().
	 */
	protected JComboBox<AiShapeMap> createShapefileCombo() {
		// Each element of the list must be an AiShapeMap, or toArray throws ArrayStoreException.
		return new JComboBox<AiShapeMap>(getAvailableShapefileGlyphs().toArray(new AiShapeMap[0]));
	}

	/**
	 * A combo box of the columns of the shapefile picked in the shapefile combo box, kept up to date
	 * with it.
	 */
	protected static JComboBox<AiShapeFieldDescriptor> createFieldCombo(JComboBox<AiShapeMap> shapefileCombo) {
		JComboBox<AiShapeFieldDescriptor> fieldCombo = new JComboBox<AiShapeFieldDescriptor>();
		// Each new pick in the shapefile combo box replaces the columns with those of that
		// shapefile.
		shapefileCombo.addActionListener(evt -> fillFields(shapefileCombo, fieldCombo));
		// The first fill is done by hand, since no event fires for the shapefile selected at
		// start.
		fillFields(shapefileCombo, fieldCombo);
		return fieldCombo;
	}

	private static void fillFields(JComboBox<AiShapeMap> shapefileCombo, JComboBox<AiShapeFieldDescriptor> fieldCombo) {
		// Cleared first so columns of an earlier pick never remain; with no shapefile the list
		// stays empty.
		fieldCombo.removeAllItems();
		AiShapeMap map = (AiShapeMap) shapefileCombo.getSelectedItem();
		if (map == null) {
			return;
		}
		for (AiShapeFieldDescriptor fd : map.getFieldDescriptors()) {
			fieldCombo.addItem(fd);
		}
	}

	/**
	 * Adds a row of the form: the label, then the field stretched across the rest.
	 */
	protected static void addRow(JPanel panel, int row, String label, JComponent field) {
		// The label column has no weight; the field's weight of 1 and horizontal fill give it all
		// the extra width.
		panel.add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		panel.add(field, new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
	}

	/**
	 * Only polygon shapefiles (types 5, 15 and 25) are offered.
	 */
	@Override
	protected List<ShapefileFilter> getShapefileFilters() {
		List<ShapefileFilter> filters = new ArrayList<ShapefileFilter>();
		filters.add(new ShapefileFilter() {
			@Override
			public boolean accept(AiShapeMap map) {
				// In the ESRI shapefile format these are Polygon, PolygonZ and PolygonM.
				return map.getType() == 5 || map.getType() == 15 || map.getType() == 25;
			}
		});
		return filters;
	}
}
