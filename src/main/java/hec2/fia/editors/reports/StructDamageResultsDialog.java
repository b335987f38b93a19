/*
 * Lists the computed damage of each chosen structure from a StructureDamageProvider, one table row
 * each. When life loss results are passed, four more columns are appended, and the column headers,
 * widths and renderers are set again for that layout. Structure ids come from the caller, else
 * from the glyph given through setGlyph, else from the whole loaded inventory. The dialog offers
 * print preview, export to a file, and close.
 */
package hec2.fia.editors.reports;

import hec.data.Parameter;
import hec.model.DataListLoader;

import hec2.fia.map.IStructureDamageGlyph;
import hec2.fia.model.GlobalData;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;
import hec2.fia.model.TimeOfDay;
import hec2.fia.model.lifesim.LifeSimModelResults;
import hec2.fia.model.lifesim.LifeSimResultsManager;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;

import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.print.PageText;
import rma.swing.table.AbstractRmaTableModel;
import rma.swing.table.DecimalCellRenderer;
import rma.util.RMAConst;

/**
 * Individual structure damage report: depth and damages of each given structure, and its life
 * loss results when the simulation computed life loss.
 */
public class StructDamageResultsDialog extends RmaJDialog
{
	/**
	 * Seven damage columns at indexes 0 to 6; the life loss columns are appended after them at
	 * indexes 7 to 10.
	 */
	private static final String[] DAMAGE_COLUMNS = {"Structure", "Depth\n(%S)", "Structure\nDamage\n(%S)",
		"Content\nDamage\n(%S)", "Other\nDamage\n(%S)", "Vehicle\nDamage\n(%S)", "Total\nDamage\n(%S)"};
	private static final String[] LIFE_LOSS_COLUMNS = {"Flood\nArrival\nTime", "Warning\nTime\n(min)",
		"Life Loss\nDay", "Life Loss\nNight"};

	private final RmaJTable _table = new RmaJTable(this);
	private final DamageTableModel _model = new DamageTableModel();
	/**
	 * Null unless setGlyph is called, in which case an empty id list falls through to the whole
	 * inventory.
	 */
	private IStructureDamageGlyph _glyph;

	public StructDamageResultsDialog(Frame parent, boolean modal)
	{
		super(parent, modal);
		setTitle("Individual Structure Damage Report");
		buildControls();
	}

	private void buildControls()
	{
		getContentPane().setLayout(new GridBagLayout());
		_table.setModel(_model);
		_table.setEditable(false);
		// Automatic resizing is off so the preferred widths set later hold, and the table scrolls
		// sideways instead.
		_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		_table.getScrollPane().setPreferredSize(new Dimension(700, 300));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_table.getScrollPane(), gbc);

		JPanel buttonPanel = new JPanel(new GridBagLayout());
		JButton print = new JButton("Print...");
		print.addActionListener(e -> {
			// The print title is set at each click, so it follows the dialog's current title.
			_table.setPrintTitle(new PageText(getTitle(), 0));
			_table.getPrintManager().printPreview();
		});
		JButton save = new JButton("Save to File...");
		save.addActionListener(e -> _table.exportData());
		JButton close = new JButton("Close");
		close.addActionListener(e -> {
			setVisible(false);
			dispose();
		});
		gbc = new GridBagConstraints();
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = RmaInsets.INSETS0500;
		gbc.gridx = 0;
		// Only the first button takes horizontal weight, which pushes all three buttons to the
		// right.
		gbc.weightx = 1.0;
		buttonPanel.add(print, gbc);
		gbc.gridx = 1;
		gbc.weightx = 0.0;
		buttonPanel.add(save, gbc);
		gbc.gridx = 2;
		buttonPanel.add(close, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		getContentPane().add(buttonPanel, gbc);
	}

	/** The glyph whose selected structures are reported when no structure ids are given. */
	public void setGlyph(IStructureDamageGlyph glyph)
	{
		_glyph = glyph;
	}

