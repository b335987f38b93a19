/*
 * Gathers the choices for importing an impact area set from a polygon shapefile and hands them out
 * through the public getters. Choosing a shapefile in the combo runs readShapefile, which loads
 * all its features and fills the name-field combo with the attributes other than the geometry.
 * Choosing a field runs fillFeatures, which lists that field's distinct values in a checkbox
 * table, all ticked. Both steps share _features, the features of the file read last. Call
 * setDefaultShapefilePaths to offer files and setSearchableShapefilePathsProvider to enable
 * Browse.
 */
package hec2.fia.impactarea.iaimport.ui;

import com.rma.io.RmaFile;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.table.AbstractTableModel;

import org.geotools.data.DataStore;
import org.geotools.data.FileDataStoreFinder;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.util.RMAIO;

/**
 * Chooses what to import as a new impact area set: its name, the polygon shapefile (one of the
 * study's, or one found with Browse), the attribute that names each impact area, and which of
 * the named impact areas to import.
 */
public class ImportImpactAreaPanel extends JPanel
{
	/** Supplies shapefiles: those of the study, or those the user picks. */
	public interface ShapefilePathProvider
	{
		/**
		 * May return an empty list; callers add whatever it returns to the shapefile combo without
		 * filtering.
		 */
		List<RmaFile> getShapeFiles();
	}

	private final RmaJTextField _nameField = new RmaJTextField();
	private final JComboBox _shapefileCombo = new JComboBox();
	private final JButton _browseButton = new JButton("Browse...");
	private final JComboBox _fieldCombo = new JComboBox();
	private final FeatureTableModel _featureModel = new FeatureTableModel();
	private final RmaJTable _featureTable = new RmaJTable(this);
	/**
	 * Null until set; browse can only run once it is set, since the button stays disabled until
	 * then.
	 */
	private ShapefilePathProvider _searchableProvider;
	/**
	 * Every feature of the chosen shapefile, replaced on each readShapefile; fillFeatures reads
	 * the names from it.
	 */
	private List<SimpleFeature> _features = new ArrayList<SimpleFeature>();

