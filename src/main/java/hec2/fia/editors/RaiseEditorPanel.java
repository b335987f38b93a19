/*
 * Editor panel for raising the selected structures of a non-structural measure, either by one
 * global height for all of them or by individual heights typed into a table. It shows the
 * manager's name read-only, a titled box holding the global-height radio, its decimal field and
 * the individual radio, and a table backed by NonStructuralDepthTableModel. setData gives the
 * manager, structure ids and project to the model and resets the global field. savePanel commits
 * either the table or the global value into the manager's measures and marks the manager modified.
 * An item listener keeps the table model and the field's editability in step with the individual
 * radio, which starts selected.
 */
package hec2.fia.editors;

import com.rma.model.Project;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;

import hec2.fia.model.FiaProject;
import hec2.fia.model.NonStructuralManager;
import hec2.fia.model.NonStructuralMeasure;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJLabel;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.util.RMAConst;

public class RaiseEditorPanel extends AbstractEditorPanel {

	/**
	 * Read-only display of the manager's name, set in setData and cleared in clearPanel.
	 */
	JTextField _nonStructuralMeasure;
	RmaJTable _structureTable;
	NonStructuralDepthTableModel _tableModel;
	NonStructuralManager _nonStructuralManager;
	/**
	 * Global height applied to every selected structure when the global radio is chosen.
	 */
	RmaJDecimalField _globalValueText;
	/**
	 * Structure ids from setData; savePanel does nothing while these or the manager are null.
	 */
	long[] _structureIds;
	
	RmaJRadioButton _globalHeightRadio;
	RmaJRadioButton _individualHeightRadio;

	/**
	 * Constructor
	 */
	public RaiseEditorPanel() {
		buildControls();
	}