	/**
	 * Reads the damage of each structure (and its life loss results, when lifeSimResults is not
	 * null) and closes the provider. An empty id list reports the structures selected on the glyph, else all of the study's structures.
	 */
	public void setStrucutreDamageResults(long[] structureIds, StructureDamageProvider provider,
		LifeSimResultsManager lifeSimResults)
	{
		if ((structureIds == null || structureIds.length == 0) && _glyph != null)
			structureIds = _glyph.getSelectedStructureIds();
		// The cast assumes the list loaded for Structure is a StructureManager.
		StructureManager inventory = (StructureManager) DataListLoader.getDataListLoader().getCommonDataList(Structure.class.getName());
		if ((structureIds == null || structureIds.length == 0) && inventory != null)
			structureIds = inventory.getIds();
		List<Object[]> rows = new ArrayList<Object[]>();
		// The presence of life loss results alone decides the column layout, even when no
		// structure has results.
		boolean lifeLoss = lifeSimResults != null;
		try
		{
			// Null ids, with no glyph and no inventory to fall back on, give an empty table, and
			// the provider is still closed.
			for (int i = 0; structureIds != null && i < structureIds.length; i++)
			{
				StructureDamageProvider.StructureDamage damage = provider.getStructureDamage(structureIds[i]);
				if (damage == null)
					continue;
				// Each row holds 7 cells, or 11 with life loss.
				Object[] row = new Object[DAMAGE_COLUMNS.length + (lifeLoss ? LIFE_LOSS_COLUMNS.length : 0)];
				row[0] = damage.getName();
				row[1] = value(damage.getDepth());
				row[2] = value(damage.getStructureDamage());
				row[3] = value(damage.getContentDamage());
				row[4] = value(damage.getOtherDamage());
				row[5] = value(damage.getCarDamage());
				row[6] = value(damage.getTotalDamage());
				if (lifeLoss)
				{
					// Results are looked up by the structure id cast to int.
					LifeSimModelResults results = lifeSimResults.getLifeSimModelResults((int) structureIds[i]);
					// Without results for this structure, cells 7 to 10 stay null and show blank.
					if (results != null)
					{
						// Arrival time is stored as returned, not passed through value(), and gets
						// no decimal renderer below.
						row[7] = results.getFloodArrivalTime();
						int warning = results.getWarningTime();
						// Warning minutes are kept as an Integer, or null when RMAConst marks them
						// invalid.
						row[8] = RMAConst.isValidValue(warning) ? Integer.valueOf(warning) : null;
						// Day loss is read at TimeOfDay.TWO_PM and night loss at TimeOfDay.TWO_AM.
						row[9] = value(results.getTotalLossOfLife(TimeOfDay.TWO_PM));
						row[10] = value(results.getTotalLossOfLife(TimeOfDay.TWO_AM));
					}
				}
				rows.add(row);
			}
		}
		finally
		{
			// The provider is closed even when reading throws, so it cannot serve a second call.
			provider.close();
		}
		// The model is set before the column settings below, because its structure change rebuilds
		// the columns.
		_model.setRows(rows, lifeLoss);

		_table.setUnitsHeaderRenderer();
		GlobalData globalData = GlobalData.getGlobalData();
		if (globalData != null)
			_table.setDisplayScaleFactor(Parameter.PARAMID_CURENCY, 1d / globalData.getMonetaryUnitsValue());
		_table.getColumnModel().getColumn(0).setPreferredWidth(150);
		for (int c = 1; c < _model.getColumnCount(); c++)
		{
			_table.getColumnModel().getColumn(c).setPreferredWidth(80);
			// Column 7 keeps the default renderer only in the life loss layout; column 8 gets 0
			// decimals, as in DecimalCellRenderer(0) for whole minutes, and every other column
			// gets 2.
			if (c != 7 || !lifeLoss)
				_table.getColumnModel().getColumn(c).setCellRenderer(new DecimalCellRenderer(c == 8 ? 0 : 2));
		}
	}

	private static Double value(double v)
	{
		// An invalid value becomes null and shows as an empty cell rather than as its raw value.
		return RMAConst.isValidValue(v) ? Double.valueOf(v) : null;
	}

	private static class DamageTableModel extends AbstractRmaTableModel
	{
		private List<Object[]> _rows = new ArrayList<Object[]>();

		DamageTableModel()
		{
			m_columnNames = DAMAGE_COLUMNS;
		}

		void setRows(List<Object[]> rows, boolean lifeLoss)
		{
			// The list is held as given, not copied.
			_rows = rows;
			if (lifeLoss)
			{
				// Column names are the damage names followed by the life loss names, 11 in all.
				m_columnNames = new String[DAMAGE_COLUMNS.length + LIFE_LOSS_COLUMNS.length];
				System.arraycopy(DAMAGE_COLUMNS, 0, m_columnNames, 0, DAMAGE_COLUMNS.length);
				System.arraycopy(LIFE_LOSS_COLUMNS, 0, m_columnNames, DAMAGE_COLUMNS.length, LIFE_LOSS_COLUMNS.length);
			}
			else
			{
				m_columnNames = DAMAGE_COLUMNS;
			}
			fireTableStructureChanged();
		}

		public int getRowCount()
		{
			return _rows.size();
		}

		public Object getValueAt(int row, int col)
		{
			return _rows.get(row)[col];
		}

		/**
		 * Depth uses length units and columns 2 to 6 use currency, so only those are scaled; the
		 * name and life loss columns return -1.
		 */
		public int getColumnParameter(int col)
		{
			if (col == 1)
				return Parameter.PARAMID_LENGTH;
			if (col >= 2 && col <= 6)
				return Parameter.PARAMID_CURENCY;
			return -1;
		}
	}
}
