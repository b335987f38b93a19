package hec.fia.model;

import hec2.fia.model.FiaRun;
import hec2.fia.model.OutputIRData;
import hec2.fia.model.OutputRun;
import hec2.fia.model.OutputSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * A report over the impact area results of time-series runs, as a table: one row set per
 * impact area of each run's with-projects, without-projects and without-levee output, in that
 * order. Subclasses give the columns and the rows of one impact area.
 */
public abstract class ImpactReport extends AbstractTableModel
{
	/**
	 * Holds FiaRun objects. setRunList replaces it and never leaves it null.
	 */
	protected Vector _runList = new Vector();
	protected List<Object[]> _rows = new ArrayList<Object[]>();

	/** The runs (FiaRun, read with their output) to report on; the table is rebuilt from them. */
	public void setRunList(Vector runs)
	{
		// A null run list is treated as empty, which clears the table.
		_runList = runs != null ? runs : new Vector();
		// Rows are rebuilt from scratch on every call. A run without output adds no rows.
		_rows.clear();
		for (int i = 0; i < _runList.size(); i++)
		{
			FiaRun run = (FiaRun) _runList.elementAt(i);
			OutputRun output = run.getOutput();
			if (output == null)
			{
				continue;
			}
			// The order here sets the row order within each run: with projects, then without
			// projects, then without levee.
			addSystemRows(run.getName(), FiaRun.COMPUTE_WITHPROJ, output.getSystemOutput());
			addSystemRows(run.getName(), FiaRun.COMPUTE_WITHOUTPROJ, output.getWithoutProjOutput());
			addSystemRows(run.getName(), FiaRun.COMPUTE_WITHOUTLEVEE, output.getWithoutLeveeOutput());
		}
		// This signals a structure change, not only a data change, so views also re-read the
		// column names and count.
		fireTableStructureChanged();
	}

	private void addSystemRows(String runName, int computeType, OutputSystem output)
	{
		if (output == null)
		{
			return;
		}
		Vector irOutput = output.getIROutput();
		// A null impact area vector adds nothing, and null entries within it are skipped.
		for (int i = 0; irOutput != null && i < irOutput.size(); i++)
		{
			OutputIRData ird = (OutputIRData) irOutput.elementAt(i);
			if (ird != null)
			{
				addRows(runName, FiaRun.getStringForComputeType(computeType), ird, _rows);
			}
		}
	}

	protected abstract String[] getColumnNames();

	/** Adds the rows of one impact area's result (each as long as getColumnNames). */
	protected abstract void addRows(String runName, String computeName, OutputIRData ird, List<Object[]> rows);

	@Override
	public int getRowCount()
	{
		return _rows.size();
	}

	@Override
	public int getColumnCount()
	{
		// Called on every column query, so subclasses should return the same array each time.
		return getColumnNames().length;
	}

	@Override
	public String getColumnName(int column)
	{
		return getColumnNames()[column];
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		Object[] values = _rows.get(row);
		// A row shorter than the column count reads as null in its missing cells instead of
		// throwing.
		return column < values.length ? values[column] : null;
	}
}
