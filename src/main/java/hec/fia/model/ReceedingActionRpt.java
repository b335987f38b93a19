package hec.fia.model;

import hec2.fia.model.ImpactTime;
import hec2.fia.model.OutputIRData;

import java.util.List;

import rma.util.RMAIO;

/**
 * Receding response report: for each impact area, the peak and the low of the flood and the
 * receding events saved with the result.
 */
public class ReceedingActionRpt extends ImpactReport
{
	/**
	 * The order must match the arrays built in addRows. Index 7 is the receding event cell.
	 */
	static final String[] COLUMNS = { "Alternative", "Computation", "Impact Area", "Maximum Stage", "Time of Maximum Stage",
		"Minimum Stage", "Time of Minimum Stage", "Receding Event" };

	@Override
	protected String[] getColumnNames()
	{
		return COLUMNS;
	}

	@Override
	protected void addRows(String runName, String computeName, OutputIRData ird, List<Object[]> rows)
	{
		// Missing times are shown as empty text. The event cell starts blank.
		Object[] first = { runName, computeName, ird.getName(), RMAIO.toString(ird.getMaxFloodStage()),
			ird.getMaxFloodStageTime() != null ? ird.getMaxFloodStageTime().toString() : "",
			RMAIO.toString(ird.getMinFloodStage()),
			ird.getMinFloodStageTime() != null ? ird.getMinFloodStageTime().toString() : "", "" };
		ImpactTime[] events;
		try
		{
			events = ird.getReceedingEvents();
		}
		catch (NullPointerException e)
		{
			// the result was saved without a receding table
			events = new ImpactTime[0];
		}
		// An area with no receding events still gets one row, with a blank event cell.
		if (events.length == 0)
		{
			rows.add(first);
			return;
		}
		for (int i = 0; i < events.length; i++)
		{
			// Each event gets its own row that repeats the area's peak and low, with only the
			// event cell changed.
			Object[] row = first.clone();
			row[7] = events[i] != null ? events[i].toString() : "";
			rows.add(row);
		}
	}
}
