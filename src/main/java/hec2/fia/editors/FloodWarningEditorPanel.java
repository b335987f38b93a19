/*
 * Edits one content-reduction percentage that applies to a set of structures' non-structural
 * measures, and previews its effect in a table. setData must run first: it stores the manager and
 * ids, loads the first structure's reduction (0 when there is no measure or the value is
 * undefined) into the field and the table model, and clears the modified flag. When the field
 * loses focus, its value goes to the table model, which recomputes the "New Content Value" column.
 * savePanel writes the field's value to each listed structure, creating a measure named after the
 * structure when the value is defined and none exists.
 */
package hec2.fia.editors;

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
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJLabel;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.util.RMAConst;

/**
 * Flood warning editor panel.
 */
public class FloodWarningEditorPanel extends AbstractEditorPanel
{
	/**
	 * Percentage field; a blank or undefined entry counts as 0 in the preview.
	 */
	RmaJDecimalField _contentReductionTxt;
	JTextField _nonStructuralMeasure;
	RmaJTable _structureTable;
	FloodWarningTableModel _tableModel;
	NonStructuralManager _nonStructuralManager;
	/**
	 * Null until setData runs, so savePanel writes nothing before that.
	 */
	long[] _structureIds;

	/**
	 * Creates a new instance of FloodWarningEditorPanel
	 */
	public FloodWarningEditorPanel()
	{
		super();
		buildControls();
	}

	/** Builds the GUI for the dialog. */
	private void buildControls()
	{
		GridBagConstraints gbc = new GridBagConstraints();
		setLayout(new GridBagLayout());

		// First panel in the dialog looks like:
		// ____________________________________
		// | Modified Inventory:| myInventory |
		// | Estimated reduction in content |nn |
		// | value (%):
		// |__________________________________|

		JPanel p1 = new JPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0000;
		// The top panel fills only horizontally with weighty 0, so any extra height goes to the
		// table panel below.
		add(p1, gbc);

		RmaJLabel label = new RmaJLabel("Modified Inventory:");
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5500;
		p1.add(label, gbc);

		// Placed at column 1, row 1, beside the percentage label; the read-only inventory name
		// field takes row 0.
		_contentReductionTxt = new RmaJDecimalField();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		p1.add(_contentReductionTxt, gbc);

		label = new RmaJLabel("Estimated reduction in content value (%):");
		label.setLabelFor(_contentReductionTxt);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5500;
		p1.add(label, gbc);

		_nonStructuralMeasure = new RmaJTextField();
		// Read-only because it only shows the manager's name.
		_nonStructuralMeasure.setEditable(false);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		p1.add(_nonStructuralMeasure, gbc);

		// This is the structure table that shows information about structures
		// that are protected by the ring levee

		JPanel p2 = new JPanel(new GridBagLayout());
		p2.setBorder(BorderFactory.createTitledBorder("Structures protected by ring levee"));
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.;
		gbc.weighty = 1.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5555;
		// weighty 1 with BOTH fill lets the table panel take all remaining space.
		add(p2, gbc);

		_tableModel = new FloodWarningTableModel();
		_structureTable = new RmaJTable(this);
		_structureTable.setModel(_tableModel);
		// Columns 2 and 3 hold the current and new content values.
		_structureTable.setDoubleCellEditor(2, true); // high precision
		_structureTable.setDoubleCellEditor(3, true); // high precision
		_structureTable.setPreferredScrollableViewportSize(new java.awt.Dimension(450, 250));
		_structureTable.setUnitsHeaderRenderer();
		// Rows come only from the structure ids, so users cannot add or remove them.
		_structureTable.setAddRemoveEnabled(false);
		_structureTable.setPrecision(2);

		JScrollPane sp = new JScrollPane(_structureTable);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.;
		gbc.weighty = 1.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5555;
		p2.add(sp, gbc);

		// The preview refreshes only when focus leaves the field, not on each keystroke.
		_contentReductionTxt.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				udpateTableContentReduction();
			}
		});
	} // end buildControls()
	
	private void udpateTableContentReduction()
	{
		// An undefined value becomes 0, so the preview shows content unchanged; a reduction of 25
		// shows 1000 as 750, since the model multiplies by 1 - 25/100.
		double value = _contentReductionTxt.getValueUndefined();
		if (!RMAConst.isValidValue(value))
			value = 0.;
		_tableModel.setContentValueReduction(value);
	}

	public void setData(NonStructuralManager nsm, long[] structureIds)
	{
		_nonStructuralManager = nsm;
		_structureIds = structureIds;
		// The model needs the project and the ids to look up structures and their names.
		_tableModel.setProject((FiaProject)_nonStructuralManager.getProject());
		_tableModel.setStructureIds(_structureIds);
		_nonStructuralMeasure.setText(_nonStructuralManager.getName());

		_nonStructuralManager.getProject();

		NonStructuralMeasure measure = null;
		// Only the first structure's measure seeds the field, yet saving writes the single field
		// value to every structure, so differing values end up the same.
		if (_structureIds != null && _structureIds.length > 0)
		{
			measure = _nonStructuralManager.getNonStructuralMeasure(_structureIds[0]);
		}

		double contentReduction = 0.;
		if (measure != null)
		{
			double value = measure.getContentReductionValue();
			if (RMAConst.isValidValue(value))
				contentReduction = value;
		}
		_tableModel.setContentValueReduction(contentReduction);
		_contentReductionTxt.setValue(contentReduction);
		// Loading the data must not count as a user edit.
		setModified(false);
	}

	public boolean savePanel(NamedType namedType)
	{
		if (_nonStructuralManager == null || _structureIds == null)
			return true;

		FiaProject p = (FiaProject) _nonStructuralManager.getProject();
		// The structure manager is needed only to name newly created measures after their
		// structures.
		StructureManager sm = (StructureManager) p.getCommonDataList("hec2.fia.model.Structure");
		// Read once, so every structure gets the same value.
		double dvalue = _contentReductionTxt.getValueUndefined();
		for (int i = 0; i < _structureIds.length; i++)
		{
			long sid = _structureIds[i];
			NonStructuralMeasure nsm = _nonStructuralManager.getNonStructuralMeasure(sid);

			// Nothing to write and no measure to update, so this structure is left alone.
			if (!RMAConst.isValidValue(dvalue) && nsm == null)
			{
				// content reduction is undefined and we have no non structural
				// measure for this structure, so move on
				continue;
			}

			if (RMAConst.isValidValue(dvalue) && nsm == null)
			{
				// content reduction was defined but no non structural measure.
				// create one and name it
				// after the structure name
				nsm = _nonStructuralManager.createNonStructuralMeasure(sid);
				Structure s = (Structure) sm.getObject(sid);
				// A measure gets a blank name when its structure cannot be found.
				nsm.setName(s != null ? s.getName() : "");
				nsm.setContentReductionValue(dvalue);
			}

			nsm.setContentReductionValue(dvalue);

		}
		// The manager is flagged modified even when every structure was skipped.
		_nonStructuralManager.setModified(true);
		return true;

	}

	@Override
	public void fillPanel(NamedType type)
	{
	}

	@Override
	public String getTabname()
	{
		return "";
	}

} // end of FloodWarningEditorPanel class
