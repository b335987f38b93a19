/*
 * Shows, in a report dialog, the structures that were already inundated when the life loss compute
 * started. setData walks every object in the results' storage and keeps only
 * LifeSimStartedInundatedResults. Each becomes a seven-cell row in COLUMNS order, and the storage
 * is closed in a finally block. The rows go to an inner panel whose table model serves them
 * unchanged, and the title gets the row count. Numbers that are not valid become null cells, so
 * those cells show empty.
 */
package hec2.fia.ui.lifesim;

import hec.data.Parameter;
import hec.io.DataStorage;
import hec.model.DataStruct;

import hec2.fia.model.TimeOfDay;
import hec2.fia.model.lifesim.LifeSimStartedInundatedResults;
import hec2.fia.model.lifesim.LifeSimStartedInundatedResultsManager;
import hec2.fia.ui.reports.AbstractReportsPanel;
import hec2.fia.ui.reports.ReportsDialog;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import rma.swing.table.AbstractRmaTableModel;
import rma.swing.table.DecimalCellRenderer;
import rma.util.RMAConst;

/**
 * Report of the structures that were already inundated when the life loss compute started: where
 * each is, its emergency planning zone, the non-evacuation depth and its day and night life loss.
 */
public class StructuresStartedInundatedDialog extends ReportsDialog
{
	/**
	 * This order fixes the cell order of each row built in setData and the index 4 that
	 * getColumnParameter marks as a length.
	 */
	private static final String[] COLUMNS = {"Structure", "Emergency\nPlanning Zone", "Easting", "Northing",
		"Non-Evacuation\nDepth (%S)", "Life Loss\nDay", "Life Loss\nNight"};

	private final StartedInundatedPanel _panel = new StartedInundatedPanel();

	public StructuresStartedInundatedDialog(Frame parent, boolean modal)
	{
		super(parent, modal, "Structures Started Inundated");
		addReportPanel(_panel);
	}

	/** Reads the structures of the results and closes their storage. */
	public void setData(LifeSimStartedInundatedResultsManager results)
	{
		List<Object[]> rows = new ArrayList<Object[]>();
		DataStorage storage = results.getDataStorage();
		try
		{
			DataStruct[] objects = storage.getObjectList("");
			for (int i = 0; objects != null && i < objects.length; i++)
			{
				if (!(objects[i] instanceof LifeSimStartedInundatedResults))
					continue;
				LifeSimStartedInundatedResults r = (LifeSimStartedInundatedResults) objects[i];
				// Day life loss is read at 2 PM and night life loss at 2 AM.
				rows.add(new Object[] {r.getStructureName(), r.getImpactAreaName(), value(r.getEasting()),
					value(r.getNorthing()), value(r.getNonEvacuationDepth()), value(r.getTotalLossOfLife(TimeOfDay.TWO_PM)),
					value(r.getTotalLossOfLife(TimeOfDay.TWO_AM))});
			}
		}
		finally
		{
			// Runs even when reading throws, so the storage is always closed once setData has been
			// called.
			storage.workspaceClosing();
		}
		_panel.setRows(rows);
		setTitle("Structures Started Inundated (" + rows.size() + ")");
	}

	private static Double value(double v)
	{
		// An invalid value becomes null, so the cell shows blank instead of the number.
		return RMAConst.isValidValue(v) ? Double.valueOf(v) : null;
	}

	private static class StartedInundatedPanel extends AbstractReportsPanel
	{
		private final StartedInundatedModel _model = new StartedInundatedModel();

		StartedInundatedPanel()
		{
			table.setModel(_model);
			table.setUnitsHeaderRenderer();
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			setReportTitle("Structures Started Inundated");
		}

		void setRows(List<Object[]> rows)
		{
			_model._rows = rows;
			// A structure change makes the table rebuild its columns, dropping widths and
			// renderers, so they are set again below.
			_model.fireTableStructureChanged();
			table.setUnitsHeaderRenderer();
			table.getColumnModel().getColumn(0).setPreferredWidth(140);
			table.getColumnModel().getColumn(1).setPreferredWidth(120);
			// Columns 2 through 6 are numeric and rendered with two decimals.
			for (int c = 2; c < COLUMNS.length; c++)
			{
				table.getColumnModel().getColumn(c).setPreferredWidth(90);
				table.getColumnModel().getColumn(c).setCellRenderer(new DecimalCellRenderer(2));
			}
		}
	}

	private static class StartedInundatedModel extends AbstractRmaTableModel
	{
		List<Object[]> _rows = new ArrayList<Object[]>();

		StartedInundatedModel()
		{
			m_columnNames = COLUMNS;
		}

		public int getRowCount()
		{
			return _rows.size();
		}

		public Object getValueAt(int row, int col)
		{
			return _rows.get(row)[col];
		}

		public int getColumnParameter(int col)
		{
			// Only the depth column carries a length parameter; the others return -1.
			return col == 4 ? Parameter.PARAMID_LENGTH : -1;
		}
	}
}
