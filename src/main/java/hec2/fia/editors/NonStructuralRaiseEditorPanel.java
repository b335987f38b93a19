/*
 * Editor panel that turns selected structures into raised-elevation non-structural measures. The
 * elevation comes either from one value typed into a field for all of them or from per-structure
 * values typed into a table. setData must run before savePanel: it stores the manager and
 * structure ids that savePanel later walks, gives them to the table model, and picks the starting
 * radio button from the first existing measure. The two grouped radio buttons switch the table
 * model's elevation type, enable or disable the shared field, and refresh the third column's
 * header. savePanel then writes either the table's values or the single field value into the
 * manager's measures.
 */
package hec2.fia.editors;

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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JScrollPane;

import rma.services.units.UnitsComponent;
import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;
import rma.util.RMAConst;

/**  This class is a panel that is to be put into a dialog box
  * The user will set the non-structural measure to be a "raise structures" measure
  * and assign heights in the table
**/
public class NonStructuralRaiseEditorPanel extends AbstractEditorPanel {
	
	/**
	 * Holds the per-structure values and the current elevation type; the radio listeners, setData
	 * and savePanel all read or change it.
	 */
	NonStructuralDepthTableModel _tableModel = null;
	NonStructuralManager _nonStructuralManager;
	/**
	 * Ids of the structures being edited, kept from setData so savePanel can loop over them.
	 */
	long[] _structureIds;

	RmaJRadioButton _raiseRadioButton;
	RmaJRadioButton _elevationRadio;
	RmaJTable _nonStructuralDepthTable;
	/**
	 * Single elevation applied to every structure in raise mode; it is disabled while table mode
	 * is selected.
	 */
	RmaJDecimalField _raiseAllStructures;
	
	/**
	 * Constructor
	 */
	public NonStructuralRaiseEditorPanel() {
		buildControls();
	}

