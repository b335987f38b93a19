/*
 * Lets the user pick which HAZUS occupancy types, passed to setDefaultOccupancyTypes, are merged
 * into the study's common occupancy type list, and writes them on OK. Three parallel lists hold
 * one entry per offered type at the same index: the type, its checkbox state, and whether the
 * study already had a type of that name when the list was set. The table model reads and writes
 * those lists directly. importTypes walks them to add new types or overwrite existing ones by
 * name, then saves the list once.
 */
package hec2.fia.ui.occupancytype;

import hec.model.DataListLoader;
import hec.model.DataObject;

import hec2.fia.model.OccupancyType;
import hec2.fia.model.OccupancyTypeManager;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.table.AbstractTableModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;

/**
 * Chooses which HAZUS default occupancy types go into the study's occupancy types. A type whose
 * name the study already has replaces it (keeping its id) and starts unchecked; the others are
 * added and start checked. OK merges the checked types and saves the occupancy types.
 */
public class ImportHazusOccupancyTypeDialog extends RmaJDialog
{
	/**
	 * _types, _selected and _existing always have the same size, and index i of each describes
	 * table row i. Only setDefaultOccupancyTypes changes their length; the other methods only set
	 * entries.
	 */
	private final List<OccupancyType> _types = new ArrayList<OccupancyType>();
	private final List<Boolean> _selected = new ArrayList<Boolean>();
	private final List<Boolean> _existing = new ArrayList<Boolean>();
	private final TypesTableModel _model = new TypesTableModel();
	private final RmaJTable _table = new RmaJTable(this);

	public ImportHazusOccupancyTypeDialog(Frame parent, boolean modal)
	{
		super(parent, "Import Occupancy Types from HAZUS", modal);
		buildControls();
	}

	private void buildControls()
	{
		getContentPane().setLayout(new GridBagLayout());
		getContentPane().add(new JLabel("Select the HAZUS occupancy types to import:"), new GridBagConstraints(0, 0, 1, 1,
			1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.INSETS5505, 0, 0));
		_table.setModel(_model);
		// Column 0 holds the Boolean import flag. The other columns are read-only text, because
		// TypesTableModel.isCellEditable allows edits only in column 0.
		_table.setCheckBoxCellEditor(0);
		_table.setAddRemoveEnabled(false);
		_table.getColumnModel().getColumn(0).setMaxWidth(60);
		_table.setPreferredScrollableViewportSize(new Dimension(520, 300));
		getContentPane().add(_table.getScrollPane(), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, RmaInsets.INSETS5505, 0, 0));

		JPanel selectPanel = new JPanel(new GridBagLayout());
		JButton all = new JButton("Select All");
		all.addActionListener(e -> selectAll(true));
		JButton none = new JButton("Select None");
		none.addActionListener(e -> selectAll(false));
		selectPanel.add(all, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, RmaInsets.INSETS0000, 0, 0));
		selectPanel.add(none, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, RmaInsets.INSETS0500, 0, 0));
		getContentPane().add(selectPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0));

		ButtonCmdPanel cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK_BUTTON | ButtonCmdPanel.CANCEL_BUTTON);
		cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				// Cancel closes at once. OK closes only when importTypes returns true, so when the
				// study has no occupancy type list the dialog stays open after the error message.
				if (e.getID() == ButtonCmdPanel.OK_BUTTON && !importTypes())
					return;
				setVisible(false);
				dispose();
			}
		});
		getContentPane().add(cmdPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHEAST,
			GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5555, 0, 0));
		pack();
	}

	private static OccupancyTypeManager occupancyTypes()
	{
		// Looked up again on each call rather than kept, so the flags shown and the list written
		// reflect whatever the study holds at that moment. Returns null when the study has no such
		// list.
		return (OccupancyTypeManager) DataListLoader.getDataListLoader().getCommonDataList(OccupancyType.class.getName());
	}

	/** The HAZUS types offered. */
	public void setDefaultOccupancyTypes(List<OccupancyType> types)
	{
		OccupancyTypeManager manager = occupancyTypes();
		_types.clear();
		_selected.clear();
		_existing.clear();
		// A null list leaves the table empty. With no manager, every type counts as new and starts
		// checked.
		for (int i = 0; types != null && i < types.size(); i++)
		{
			boolean exists = manager != null && manager.getObject(types.get(i).getName()) != null;
			_types.add(types.get(i));
			_existing.add(exists);
			_selected.add(!exists);
		}
		_model.fireTableDataChanged();
		setLocationRelativeTo(getOwner());
	}

	private void selectAll(boolean selected)
	{
		// Finishes a checkbox edit in progress before every flag is overwritten, so the edited
		// cell does not keep its own value.
		_table.commitEdit(true);
		for (int i = 0; i < _selected.size(); i++)
			_selected.set(i, selected);
		_model.fireTableDataChanged();
	}

	/** Adds or replaces the checked types and saves; false (with a message) when that fails. */
	private boolean importTypes()
	{
		// Finishes a pending checkbox edit so the user's last click counts before the flags are
		// read.
		_table.commitEdit(true);
		OccupancyTypeManager manager = occupancyTypes();
		if (manager == null)
		{
			JOptionPane.showMessageDialog(this, "The study has no occupancy types to import into.", getTitle(),
				JOptionPane.ERROR_MESSAGE);
			return false;
		}
		int failed = 0;
		for (int i = 0; i < _types.size(); i++)
		{
			if (!_selected.get(i))
				continue;
			OccupancyType type = _types.get(i);
			DataObject existing = manager.getObject(type.getName());
			boolean ok;
			if (existing != null)
			{
				// The id is read before copyInto and set back after it, so the study's object
				// keeps its own id whatever the copy carries over.
				long id = existing.getId();
				existing.copyInto(type);
				existing.setId(id);
				ok = manager.saveObject(existing);
			}
			else
			{
				ok = manager.addNewObject(type);
			}
			if (!ok)
				failed++;
		}
		// Saved once after the loop, even when some types failed, so the ones that succeeded are
		// kept. Example: with 10 checked types and 2 failures, the other 8 are saved, the warning
		// reads "2 occupancy types could not be imported.", and the method still returns true,
		// closing the dialog.
		manager.saveData();
		if (failed > 0)
			JOptionPane.showMessageDialog(this, failed + " occupancy types could not be imported.", getTitle(),
				JOptionPane.WARNING_MESSAGE);
		return true;
	}

	private class TypesTableModel extends AbstractTableModel
	{
		public int getRowCount()
		{
			return _types.size();
		}

		public int getColumnCount()
		{
			return 4;
		}

		public String getColumnName(int col)
		{
			return new String[] {"Import", "Occupancy Type", "Description", "In Study"}[col];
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
			switch (col)
			{
				case 0:
					return _selected.get(row);
				case 1:
					return _types.get(row).getName();
				case 2:
					return _types.get(row).getDescription();
				default:
					// Column 3. The flag was fixed when the list was set, so an import in progress
					// does not change it.
					return _existing.get(row) ? "Yes (replaced when imported)" : "No";
			}
		}

		public void setValueAt(Object value, int row, int col)
		{
			if (col == 0)
				_selected.set(row, Boolean.TRUE.equals(value));
		}
	}
}
