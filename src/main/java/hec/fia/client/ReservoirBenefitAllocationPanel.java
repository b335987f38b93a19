/*
 * Keeps a per-impact-area reservoir allocation in step with a single-selection list of areas and a
 * reservoir check table. Selecting an area first writes the table's checked reservoirs back to the
 * area being left, then loads the new area's reservoir names, turned into ids through the shared
 * reservoir data list, into the table. The changed flag builds up across these switches, so
 * savePanel marks the impact area set modified only when some area's names really changed, and it
 * copies the checkbox into the alternative separately. setSystem refills the list and table and
 * forgets the shown area; fillPanel then selects the first area, which loads it through the list
 * listener.
 */
package hec.fia.client;

import hec.fia.model.IImpactAreaSet;
import hec.fia.model.ImpactArea;
import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;
import hec.model.CommonDataList;
import hec.model.DataListLoader;
import hec.model.DataObject;
import hec.watershed.model.Reservoir;

import hec2.fia.editors.ReservoirTableModel;
import hec2.fia.model.FiaAlternative;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.RmaInsets;

/**
 * Editor tab of an alternative that allocates reservoir benefits: for each impact area of the
 * alternative's impact area set, the reservoirs whose benefits go to it, and whether the
 * alternative computes project benefits at all. Set the system before filling the panel.
 */
public class ReservoirBenefitAllocationPanel extends AbstractEditorPanel
{
	/**
	 * Impact area set whose areas are listed; it is marked modified on save when any allocation
	 * changed.
	 */
	IImpactAreaSet _system;
	FiaAlternative _alternative;
	DefaultListModel _impactAreaListModel = new DefaultListModel();
	JList _impactAreaList = new JList(_impactAreaListModel);
	IReservoirTableModel _reservoirModel = new ReservoirTableModel();
	JCheckBox _computeBenefitsCheck = new JCheckBox("Compute project benefits");
	/**
	 * Area whose reservoirs the table shows now; while null, keepShownAllocation writes nothing
	 * back.
	 */
	ImpactArea _shownImpactArea;
	/**
	 * Set once any area's reservoir names were replaced since the last setSystem or save; each
	 * switch ORs into it, so changes to areas left earlier are not lost.
	 */
	boolean _allocationChanged = false;

