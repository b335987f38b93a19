/*
 * Collects the settings for building a structure inventory from a point or polygon shapefile: the
 * inventory name, the shapefile, and which field supplies each structure attribute. Each time a
 * shapefile is selected, fillAssignments rebuilds the table with one row per attribute. Row i
 * stands for attribute index i, and a field whose name matches is assigned to it. OK commits any
 * open cell edit, requires a shapefile, and runs the validators. It closes only when every
 * validator passes. getDataAssignmentMaps turns the table into a map from attribute index to
 * shapefile field.
 */
package hec2.fia.ui;

import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeMap;

import hec2.fia.io.PointPolygonInventoryGenerator;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.table.RmaTableModel;

/**
 * Chooses how an inventory is made from a parcel (polygon) or point shapefile: the inventory's
 * name, the shapefile, and for each structure attribute the shapefile field it is read from
 * (keys are the attribute indices of PointPolygonInventoryGenerator). OK runs the validators and
 * closes only when they all pass; callers check isCanceled.
 */
public class ParcelMapImportDialog extends JDialog
{
	/** Checks the dialog's entries; throws with the message to show when they are not valid. */
	public interface Validator
	{
		void isValid(ParcelMapImportDialog dialog) throws IOException;
	}

	/**
	 * Table value for an attribute with no field; getDataAssignmentMaps skips it because it is a
	 * String, not a field descriptor.
	 */
	private static final String NONE = "";
	private final RmaJTextField _inventoryName = new RmaJTextField();
	private final JComboBox _shapefileCombo = new JComboBox();
	private final RmaJTable _assignmentTable = new RmaJTable(this);
	/**
	 * Only the Shapefile Field column is editable.
	 */
	private final RmaTableModel _assignmentModel = new RmaTableModel(new String[] {"Structure Attribute", "Shapefile Field"},
		new Object[0][], new boolean[] {false, true});
	private List _shapefiles = new ArrayList();
	private List<Validator> _validators = new ArrayList<Validator>();
	private boolean _canceled = true;

	public ParcelMapImportDialog(Frame parent, boolean modal)
	{
		super(parent, modal);
		buildControls();
	}

