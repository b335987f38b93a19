/*
 * Edits the floodproof height of a set of structures held by a non-structural manager, through one
 * panel inside a dialog. The dialog's setData passes the manager and structure ids to the panel.
 * The panel forwards them to its table model and shows the first structure's height in the global
 * field. Two radio buttons decide how savePanel saves. The individual mode hands the work to the
 * table model's commitData. The global mode writes the one field value into each structure's
 * measure and creates measures where needed. fillPanel reruns setData with the stored data, so it
 * does nothing until setData has been called once.
 */
package hec2.fia.editors;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.gui.AbstractEditorPanel;
import hec.gui.PanelEditor;
import hec.lang.NamedType;

import hec2.fia.model.FiaProject;
import hec2.fia.model.NonStructuralManager;
import hec2.fia.model.NonStructuralMeasure;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;
import hec2.fia.util.FiaI18n;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJLabel;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.util.RMAConst;

/**
 * Editor of the floodproof height of the selected structures: one height for all of them, or a
 * height entered for each in the table. Built like RingLeveeDialog.
 */
public class FloodProofDialog extends PanelEditor
{
	/**
	 * Built by buildControls, which the constructor calls, so setData can rely on it being
	 * present.
	 */
	FloodProofEditorPanel _panel;

	public FloodProofDialog(Frame parent, boolean modal)
	{
		super(parent, modal);
		buildControls();
	}

	private void buildControls()
	{
		String title = FiaI18n.getI18n("NonStructuralMeasure.FloodProofTitle").getText();
		// The floodproof title is formatted into the generic editor title pattern before it is
		// set.
		title = FiaI18n.getI18n("NonStructuralMeasure.EditorTitle").format(title);
		setTitle(title);
		_panel = new FloodProofEditorPanel();
		addPanel(_panel);
	}

	public void setData(NonStructuralManager nsm, long[] structureIds)
	{
		_panel.setData(nsm, structureIds);
		// Clears the modified flag after the panel is filled, so the values just loaded count as
		// unedited.
		setModified(false);
	}

	static class FloodProofEditorPanel extends AbstractEditorPanel
	{
		RmaJTextField _nonStructuralMeasure;
		RmaJRadioButton _globalHeightRadio;
		RmaJRadioButton _individualHeightRadio;
		RmaJDecimalField _globalValueText;
		RmaJTable _structureTable;
		FloodProofTableModel _tableModel;
		/**
		 * This field and _structureIds stay null until setData, and savePanel returns true without
		 * writing anything while either is null.
		 */
		NonStructuralManager _nonStructuralManager;
		long[] _structureIds;

		FloodProofEditorPanel()
		{
			buildControls();
		}