	/**
	 * This method lays out all of the controls.
	 */
	private void buildControls() {
		// One constraints object is reused for the outer layout and all three inner panels, so
		// each add sets every field again. Outer rows are 0 for the name, 1 for the global-height
		// box and 2 for the table panel, which alone takes extra height.
		GridBagConstraints gbc = new GridBagConstraints();
		setLayout(new GridBagLayout());
		
		JPanel topPanel = new JPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0000;
		add(topPanel, gbc);

		RmaJLabel label = new RmaJLabel ("Modified Inventory:");
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5500;
		topPanel.add(label, gbc);
		
		_nonStructuralMeasure = new RmaJTextField();
		_nonStructuralMeasure.setEditable(false);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		topPanel.add(_nonStructuralMeasure, gbc);
		
		//
		// Panel for holding the global raise height controls
		//
		JPanel middlePanel = new JPanel(new GridBagLayout());
		middlePanel.setBorder(BorderFactory.createTitledBorder("Raise selected structures by:"));
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(middlePanel, gbc);
		
		_globalHeightRadio = new RmaJRadioButton("Global Height:");
		_globalHeightRadio.setMargin(RmaInsets.INSETS0000);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5550;
		middlePanel.add(_globalHeightRadio, gbc);
		
		// Create the text field
		_globalValueText = new RmaJDecimalField();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5550;
		middlePanel.add(_globalValueText, gbc);

		_individualHeightRadio = new RmaJRadioButton("Assign individually");
		_individualHeightRadio.setMargin(RmaInsets.INSETS0000);
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		middlePanel.add(_individualHeightRadio, gbc);
		
		//
		// Panel for holding the table for setting individual heights
		//
		JPanel bottomPanel = new JPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5555;
		add(bottomPanel, gbc);
		
		_tableModel = new NonStructuralDepthTableModel();

		_structureTable = new RmaJTable(this);
		_structureTable.setModel(_tableModel);
		// Only columns 2 and 3 get double cell editors.
		_structureTable.setDoubleCellEditor(2, true);
		_structureTable.setDoubleCellEditor(3, true);
		_structureTable.setAddRemoveEnabled(false);
		_structureTable.setUnitsHeaderRenderer();
		_structureTable.setPreferredScrollableViewportSize(new Dimension(450,250));
		
		JScrollPane sp = new JScrollPane(_structureTable);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5555;
		bottomPanel.add(sp, gbc);
		
		// itemStateChanged fires on both selection and deselection, so reading isSelected covers
		// both radios. Individual mode turns on the model's per-structure assignment and makes the
		// global field read-only, and global mode reverses both.
		_individualHeightRadio.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				boolean selected = _individualHeightRadio.isSelected();
				_tableModel.setAssignHeightsIndividually(selected);
				_globalValueText.setEditable(!selected);
			}
		});
		
		ButtonGroup bg = new ButtonGroup();
		bg.add(_globalHeightRadio);
		bg.add(_individualHeightRadio);
		// Selecting after the listener is attached fires an item event, so the model and the field
		// start in individual mode.
		_individualHeightRadio.setSelected(true);
	}
	
	public boolean savePanel(NamedType nt) {
		// Before setData has run there is nothing to save; true is returned without marking
		// anything modified.
		if (_nonStructuralManager == null || _structureIds == null) {
			return true;
		}
		FiaProject p = (FiaProject)_nonStructuralManager.getProject();
		StructureManager sm = (StructureManager)p.getCommonDataList("hec2.fia.model.Structure");
		// Pushes any cell edit in progress into the model before its values are read.
		_structureTable.commitEdit(true);
		try {
			if (_individualHeightRadio.isSelected()) {
				// The model's own result is returned, so a false from commitData is passed on to
				// the caller.
				return _tableModel.commitData();
			}
			else {
				ParamDouble pd = _globalValueText.getParamValue();
				// An empty field is read as negative infinity.
				double dvalue = (pd != null ? pd.getValue() : Double.NEGATIVE_INFINITY);
				for (int i = 0; i < _structureIds.length; i++) {
					long sid = _structureIds[i];
					NonStructuralMeasure nsm = _nonStructuralManager.getNonStructuralMeasure(sid);
					// A structure is updated when the value is valid or it already has a measure,
					// and a new measure is created only for a valid value. Example: for ids 5 and
					// 6, where only 5 has a measure and the value is valid, 6 gets a new measure
					// named after its structure (or an empty name) and both get the value; with an
					// invalid value only 5 is updated.
					if (RMAConst.isValidValue(dvalue) || nsm != null) {
						if (RMAConst.isValidValue(dvalue) && nsm == null) {
							nsm = _nonStructuralManager.createNonStructuralMeasure(sid);
							Structure s = (Structure)sm.getObject(sid);
							nsm.setName(s != null ? s.getName() : "");
						}
						nsm.setElevation(dvalue);
						// Repaints once for each structure that was updated.
						_structureTable.repaint();
					}
				}
				return true;
			}
		}
		finally {
			// Runs on both paths, even when commitData returns false or throws.
			_nonStructuralManager.setModified(true);
		}
	}

	/**
	 * Clears the table and the measure name field
	 */
	public void clearPanel() {
		// An empty id array, not null, empties the table.
		_tableModel.setStructureIds(new long[0]);
		_nonStructuralMeasure.setText("");
	}

	/**
	 * Nothing is loaded from the NamedType; data arrives through setData.
	 */
	@Override
	public void fillPanel(NamedType dobj) {}

	/**
	 * Receives the non-structural manager and the selected structures
	 */
	public void setData(NonStructuralManager nsm, long[] structureIds) {
		_nonStructuralManager = nsm;
		_structureIds = structureIds;
		// The model gets the project before the manager and ids.
		_tableModel.setProject((FiaProject)_nonStructuralManager.getProject());
		_tableModel.setData(_nonStructuralManager, _structureIds);
		_nonStructuralMeasure.setText(_nonStructuralManager.getName());
		Project p = _nonStructuralManager.getProject();
		// Resets the global field to negative infinity in the project's unit system on each call.
		ParamDouble pd = new ParamDouble(Double.NEGATIVE_INFINITY, Parameter.PARAMID_ELEV, p.getUnitSystem());
		_globalValueText.setValue(pd);
	}

	@Override
	public String getTabname() {
		return "";
	}
}