	/**
	 * Lays out the GUI
	 */
	private void buildControls() {
		// Row 0 holds the raise radio, the elevation field and the table radio in columns 0 to 2;
		// row 1 holds the table spanning all three columns.
		GridBagLayout gridBagLayout = new GridBagLayout();
		setLayout(gridBagLayout);
		
		_raiseRadioButton = new RmaJRadioButton ("Raise structures to elevation: (%S)");
		_raiseRadioButton.setMargin(RmaInsets.INSETS0000);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.insets = RmaInsets.INSETS5505;
		add(_raiseRadioButton,gbc);
		
		_raiseAllStructures = new RmaJDecimalField() {
			public Dimension getPreferredSize() {
				Dimension d = super.getPreferredSize();
				// Fixes the preferred width at 50 pixels while keeping the height the field
				// computes.
				d.width = 50;
				return d;
			}
		};
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.insets = RmaInsets.INSETS5505;
		add(_raiseAllStructures,gbc);
		
		_elevationRadio = new RmaJRadioButton ("Enter raised elevation in table: (%S)");
		_elevationRadio.setMargin(RmaInsets.INSETS0000);
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(_elevationRadio,gbc);
		
		// Hook the ElevationComponent up to both radio buttons
		ElevationComponent ec = new ElevationComponent();
		// Both radios use the same ElevationComponent as their label target, which reports the
		// elevation units string for whatever unit system it is asked about.
		_elevationRadio.setLabelFor(ec);
		_raiseRadioButton.setLabelFor(ec);

		_nonStructuralDepthTable = new RmaJTable();
	    _nonStructuralDepthTable.setAddRemoveEnabled(false);
	    _nonStructuralDepthTable.setPreferredScrollableViewportSize(new Dimension(450,250));
	    _tableModel = new NonStructuralDepthTableModel();
	    _nonStructuralDepthTable.setModel(_tableModel);
	    _nonStructuralDepthTable.setDoubleCellEditor();
	    _nonStructuralDepthTable.setUnitsHeaderRenderer();
	    
		JScrollPane scrollPane = new JScrollPane(_nonStructuralDepthTable);
		// The constraints object from the third column is reused, so every field is set again here
		// rather than left at its earlier value.
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(scrollPane,gbc);
		
		ButtonGroup bg = new ButtonGroup();
		bg.add(_raiseRadioButton);
		bg.add(_elevationRadio);
		// Raise mode is the default until setData finds an existing measure of the other type.
		_raiseRadioButton.setSelected(true);
		
		_raiseRadioButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The header is read back from the model only after setElevationType, so it shows
				// the model's name for column 2 under the new type; resizeAndRepaint makes the
				// header redraw and refit the new text.
				_tableModel.setElevationType(NonStructuralDepthTableModel.RAISE_ELEVATION);
				_raiseAllStructures.setEnabled(true);
				_raiseAllStructures.setEditable(true);
				
				// change the column header to reflect the different ways of entering data
				String columnName = _tableModel.getColumnName(2);
				_nonStructuralDepthTable.getColumnModel().getColumn(2).setHeaderValue(columnName);
				_nonStructuralDepthTable.getTableHeader().resizeAndRepaint();
			}
		});
		_elevationRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_tableModel.setElevationType(NonStructuralDepthTableModel.SET_ELEVATION);
				// In table mode the values come only from the table, so the shared field is
				// locked.
				_raiseAllStructures.setEnabled(false);
				_raiseAllStructures.setEditable(false);
				
				// change the column header to reflect the different ways of entering data
				String columnName = _tableModel.getColumnName(2);
				_nonStructuralDepthTable.getColumnModel().getColumn(2).setHeaderValue(columnName);
				_nonStructuralDepthTable.getTableHeader().resizeAndRepaint();
			}
		});
	}
	
	public void setData(NonStructuralManager nonStructureManager, long[] structureIds) {
		FiaProject p = (FiaProject)nonStructureManager.getProject();
		// Resets the shared field to negative infinity in the project's unit system, so it starts
		// with no user value on each call.
		ParamDouble pd = new ParamDouble(Double.NEGATIVE_INFINITY, Parameter.PARAMID_ELEV, p.getUnitSystem());
		_raiseAllStructures.setValue(pd);
		
		_nonStructuralManager = nonStructureManager;
		_structureIds = structureIds;
		// With no ids the table model is never given data and the elevation type is left as it
		// was.
		if (_structureIds == null || _structureIds.length == 0) {
			return;
		}
		_tableModel.setData(_nonStructuralManager, _structureIds);
		NonStructuralMeasure[] measures = _nonStructuralManager.getNonStructuralMeasures();
		if (measures == null || measures.length == 0) {
			return;
		}
		// Only the first measure's type is checked: 0 selects raise mode and any other value
		// selects table mode. Calling setSelected fires no action event, so the model type is set
		// here directly.
		int elevationType = measures[0].getElevationType();
		if (elevationType == 0) {
			_raiseRadioButton.setSelected(true);
			_tableModel.setElevationType(NonStructuralDepthTableModel.RAISE_ELEVATION);
		}
		else {
			_elevationRadio.setSelected(true);
			_tableModel.setElevationType(NonStructuralDepthTableModel.SET_ELEVATION);
		}
	}

	/**
	 * Nothing is loaded from the NamedType; this panel gets its data through setData.
	 */
	@Override
	public void fillPanel(NamedType dobj) {}

	@Override
	public String getTabname() {
		return "";
	}
	
	/**
	 * Called when the user clicks the OK button
	 * Create a non structural raise measure
	 */
	public boolean savePanel(NamedType dobj) {
		FiaProject p = (FiaProject)_nonStructuralManager.getProject();
		// The structure list is used only to name newly created measures.
		StructureManager sm = (StructureManager)p.getCommonDataList("hec2.fia.model.Structure");

		// Pushes any cell still being edited into the model before its values are read.
		_nonStructuralDepthTable.commitEdit(true);
		if (_tableModel.getElevationType() == NonStructuralDepthTableModel.SET_ELEVATION) {
			_tableModel.commitData();

		}
		else {
			ParamDouble pd = _raiseAllStructures.getParamValue();
			// An empty field is read as negative infinity.
			double dvalue = (pd != null ? pd.getValue() : Double.NEGATIVE_INFINITY);
			for (int i = 0; i < _structureIds.length; i++) {
				long sid = _structureIds[i];
				NonStructuralMeasure nsm = _nonStructuralManager.getNonStructuralMeasure(sid);
				// A structure is updated when the value is valid or it already has a measure, and
				// a new measure is created only for a valid value. Example: for ids 5 and 6, where
				// only 5 has a measure and the value is valid, 6 gets a new measure named after
				// its structure and both get the value; with an invalid value only 5 is updated,
				// taking that value.
				if (RMAConst.isValidValue(dvalue) || nsm != null) {
					if (RMAConst.isValidValue(dvalue) && nsm == null) {
						nsm = _nonStructuralManager.createNonStructuralMeasure(sid);
						Structure s = (Structure)sm.getObject(sid);
						// Falls back to an empty name when the id is not in the structure list.
						nsm.setName(s != null ? s.getName() : "");
					}
					nsm.setElevation(dvalue);
				}
			}
		}
		_nonStructuralDepthTable.repaint();
		// Marks the manager modified and returns true whichever mode was saved.
		_nonStructuralManager.setModified(true);
		return true;
	}
	
	/**
	 * Units provider for the radio labels; only the units string is supplied, and the two setters
	 * do nothing.
	 */
	private class ElevationComponent extends JComponent implements UnitsComponent {
		public ElevationComponent() {}
		public String getDisplayUnitsString(int unitSystem) {
			// return "elev" units string
			return Parameter.getUnitsStringForSystem(Parameter.PARAMID_ELEV ,unitSystem);
		}
		public void setDisplayUnitsSystem(int unitSystem) {}
		public void setDisplayScaleFactor(int pId, double factor) {}
	}
}