		private void buildControls()
		{
			setLayout(new GridBagLayout());
			JPanel topPanel = new JPanel(new GridBagLayout());
			add(topPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, RmaInsets.INSETS0000, 0, 0));
			topPanel.add(new RmaJLabel("Modified Inventory:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.INSETS5500, 0, 0));
			_nonStructuralMeasure = new RmaJTextField();
			_nonStructuralMeasure.setEditable(false);
			topPanel.add(_nonStructuralMeasure, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0));

			JPanel middlePanel = new JPanel(new GridBagLayout());
			middlePanel.setBorder(BorderFactory.createTitledBorder("Floodproof selected structures to height (%S):"));
			add(middlePanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0));
			_globalHeightRadio = new RmaJRadioButton("Global Height:");
			_globalHeightRadio.setMargin(RmaInsets.INSETS0000);
			middlePanel.add(_globalHeightRadio, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.INSETS5550, 0, 0));
			_globalValueText = new RmaJDecimalField();
			middlePanel.add(_globalValueText, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5550, 0, 0));
			_individualHeightRadio = new RmaJRadioButton("Assign individually");
			_individualHeightRadio.setMargin(RmaInsets.INSETS0000);
			middlePanel.add(_individualHeightRadio, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.INSETS5555, 0, 0));

			JPanel bottomPanel = new JPanel(new GridBagLayout());
			bottomPanel.setBorder(BorderFactory.createTitledBorder("Structures floodproofed"));
			add(bottomPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, RmaInsets.INSETS5555, 0, 0));
			_tableModel = new FloodProofTableModel();
			_structureTable = new RmaJTable(this);
			_structureTable.setModel(_tableModel);
			_structureTable.setDoubleCellEditor(3, true);
			_structureTable.setAddRemoveEnabled(false);
			_structureTable.setUnitsHeaderRenderer();
			_structureTable.setPreferredScrollableViewportSize(new Dimension(450, 250));
			bottomPanel.add(new JScrollPane(_structureTable), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, RmaInsets.INSETS5555, 0, 0));

			// Registered before the first selection, so it also sets the starting state.
			_individualHeightRadio.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					// Runs when the individual button is selected and also when it is deselected,
					// so the table model's mode and the global field's editability always change
					// together.
					boolean selected = _individualHeightRadio.isSelected();
					_tableModel.setAssignHeightsIndividually(selected);
					_globalValueText.setEditable(!selected);
				}
			});
			ButtonGroup bg = new ButtonGroup();
			bg.add(_globalHeightRadio);
			bg.add(_individualHeightRadio);
			_globalHeightRadio.setSelected(true);
			_globalValueText.setEditable(true);
		}

		/**
		 * The height shown is that of the first structure's measure; nsm must not be null.
		 */
		void setData(NonStructuralManager nsm, long[] structureIds)
		{
			_nonStructuralManager = nsm;
			_structureIds = structureIds;
			// The cast throws ClassCastException if the manager's project is not a FiaProject.
			_tableModel.setProject((FiaProject) nsm.getProject());
			_tableModel.setNonStructuralManager(nsm);
			_tableModel.setStructureIds(structureIds);
			_nonStructuralMeasure.setText(nsm.getName());

			// Typed as an elevation in the project's unit system. The field keeps negative
			// infinity when the ids are null or empty, or when the first structure has no measure.
			ParamDouble pd = new ParamDouble(Double.NEGATIVE_INFINITY, Parameter.PARAMID_ELEV,
				nsm.getProject().getUnitSystem());
			if (structureIds != null && structureIds.length > 0)
			{
				NonStructuralMeasure measure = nsm.getNonStructuralMeasure(structureIds[0]);
				if (measure != null)
					pd.setValue(measure.getFloodProofHeight());
			}
			_globalValueText.setValue(pd);
		}

		/**
		 * Writes the heights into the structures' measures; a measure is created only for a valid
		 * height. A blank global height clears the height of the measures that exist.
		 */
		public boolean savePanel(NamedType nt)
		{
			if (_nonStructuralManager == null || _structureIds == null)
				return true;
			// Commits any cell still being edited, so that commitData and the repaint see the
			// typed value.
			_structureTable.commitEdit(true);
			try
			{
				if (_individualHeightRadio.isSelected())
					return _tableModel.commitData();
				FiaProject p = (FiaProject) _nonStructuralManager.getProject();
				StructureManager sm = (StructureManager) p.getCommonDataList(Structure.class.getName());
				double dvalue = _globalValueText.getValueUndefined();
				for (int i = 0; i < _structureIds.length; i++)
				{
					long sid = _structureIds[i];
					NonStructuralMeasure nsm = _nonStructuralManager.getNonStructuralMeasure(sid);
					// An invalid value never creates a measure. For example, with ids {7, 9} where
					// only 9 has a measure, 7 is skipped and 9 receives the invalid value.
					if (!RMAConst.isValidValue(dvalue) && nsm == null)
						continue;
					if (nsm == null)
					{
						// A new measure is named after its structure, or gets an empty name when
						// there is no structure manager or the id is not found there.
						nsm = _nonStructuralManager.createNonStructuralMeasure(sid);
						Structure s = sm != null ? (Structure) sm.getObject(sid) : null;
						nsm.setName(s != null ? s.getName() : "");
					}
					nsm.setFloodProofHeight(dvalue);
				}
				// Repaints so the table shows the heights just written.
				_structureTable.repaint();
				return true;
			}
			finally
			{
				// Runs on every path past the null check, including an exception thrown by
				// commitData.
				_nonStructuralManager.setModified(true);
			}
		}

		public void fillPanel(NamedType dobj)
		{
			// The argument is ignored; the panel reloads from the manager and ids stored by the
			// last setData.
			if (_nonStructuralManager != null)
				setData(_nonStructuralManager, _structureIds);
		}

		public String getTabname()
		{
			return "Floodproof";
		}
	}
}