	private void buildControls()
	{
		getContentPane().setLayout(new GridBagLayout());
		getContentPane().add(new JLabel("Inventory Name:"), gbc(0, 0, 1, 0.0, 0.0, GridBagConstraints.NONE));
		getContentPane().add(_inventoryName, gbc(1, 0, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL));
		getContentPane().add(new JLabel("Shapefile:"), gbc(0, 1, 1, 0.0, 0.0, GridBagConstraints.NONE));
		getContentPane().add(_shapefileCombo, gbc(1, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL));
		_assignmentTable.setModel(_assignmentModel);
		// The rows can't be added or removed, so row i always matches attribute index i.
		_assignmentTable.setAddRemoveEnabled(false);
		_assignmentTable.setPreferredScrollableViewportSize(new Dimension(420, 250));
		getContentPane().add(_assignmentTable.getScrollPane(), gbc(0, 2, 2, 1.0, 1.0, GridBagConstraints.BOTH));
		// Changing the shapefile rebuilds the table and discards the assignments made for the
		// previous file.
		_shapefileCombo.addActionListener(e -> fillAssignments());

		ButtonCmdPanel cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK_BUTTON | ButtonCmdPanel.CANCEL_BUTTON);
		cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				if (e.getID() == ButtonCmdPanel.OK_BUTTON)
					okAction();
				else
					cancelAction();
			}
		});
		GridBagConstraints c = gbc(0, 3, 2, 1.0, 0.0, GridBagConstraints.HORIZONTAL);
		c.insets = RmaInsets.INSETS5555;
		getContentPane().add(cmdPanel, c);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				cancelAction();
			}
		});
	}

	private static GridBagConstraints gbc(int x, int y, int width, double weightx, double weighty, int fill)
	{
		return new GridBagConstraints(x, y, width, 1, weightx, weighty, GridBagConstraints.NORTHWEST, fill,
			RmaInsets.INSETS5505, 0, 0);
	}

	/** The shapefiles (AiShapeMap) to choose from. */
	public void setParcelShapefiles(List shapefiles)
	{
		_shapefiles = shapefiles != null ? shapefiles : new ArrayList();
	}

	public void setSelectedInventoryName(String name)
	{
		_inventoryName.setText(name);
	}

	public void setInnventoryNameTextFieldEnabled(boolean enabled)
	{
		_inventoryName.setEnabled(enabled);
	}

	public void setValidators(List<Validator> validators)
	{
		_validators = validators != null ? validators : new ArrayList<Validator>();
	}

	/** Lists the shapefiles and assigns the fields of the first one. */
	public void fillForm()
	{
		_shapefileCombo.removeAllItems();
		for (Object shapefile : _shapefiles)
			_shapefileCombo.addItem(shapefile);
		if (_shapefileCombo.getItemCount() > 0)
			_shapefileCombo.setSelectedIndex(0);
		// Called explicitly so the table is rebuilt even when no selection event fires, as with an
		// empty list.
		fillAssignments();
	}

	/** One row for each structure attribute; a field whose name matches the attribute is assigned to it. */
	private void fillAssignments()
	{
		AiShapeMap map = getSelectedParcelShapeFile();
		List<AiShapeFieldDescriptor> fields = map != null ? map.getFieldDescriptors() : new ArrayList<AiShapeFieldDescriptor>();
		// Rows are replaced in attribute order, so a row's index is the attribute index that
		// getDataAssignmentMaps uses as its key.
		_assignmentModel.getDataVector().clear();
		String[] attributes = PointPolygonInventoryGenerator.ATTRIBUTE_NAMES;
		for (int i = 0; i < attributes.length; i++)
		{
			Vector row = new Vector();
			row.add(attributes[i]);
			row.add(matchingField(attributes[i], i, fields));
			_assignmentModel.getDataVector().add(row);
		}
		List<Object> items = new ArrayList<Object>();
		// NONE comes first in the editor's choices, so a field can be unassigned.
		items.add(NONE);
		items.addAll(fields);
		_assignmentTable.setComboBoxEditor(1, items.toArray());
		_assignmentModel.fireTableDataChanged();
	}

	private static Object matchingField(String attribute, int index, List<AiShapeFieldDescriptor> fields)
	{
		// The first field in the shapefile's order whose normalized name matches wins. The
		// structure-id attribute also accepts a field named ID, STRUCTID or NAME, so a field
		// called Struct_Id becomes STRUCTID and is assigned.
		String wanted = normalize(attribute);
		for (AiShapeFieldDescriptor field : fields)
		{
			String name = normalize(field.getName());
			if (name.equals(wanted) || (index == PointPolygonInventoryGenerator.STRUCTURE_ID
				&& (name.equals("ID") || name.equals("STRUCTID") || name.equals("NAME"))))
				return field;
		}
		return NONE;
	}

	private static String normalize(String name)
	{
		// Drops every character that is not a letter or digit and uppercases the rest: "year
		// built" and YEAR_BUILT both become YEARBUILT. A null name gives an empty string.
		return name == null ? "" : name.replaceAll("[^A-Za-z0-9]", "").toUpperCase(Locale.ROOT);
	}

	private void okAction()
	{
		// Stores a cell still being edited, so the validators see the value shown on screen.
		_assignmentTable.commitEdit(true);
		if (getSelectedParcelShapeFile() == null)
		{
			JOptionPane.showMessageDialog(this, "Choose a shapefile.", getTitle(), JOptionPane.WARNING_MESSAGE);
			return;
		}
		// The validators run in list order; the first one that throws shows its message and keeps
		// the dialog open.
		for (Validator validator : _validators)
		{
			try
			{
				validator.isValid(this);
			}
			catch (IOException ex)
			{
				JOptionPane.showMessageDialog(this, ex.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		_canceled = false;
		setVisible(false);
	}

	private void cancelAction()
	{
		_canceled = true;
		setVisible(false);
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	public String getSelectedInventoryName()
	{
		return _inventoryName.getText().trim();
	}

	public AiShapeMap getSelectedParcelShapeFile()
	{
		Object item = _shapefileCombo.getSelectedItem();
		return item instanceof AiShapeMap ? (AiShapeMap) item : null;
	}

	/** Attribute index (an Integer, see PointPolygonInventoryGenerator) to the shapefile field assigned to it. */
	public Map getDataAssignmentMaps()
	{
		Map<Integer, AiShapeFieldDescriptor> map = new HashMap<Integer, AiShapeFieldDescriptor>();
		for (int row = 0; row < _assignmentModel.getRowCount(); row++)
		{
			// Only rows holding a field descriptor get a key; attributes left at NONE are absent
			// from the map.
			Object field = _assignmentModel.getValueAt(row, 1);
			if (field instanceof AiShapeFieldDescriptor)
				map.put(Integer.valueOf(row), (AiShapeFieldDescriptor) field);
		}
		return map;
	}
}