	public ImportImpactAreaPanel()
	{
		super(new GridBagLayout());
		add(new JLabel("Emergency Planning Zone Set Name:"), gbc(0, 0, 1, 0.0, 0.0, GridBagConstraints.NONE));
		add(_nameField, gbc(1, 0, 2, 1.0, 0.0, GridBagConstraints.HORIZONTAL));
		add(new JLabel("Shapefile:"), gbc(0, 1, 1, 0.0, 0.0, GridBagConstraints.NONE));
		add(_shapefileCombo, gbc(1, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL));
		add(_browseButton, gbc(2, 1, 1, 0.0, 0.0, GridBagConstraints.NONE));
		add(new JLabel("Name Field:"), gbc(0, 2, 1, 0.0, 0.0, GridBagConstraints.NONE));
		add(_fieldCombo, gbc(1, 2, 2, 1.0, 0.0, GridBagConstraints.HORIZONTAL));
		_featureTable.setModel(_featureModel);
		// Column 0 holds the Import checkbox, the only column FeatureTableModel lets the user
		// edit.
		_featureTable.setCheckBoxCellEditor(0);
		_featureTable.setAddRemoveEnabled(false);
		_featureTable.getColumnModel().getColumn(0).setMaxWidth(60);
		_featureTable.setPreferredScrollableViewportSize(new Dimension(350, 200));
		GridBagConstraints table = gbc(0, 3, 3, 1.0, 1.0, GridBagConstraints.BOTH);
		table.insets = RmaInsets.INSETS5555;
		add(_featureTable.getScrollPane(), table);

		// Shows only the file name of each RmaFile item instead of its full path; other values are
		// shown as they are.
		_shapefileCombo.setRenderer(new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected,
				boolean focus)
			{
				Object shown = value instanceof RmaFile ? ((RmaFile) value).getName() : value;
				return super.getListCellRendererComponent(list, shown, index, selected, focus);
			}
		});
		// Selections made by setDefaultShapefilePaths and browse also go through this listener and
		// reread the file; a new field only rebuilds the table from the features already loaded.
		_shapefileCombo.addActionListener(e -> readShapefile());
		_fieldCombo.addActionListener(e -> fillFeatures());
		_browseButton.setEnabled(false);
		_browseButton.addActionListener(e -> browse());
	}

	private static GridBagConstraints gbc(int x, int y, int width, double weightx, double weighty, int fill)
	{
		// Every cell is one row high, anchored to the top left, with the shared insets; the
		// feature table later replaces them with INSETS5555.
		return new GridBagConstraints(x, y, width, 1, weightx, weighty, GridBagConstraints.NORTHWEST, fill,
			RmaInsets.INSETS5505, 0, 0);
	}

	/** Where Browse finds more shapefiles; Browse is offered only with one. */
	public void setSearchableShapefilePathsProvider(ShapefilePathProvider provider)
	{
		_searchableProvider = provider;
		_browseButton.setEnabled(provider != null);
	}

	/** The shapefiles offered first; the first of them is chosen. */
	public void setDefaultShapefilePaths(ShapefilePathProvider provider)
	{
		// Replaces the offered files rather than adding to them.
		_shapefileCombo.removeAllItems();
		for (RmaFile file : provider.getShapeFiles())
			_shapefileCombo.addItem(file);
		// Selecting the first file reads it through the combo listener; with no files the combo
		// stays empty.
		if (_shapefileCombo.getItemCount() > 0)
			_shapefileCombo.setSelectedIndex(0);
	}

	private void browse()
	{
		List<RmaFile> files = _searchableProvider.getShapeFiles();
		// Files are appended without checking for ones already listed, and the last one picked
		// becomes the selection. A cancelled chooser gives an empty list and leaves the selection
		// alone.
		for (RmaFile file : files)
			_shapefileCombo.addItem(file);
		if (!files.isEmpty())
			_shapefileCombo.setSelectedItem(files.get(files.size() - 1));
	}

	/** Reads the features and attribute names of the chosen shapefile; its NAME field is chosen when it has one. */
	private void readShapefile()
	{
		// Clearing first means a missing file leaves an empty table rather than the previous
		// file's names.
		_features = new ArrayList<SimpleFeature>();
		_fieldCombo.removeAllItems();
		RmaFile file = getImpactAreaShapefileName();
		if (file == null)
		{
			fillFeatures();
			return;
		}
		try
		{
			DataStore store = FileDataStoreFinder.getDataStore(file);
			if (store == null)
				throw new IOException(file.getName() + " is not a shapefile.");
			// A shapefile store holds one feature type, so the first name is taken.
			String type = store.getTypeNames()[0];
			SimpleFeatureType schema = store.getSchema(type);
			SimpleFeatureIterator it = store.getFeatureSource(type).getFeatures().features();
			while (it.hasNext())
				_features.add(it.next());
			it.close();
			store.dispose();
			// Kept out of the name choices below.
			String geometry = schema.getGeometryDescriptor() != null ? schema.getGeometryDescriptor().getLocalName() : null;
			Object preferred = null;
			for (AttributeDescriptor d : schema.getAttributeDescriptors())
			{
				if (d.getLocalName().equals(geometry))
					continue;
				_fieldCombo.addItem(d.getLocalName());
				// Matched without regard to case; if several match, the last one wins. Without a
				// match the first attribute added stays selected.
				if ("NAME".equalsIgnoreCase(d.getLocalName()))
					preferred = d.getLocalName();
			}
			if (preferred != null)
				_fieldCombo.setSelectedItem(preferred);
		}
		catch (IOException ex)
		{
			// The steps below still run after an error, with whatever features were read.
			RMAIO.postError(this, ex.getMessage());
		}
		// Only an empty name is filled in, so a name the user typed is kept.
		if (_nameField.getText().trim().isEmpty())
			_nameField.setText(RMAIO.getFileNameNoExtension(file.getName()));
		fillFeatures();
	}

	/** Lists the distinct values of the name field, all chosen for import. */
	private void fillFeatures()
	{
		String field = getImpactAreaField();
		List<String> names = new ArrayList<String>();
		// A null field, as with an empty field combo, gives an empty table.
		for (int i = 0; field != null && i < _features.size(); i++)
		{
			Object value = _features.get(i).getAttribute(field);
			// Keeps the first occurrence of each value's text and skips nulls: the values A, B, A,
			// null give the rows A and B, each ticked.
			if (value != null && !names.contains(value.toString()))
				names.add(value.toString());
		}
		_featureModel.setNames(names);
	}

	public String getImpactAreaName()
	{
		return _nameField.getText().trim();
	}

	public RmaFile getImpactAreaShapefileName()
	{
		Object item = _shapefileCombo.getSelectedItem();
		return item instanceof RmaFile ? (RmaFile) item : null;
	}

	public String getImpactAreaField()
	{
		Object item = _fieldCombo.getSelectedItem();
		return item != null ? item.toString() : null;
	}

	/** Each impact area name with whether it is to be imported. */
	public Map<String, Boolean> getSelectedFeaturesToImport()
	{
		// Stores a checkbox edit still in progress, so the last click counts.
		_featureTable.commitEdit(true);
		// A copy in table order, so changes by the caller don't reach the model.
		return new LinkedHashMap<String, Boolean>(_featureModel._selected);
	}

	private static class FeatureTableModel extends AbstractTableModel
	{
		/**
		 * Row order; _selected is keyed by the same names, and fillFeatures passes them distinct
		 * so each row has its own entry.
		 */
		private final List<String> _names = new ArrayList<String>();
		private final Map<String, Boolean> _selected = new LinkedHashMap<String, Boolean>();

		void setNames(List<String> names)
		{
			_names.clear();
			_names.addAll(names);
			_selected.clear();
			for (String name : names)
				_selected.put(name, Boolean.TRUE);
			fireTableDataChanged();
		}

		public int getRowCount()
		{
			return _names.size();
		}

		public int getColumnCount()
		{
			return 2;
		}

		public String getColumnName(int col)
		{
			return col == 0 ? "Import" : "Emergency Planning Zone";
		}

		public Class getColumnClass(int col)
		{
			return col == 0 ? Boolean.class : String.class;
		}

		public boolean isCellEditable(int row, int col)
		{
			return col == 0;
		}

		public Object getValueAt(int row, int col)
		{
			return col == 0 ? _selected.get(_names.get(row)) : _names.get(row);
		}

		public void setValueAt(Object value, int row, int col)
		{
			if (col == 0)
				_selected.put(_names.get(row), Boolean.TRUE.equals(value));
		}
	}
}
