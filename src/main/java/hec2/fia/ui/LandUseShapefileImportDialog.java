/*
 * Collects the inputs for building a structure inventory from a land use shapefile: an inventory
 * name, a shapefile, a terrain grid, the attribute field holding damage categories, and
 * per-category settings in a table. The caller passes shapefiles, terrain models, the inventory
 * and validators through the setters, then calls fillForm, which copies them into the combos and
 * label, so the setters must come first. Picking a shapefile resets the table model and refills
 * the field combo; picking a field hands it to the table model, which turns that field's distinct
 * values into rows.
 */
package hec2.fia.ui;

import com.rma.model.ManagerProxy;

import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeMap;
import hec.model.CommonDataList;
import hec.model.CommonDataListContainer;
import hec.model.DataListLoader;
import hec.model.DataStruct;

import hec2.fia.model.Inventory;
import hec2.fia.model.TerrainModelMap;
import hec2.fia.util.FiaI18n;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;

public class LandUseShapefileImportDialog extends JDialog {

	/**
	 * Controls are built here, so every widget field is non-null once construction ends; the title
	 * comes from localized text.
	 */
	public LandUseShapefileImportDialog(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		String title = FiaI18n.getI18n("Import.Inventory.LandUseShapefile.Window").getText();
		setTitle(title);

		buildControls();
	}

	/**
	 * {0} is filled with the inventory name by fillForm; until then the label shows the text with
	 * an empty name.
	 */
	MessageFormat _inventoryLabelFormat = new MessageFormat("Structure Inventory Name: {0}");
	Inventory _structureInventory;
	javax.swing.JTextField _inventoryNameTextField;

