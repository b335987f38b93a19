/*
 * Shows an impact area set's input summaries in five tabs. The constructor builds the layout once:
 * a header, one sortable table per tab name, and the button panel over those same tables. init
 * sets the header and then replaces each table's model with the matching summary from the system.
 * Each summary is a Vector whose first element is the column-name array and whose later elements
 * are row arrays. The order of the summaries must match TABS.
 */
package hec.fia.server;

import hec.fia.client.ImpactActionDlg;
import hec.fia.model.IImpactAreaSet;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

/**
 * Input summary report of an alternative's impact area set: one tab each for the areas'
 * locations, hydrology, damage functions, projects and boundaries. Set the system, units and
 * alternative name, then call init.
 */
public class SummaryReportDlg extends RmaJDialog
{
	static final String[] TABS = { "Location", "Hydrology", "Damage", "Projects", "Boundaries" };

	IImpactAreaSet _system;
	String _measurementUnits = "";
	String _alternativeName = "";
	JLabel _headerLabel = new JLabel();
	/**
	 * _tables[i] is the table shown on the tab named TABS[i].
	 */
	JTable[] _tables = new JTable[TABS.length];

	public SummaryReportDlg(Frame parent, boolean modal)
	{
		super(parent, modal);
		Container cp = getContentPane();
		cp.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0D;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		cp.add(_headerLabel, gbc);

		JTabbedPane tabPane = new JTabbedPane();
		for (int i = 0; i < TABS.length; i++)
		{
			_tables[i] = new JTable();
			// Sorting reorders only the view, so the models set later by init are left as given.
			_tables[i].setAutoCreateRowSorter(true);
			tabPane.addTab(TABS[i], new JScrollPane(_tables[i]));
		}
		gbc.gridy = 1;
		gbc.weighty = 1.0D;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		cp.add(tabPane, gbc);

		gbc.gridy = 2;
		gbc.weighty = 0.0D;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		// The panel keeps these table objects, and init only swaps their models, so the panel
		// stays valid after init.
		cp.add(ImpactActionDlg.createButtonPanel(this, _tables), gbc);
		setSize(850, 500);
	}

	public void setSystem(IImpactAreaSet system)
	{
		_system = system;
	}

	public void setMeasurementUnits(String units)
	{
		_measurementUnits = units != null ? units : "";
	}

	public void setAlternativeName(String name)
	{
		_alternativeName = name != null ? name : "";
	}

	/** Fills the header and the tables from the system's summaries. */
	public void init()
	{
		_headerLabel.setText("Alternative: " + _alternativeName + "    Impact Area Set: "
			+ (_system != null ? _system.getName() : "") + "    Units: " + _measurementUnits);
		// With no system, the header shows an empty set name and the tables keep their current
		// models, which are empty at first.
		if (_system == null)
		{
			return;
		}
		// The order here must match TABS, because index i pairs each summary with its tab.
		Vector[] summaries = { _system.getLocationSummary(), _system.getHydrographSummary(), _system.getDamageSummary(),
			_system.getProjectSummary(), _system.getBoundarySummary() };
		for (int i = 0; i < TABS.length; i++)
		{
			_tables[i].setModel(toTableModel(summaries[i]));
		}
	}

	/** The summary (its first element the column names, then the rows) as a read-only table model. */
	static DefaultTableModel toTableModel(Vector summary)
	{
		// A null or empty summary gives a model with no columns and no rows.
		Object[] columns = summary != null && !summary.isEmpty() ? (Object[]) summary.elementAt(0) : new Object[0];
		DefaultTableModel model = new DefaultTableModel(columns, 0)
		{
			@Override
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		};
		// Starts at 1 to skip the header element; a 3-element summary gives 2 rows.
		for (int i = 1; summary != null && i < summary.size(); i++)
		{
			model.addRow((Object[]) summary.elementAt(i));
		}
		return model;
	}
}
