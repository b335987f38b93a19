/*
 * Builds a read-only report from a FiaRun's output. The setters store the run, price index, global
 * data, impact area set, crop names and damage category names, and must all be called before init.
 * init rebuilds the header and calls addTab once for each of the three computation outputs,
 * skipping any that are null. Each tab's table is collected in _tables, and that list is handed to
 * the shared button panel. Because init first clears the pane, tabs and table list, calling it
 * again rebuilds the report rather than adding a second copy.
 */
package hec.fia.server;

import com.rma.model.Manager;

import hec.fia.client.ImpactActionDlg;
import hec.model.RunInfo;

import hec2.fia.model.EventDamage;
import hec2.fia.model.FiaRun;
import hec2.fia.model.GlobalData;
import hec2.fia.model.OutputIRData;
import hec2.fia.model.OutputRun;
import hec2.fia.model.OutputSystem;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Output report of an alternative's time-series run: one tab per computation (with projects,
 * without projects, without levee) listing each impact area's stages, damage by damage category,
 * flooded area and flooded crop area, with the system totals last. Set the run and the lists,
 * then call init.
 */
public class AlternativeOutputDlg extends RmaJDialog
{
	String _alternativeName = "";
	RunInfo _runInfo;
	double _priceIndex = Double.NEGATIVE_INFINITY;
	GlobalData _globalData;
	Manager _system;
	String[] _cropNames = new String[0];
	List<String> _damageCategories = new ArrayList<String>();

	JLabel _headerLabel = new JLabel();
	JTabbedPane _tabPane = new JTabbedPane();
	List<JTable> _tables = new ArrayList<JTable>();

	public AlternativeOutputDlg(Frame parent, boolean modal)
	{
		super(parent, modal);
	}

	public void setAlternativeName(String name)
	{
		// A null name becomes empty, so the header never shows "null".
		_alternativeName = name != null ? name : "";
	}

	/** The run to report, a FiaRun read with its output. */
	public void setRun(RunInfo runInfo)
	{
		_runInfo = runInfo;
	}

	public void setPriceIndex(double priceIndex)
	{
		_priceIndex = priceIndex;
	}

	public void setGlobalData(GlobalData globalData)
	{
		_globalData = globalData;
	}

	/** The impact area set the run computed. */
	public void setSystem(Manager system)
	{
		_system = system;
	}

	public void setCropNamesList(String[] cropNames)
	{
		_cropNames = cropNames != null ? cropNames : new String[0];
	}

	/** The damage categories to show, in order (damage category data or names). */
	public void setDamageCategoryList(Vector categories)
	{
		_damageCategories.clear();
		// A null vector leaves the list empty. toString lets either category data objects (whose
		// toString is the category name) or plain strings be passed.
		for (int i = 0; categories != null && i < categories.size(); i++)
		{
			_damageCategories.add(categories.elementAt(i).toString());
		}
	}

	/** Lays out the dialog and fills it from the run. */
	public void init()
	{
		Container cp = getContentPane();
		cp.removeAll();
		cp.setLayout(new GridBagLayout());
		// Tabs and tables from an earlier init are dropped here, or each call would add three more
		// tabs.
		_tabPane.removeAll();
		_tables.clear();

		String monetaryUnits = _globalData != null ? _globalData.getMonetaryUnits() : "";
		// The price index is appended only when RMAConst.isValidValue accepts it; the field holds
		// negative infinity until setPriceIndex is called.
		_headerLabel.setText("Alternative: " + _alternativeName
			+ "    Impact Area Set: " + (_system != null ? _system.getName() : "")
			+ "    Damage in " + monetaryUnits
			+ (RMAConst.isValidValue(_priceIndex) ? "    Price Index: " + RMAIO.toString(_priceIndex) : ""));

		// Output is read only when the RunInfo holds a FiaRun; any other run leaves the tab pane
		// empty.
		FiaRun run = _runInfo != null && _runInfo.run instanceof FiaRun ? (FiaRun) _runInfo.run : null;
		OutputRun output = run != null ? run.getOutput() : null;
		if (output != null)
		{
			addTab(FiaRun.COMPUTE_WITHPROJ, output.getSystemOutput());
			addTab(FiaRun.COMPUTE_WITHOUTPROJ, output.getWithoutProjOutput());
			addTab(FiaRun.COMPUTE_WITHOUTLEVEE, output.getWithoutLeveeOutput());
		}

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0D;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		cp.add(_headerLabel, gbc);
		gbc.gridy = 1;
		gbc.weighty = 1.0D;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		cp.add(_tabPane, gbc);
		gbc.gridy = 2;
		gbc.weighty = 0.0D;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		// This must follow the addTab calls, because the button panel gets only the tables
		// collected during this init.
		cp.add(ImpactActionDlg.createButtonPanel(this, _tables.toArray(new JTable[_tables.size()])), gbc);
		setSize(900, 500);
		validate();
	}