	private void buildControls() {
		// Panel to hold everything
		JPanel cp = new JPanel(new GridBagLayout());
		// The content pane has two rows: the form panel in row 0 takes all spare height (weighty
		// 1), and the command panel in row 1 only stretches sideways.
		getContentPane().setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = rma.swing.RmaInsets.INSETS0000;
		getContentPane().add(cp, gbc);

		ButtonCmdPanel cmdPanel = new ButtonCmdPanel(12);
		cmdPanel.addCmdPanelListener(createCmdPanelListener());

		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = rma.swing.RmaInsets.INSETS5555;
		getContentPane().add(cmdPanel, gbc);

		JLabel label;

		// Grid coordinates restart at 0,0 here because these controls go into cp, not the content
		// pane.
		_inventoryLabel = new JLabel(_inventoryLabelFormat.format(new String[] { "" }));

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = rma.swing.RmaInsets.INSETS5500;
		cp.add(_inventoryLabel, gbc);

		_inventoryNameTextField = new javax.swing.JTextField();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = rma.swing.RmaInsets.INSETS5505;
		cp.add(_inventoryNameTextField, gbc);

		label = new JLabel("Land Use Shapefile:");
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = rma.swing.RmaInsets.INSETS5500;
		cp.add(label, gbc);

		_shapefileComboBox = new JComboBox();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = rma.swing.RmaInsets.INSETS5505;
		cp.add(_shapefileComboBox, gbc);

		label = new JLabel("Terrain Grid:");
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = rma.swing.RmaInsets.INSETS5500;
		cp.add(label, gbc);

		_terrainGridComboBox = new JComboBox();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = rma.swing.RmaInsets.INSETS5505;
		cp.add(_terrainGridComboBox, gbc);

		// Spans both columns in row 3 with weighty 1, so the assignment table absorbs vertical
		// growth when the dialog is resized.
		JPanel dataAssignmentPanel = new JPanel(new GridBagLayout());
		dataAssignmentPanel.setBorder(BorderFactory.createTitledBorder("Data Assignments"));
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = rma.swing.RmaInsets.INSETS5505;
		cp.add(dataAssignmentPanel, gbc);

		label = new JLabel("Damage Category:");
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = rma.swing.RmaInsets.INSETS5500;
		dataAssignmentPanel.add(label, gbc);

		_damageCategoryComboBox = new JComboBox();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = rma.swing.RmaInsets.INSETS5505;
		dataAssignmentPanel.add(_damageCategoryComboBox, gbc);

		// Fixes the preferred viewport height at ten rows so pack sizes the scroll pane the same
		// however many categories exist; with a 16-pixel row height that is 160 pixels.
		table = new rma.swing.RmaJTable() {
			@Override
			public Dimension getPreferredScrollableViewportSize() {
				Dimension d = super.getPreferredScrollableViewportSize();
				d.height = 10 * super.getRowHeight();
				return d;
			}
		};

		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = rma.swing.RmaInsets.INSETS5555;
		dataAssignmentPanel.add(new javax.swing.JScrollPane(table), gbc);

		_importTableModel = new LandUseShapefileImportTableModel();
		table.setModel(_importTableModel);

		// Column 1 is the Boolean generate flag, so it gets a check box editor; the column 3
		// editor needs the occupancy types and is set later in fillForm.
		table.setMlHeaderRenderer();
		table.setCheckBoxCellEditor(1);

		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				_canceled = true;
			}
		});

		LandUseShapefileListener listener = new LandUseShapefileListener();
		_shapefileComboBox.addActionListener(listener);

		LandUseFieldDescriptorListener dmgCatListener = new LandUseFieldDescriptorListener();
		_damageCategoryComboBox.addActionListener(dmgCatListener);
	}

	/**
	 * Creates the listener for the lower command panel buttons. Cancel closes the dialog as
	 * canceled; OK runs the validators and closes the dialog only if all of them pass.
	 * 
	 * @return the listener
	 */
	protected ButtonCmdPanelListener createCmdPanelListener() {
		return new ButtonCmdPanelListener() {
			public void buttonCmdActionPerformed(ActionEvent e) {
				switch (e.getID()) {
				case 4:
					_canceled = true;
					setVisible(false);
					break;
				case 8:
					_canceled = false;
					// Validators run in list order; the first IOException has its message posted
					// and returns early, leaving the dialog open with _canceled already false.
					for (Validator validator : _validators) {
						try {
							validator.isValid(LandUseShapefileImportDialog.this);
						} catch (IOException ioe) {
							rma.util.RMAIO.postError(LandUseShapefileImportDialog.this, ioe.getMessage());
							return;
						}
					}
					setVisible(false);
					break;

				default:
					break;
				}
			}
		};
	}

	/**
	 * Any selection that is not a shapefile map, such as an empty entry, is passed on as null,
	 * which empties the field combo and the table.
	 */
	private class LandUseShapefileListener implements ActionListener, ItemListener {
		public LandUseShapefileListener() {
		}

		private void changed() {
			Object obj = _shapefileComboBox.getSelectedItem();

			AiShapeMap map = null;
			if (obj instanceof AiShapeMap) {
				map = (AiShapeMap) obj;
			}
			updateDataAssignmentFields(map);
		}

		public void itemStateChanged(ItemEvent e) {
			changed();
		}

		public void actionPerformed(ActionEvent e) {
			changed();
		}
	}

	/**
	 * Raised while updateDataAssignmentFields swaps the field combo's model, so selection events
	 * fired by that swap do not reach the table model.
	 */
	private boolean _dataChanging = false;

	private class LandUseFieldDescriptorListener implements ActionListener, ItemListener {
		public LandUseFieldDescriptorListener() {
		}

		/**
		 * Only a field descriptor is forwarded; a null selection leaves the table model's
		 * descriptor as it was, which right after a shapefile change is already null.
		 */
		private void changed() {
			if (_dataChanging) {
				return;
			}
			Object obj = _damageCategoryComboBox.getSelectedItem();

			AiShapeFieldDescriptor fd = null;
			if (obj instanceof AiShapeFieldDescriptor) {
				fd = (AiShapeFieldDescriptor) obj;
				_importTableModel.setShapeFileFieldDescriptor(fd);
			}
		}

		public void itemStateChanged(ItemEvent e) {
			changed();
		}

		public void actionPerformed(ActionEvent e) {
			changed();
		}
	}

	private void updateDataAssignmentFields(AiShapeMap map) {
		// The descriptor is cleared before the new map is set because setShapeFile fires a data
		// change that computes rows; in the other order the old field would be looked up in the
		// new map.
		_dataChanging = true;

		_importTableModel.setShapeFileFieldDescriptor(null);
		_importTableModel.setShapeFile(map);

		List fieldDescriptors = map != null ? map.getFieldDescriptors() : new ArrayList();
		_damageCategoryComboBox.setModel(new rma.swing.list.RmaListModel(true, fieldDescriptors));

		// The guard drops before the selection reset, but index -1 selects nothing, so no
		// descriptor is passed on and the user must pick a field.
		_dataChanging = false;
		_damageCategoryComboBox.setSelectedIndex(-1);
	}

	/**
	 * True after Cancel or a window close, false after OK passes all validators; it starts false.
	 */
	boolean _canceled = false;

	public boolean isCanceled() {
		return _canceled;
	}

	public void setLandUseShapefiles(List landUseShapefiles) {
		_landuseShapefiles = landUseShapefiles;
	}

	JComboBox _shapefileComboBox;

	public AiShapeMap getSelectedLandUseFile() {
		Object obj = _shapefileComboBox.getSelectedItem();
		return obj instanceof AiShapeMap ? (AiShapeMap) obj : null;
	}

	List _landuseShapefiles;

	public void setTerrainModels(List terrainModels) {
		_terrainModels = terrainModels;
	}

	public void setInventory(Inventory inventory) {
		_structureInventory = inventory;
	}

	JComboBox _terrainGridComboBox;
	List _terrainModels;

	JComboBox _damageCategoryComboBox;
	LandUseShapefileImportTableModel _importTableModel;

	javax.swing.JLabel _inventoryLabel;
	rma.swing.RmaJTable table;

	public List getSelectedLandUseRecords() {
		return _importTableModel.getSelectedLandUseRecords();
	}

	public AiShapeFieldDescriptor getSelectedDamageCategoryFieldDescriptor() {
		return (AiShapeFieldDescriptor) _damageCategoryComboBox.getSelectedItem();
	}

	/**
	 * The default is an empty list, so OK with no validators simply closes the dialog.
	 */
	List<Validator> _validators = java.util.Collections.EMPTY_LIST;

	public void setValidators(List<Validator> validators) {
		// A null list is ignored and the current validators stay; otherwise the list is copied, so
		// later changes by the caller do not affect this dialog.
		if (validators == null) {
			return;
		}
		_validators = new java.util.ArrayList(validators);
	}

	public String getSelectedInventoryName() {
		return _inventoryNameTextField.getText();
	}

	public TerrainModelMap getSelectedTerrainModel() {
		Object obj = _terrainGridComboBox.getSelectedItem();

		// Empty string and null both mean no grid; a ManagerProxy is unwrapped to its manager, and
		// anything that is still not a TerrainModelMap gives null.
		if (obj == null || obj.equals("")) {
			return null;
		}

		if (obj instanceof ManagerProxy) {
			obj = ((ManagerProxy) obj).getManager();
		}
		if (obj instanceof TerrainModelMap) {
			return (TerrainModelMap) obj;
		}
		return null;
	}

	/**
	 * A validator accepts by returning and rejects by throwing an IOException, whose message is
	 * shown to the user while the dialog stays open.
	 */
	public interface Validator {
		public void isValid(LandUseShapefileImportDialog dialog) throws IOException;
	}

	public void fillForm() {
		// Replaces the combo models wholesale, so earlier selections are lost; the label uses an
		// empty name when no inventory has been set.
		String inventoryName = _structureInventory != null ? _structureInventory.getName() : "";

		String label = _inventoryLabelFormat.format(new String[] { inventoryName });
		_inventoryLabel.setText(label);

		if (_landuseShapefiles != null) {
			_shapefileComboBox.setModel(new rma.swing.list.RmaListModel(true, _landuseShapefiles));
		}

		if (_terrainModels != null) {
			_terrainGridComboBox.setModel(new rma.swing.list.RmaListModel(true, _terrainModels));
		}

		// Occupancy types come from the common data list and become column 3's editor choices; the
		// chosen object is stored as that cell's value, which the table model later casts to an
		// occupancy type.
		CommonDataListContainer cdlc = DataListLoader.getDataListLoader();
		CommonDataList cdl = cdlc.getCommonDataList("hec2.fia.model.OccupancyType");
		DataStruct[] dataObjects = cdl.getObjectArray();

		table.setComboBoxEditor(3, dataObjects, true);
	}

	/**
	 * Shows the dialog without calling fillForm, so all combos and the table start empty.
	 */
	public static void main(String[] args) {

		LandUseShapefileImportDialog dlg = new LandUseShapefileImportDialog(new javax.swing.JFrame(), true);
		dlg.setLocation(500, 500);
		dlg.pack();
		dlg.setVisible(true);
	}
}