	public ReservoirBenefitAllocationPanel()
	{
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = RmaInsets.INSETS5555;
		add(_computeBenefitsCheck, gbc);

		gbc.gridy = 1;
		gbc.gridwidth = 1;
		add(new JLabel("Impact Areas"), gbc);
		gbc.gridx = 1;
		add(new JLabel("Reservoirs Allocating Benefits to the Impact Area"), gbc);

		_impactAreaList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_impactAreaList.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// Skips the events fired while a selection is still moving, so each final
				// selection keeps and loads an allocation once.
				if (!e.getValueIsAdjusting())
				{
					showImpactArea((ImpactArea) _impactAreaList.getSelectedValue());
				}
			}
		});
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0.3D;
		gbc.weighty = 1.0D;
		gbc.fill = GridBagConstraints.BOTH;
		add(new JScrollPane(_impactAreaList), gbc);

		gbc.gridx = 1;
		gbc.weightx = 0.7D;
		add(new JScrollPane(new JTable(_reservoirModel)), gbc);

		// The checkbox only marks the panel modified; the alternative takes its value in
		// savePanel.
		_computeBenefitsCheck.addActionListener(e -> setModified(true));
	}

	public String getTabname()
	{
		return "Reservoir Benefit Allocation";
	}

	/** Lists the set's impact areas and the reservoirs of its watershed configuration. */
	public void setSystem(IImpactAreaSet system)
	{
		_system = system;
		// Forgetting the shown area before the list is cleared means a selection event fired by
		// the clearing writes the old table into no area.
		_shownImpactArea = null;
		_allocationChanged = false;
		_impactAreaListModel.clear();
		if (system == null)
		{
			return;
		}
		for (Object ia : system.getImpactRegionVector())
		{
			_impactAreaListModel.addElement(ia);
		}
		_reservoirModel.resetModel(system.getConfiguraionId());
	}

	public void fillPanel(NamedType namedType)
	{
		if (namedType instanceof FiaAlternative)
		{
			fillPanel((FiaAlternative) namedType);
		}
	}

	public void fillPanel(FiaAlternative alternative)
	{
		_alternative = alternative;
		// A null alternative leaves the box unchecked.
		_computeBenefitsCheck.setSelected(alternative != null && alternative.getComputeProjectBenefits());
		if (!_impactAreaListModel.isEmpty())
		{
			// Fires the list listener, which shows the first area; with an empty list no area is
			// shown.
			_impactAreaList.setSelectedIndex(0);
		}
		// Filling is not a user edit, so the panel starts unmodified.
		setModified(false);
	}

	public boolean savePanel(NamedType namedType)
	{
		if (namedType instanceof FiaAlternative)
		{
			_alternative = (FiaAlternative) namedType;
		}
		return savePanel();
	}

	/** Keeps the allocation shown and the benefits choice; a changed set is marked modified for saving. */
	public boolean savePanel()
	{
		// Picks up edits to the area on screen that no switch has kept yet.
		_allocationChanged |= keepShownAllocation();
		// The alternative is set and marked modified only when the box differs from it, so an
		// untouched box does not change it.
		if (_alternative != null && _alternative.getComputeProjectBenefits() != _computeBenefitsCheck.isSelected())
		{
			_alternative.setComputeProjectBenefits(_computeBenefitsCheck.isSelected());
			_alternative.setModified(true);
		}
		if (_system != null && _allocationChanged)
		{
			_system.setModified(true);
		}
		// Cleared so that the next save marks the set only for new changes.
		_allocationChanged = false;
		setModified(false);
		return true;
	}

	private void showImpactArea(ImpactArea ia)
	{
		// Must run before _shownImpactArea is replaced, or the table's checks would go to the new
		// area.
		_allocationChanged |= keepShownAllocation();
		_shownImpactArea = ia;
		List<Long> ids = new ArrayList<Long>();
		// Names are looked up in the common reservoir list; a name it lacks, or a missing list, is
		// dropped, so the table checks only reservoirs found there.
		CommonDataList reservoirs = DataListLoader.getDataListLoader().getCommonDataList(Reservoir.class.getName());
		for (Object name : ia != null ? ia.getReservoirNames() : new ArrayList())
		{
			DataObject reservoir = reservoirs != null ? reservoirs.getObject(name.toString()) : null;
			if (reservoir != null)
			{
				ids.add(reservoir.getId());
			}
		}
		long[] selected = new long[ids.size()];
		for (int i = 0; i < selected.length; i++)
		{
			selected[i] = ids.get(i);
		}
		_reservoirModel.setSelectedReservoirs(selected);
	}

	/**
	 * Gives the shown impact area the reservoirs checked in the table.
	 *
	 * @return true when they differ from the ones it had
	 */
	private boolean keepShownAllocation()
	{
		if (_shownImpactArea == null)
		{
			return false;
		}
		List<Object> listed = new ArrayList<Object>();
		for (int row = 0; row < _reservoirModel.getRowCount(); row++)
		{
			listed.add(_reservoirModel.getValueAt(row, 0));
		}
		// reservoirs the table does not list (not in this configuration) stay allocated
		List<Object> names = new ArrayList<Object>(Arrays.asList(_reservoirModel.getSelectedReservoirNames()));
		List old = _shownImpactArea.getReservoirNames();
		for (Object name : old)
		{
			if (!listed.contains(name) && !names.contains(name))
			{
				names.add(name);
			}
		}
		// Order is ignored: old [A, C] with C not listed and B checked gives names [B, C], the
		// same size, but old lacks B, so it is changed and C is kept.
		boolean changed = old.size() != names.size() || !old.containsAll(names);
		if (changed)
		{
			_shownImpactArea.setReservoirNames(names.toArray(new String[names.size()]));
		}
		return changed;
	}
}