	/**
	 * Adds one tab for a computation's output. Null output adds nothing.
	 */
	private void addTab(int computeType, OutputSystem os)
	{
		if (os == null)
		{
			return;
		}
		List<String> columns = new ArrayList<String>();
		columns.add("Impact Area");
		columns.add("Flood Stage");
		columns.add("Maximum Stage");
		columns.add("Time of Maximum Stage");
		columns.add("Levee Failure Stage");
		// Category columns follow the order given to setDamageCategoryList, and each row below
		// fills them in that same order.
		columns.addAll(_damageCategories);
		columns.add("Total Damage");
		columns.add("Area Flooded");
		for (String crop : _cropNames)
		{
			columns.add(crop + " Flooded");
		}
		DefaultTableModel model = new DefaultTableModel(columns.toArray(), 0)
		{
			@Override
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		};
		Vector irOutput = os.getIROutput();
		for (int i = 0; irOutput != null && i < irOutput.size(); i++)
		{
			OutputIRData ird = (OutputIRData) irOutput.elementAt(i);
			// Null entries in the impact area list are skipped and leave no row.
			if (ird == null)
			{
				continue;
			}
			EventDamage ed = ird.getTotalDamage();
			List<Object> row = new ArrayList<Object>();
			row.add(ird.getName());
			row.add(RMAIO.toString(ird.getFloodStage()));
			row.add(RMAIO.toString(ird.getMaxFloodStage()));
			row.add(ird.getMaxFloodStageTime() != null ? ird.getMaxFloodStageTime().toString() : "");
			// The levee failure stage is shown only for areas with a levee.
			row.add(ird.hasLevee() ? RMAIO.toString(ird.getLeveeFailureStage()) : "");
			for (String category : _damageCategories)
			{
				// Categories are looked up by name in the area's event damage. A missing category
				// (index -1) or null damage gives a blank cell; with categories RES and COM and
				// damage holding only RES, the COM cell is blank.
				int idx = ed != null ? ed.getDamageCategoryIndex(category) : -1;
				row.add(idx >= 0 ? RMAIO.toString(ed.getDamage(idx)) : "");
			}
			row.add(ed != null ? RMAIO.toString(ed.getTotalDamage()) : "");
			row.add(ed != null ? RMAIO.toString(ed.getAreaFlooded()) : "");
			for (String crop : _cropNames)
			{
				int idx = ed != null ? ed.getCropIndex(crop) : -1;
				row.add(idx >= 0 ? RMAIO.toString(ed.getCropDamageArea(idx)) : "");
			}
			model.addRow(row.toArray());
		}
		// In the total row, only the label and the Total Damage cell are set; every other cell
		// stays null and shows blank. With two categories and one crop there are 10 columns, and
		// the system total goes in column 7.
		Object[] total = new Object[columns.size()];
		total[0] = "Total";
		// The system's total urban damage comes from the output itself, not from summing the rows
		// above.
		total[columns.indexOf("Total Damage")] = RMAIO.toString(os.getTotalSysUrbanDamage());
		model.addRow(total);

		JTable table = new JTable(model);
		_tables.add(table);
		_tabPane.addTab(FiaRun.getStringForComputeType(computeType), new JScrollPane(table));
	}
}
