/*
 * Builds the impact response report rows, one per impact elevation of each area's output, with the
 * area's flood stage, maximum stage and its time repeated on each.
 */
package hec.fia.model;

import hec2.fia.model.ImpactTime;
import hec2.fia.model.OutputIRData;

import java.util.List;

import rma.util.RMAIO;

/**
 * Impact response report: for each impact area, when and how high the flood rose, and the
 * impacts saved with the result for each impact elevation.
 */
public class ImpactActionRpt extends ImpactReport
{
	/**
	 * The order here must match the value order of every row built in addRows.
	 */
	static final String[] COLUMNS = { "Alternative", "Computation", "Impact Area", "Flood Stage", "Maximum Stage",
		"Time of Maximum Stage", "Impact Elevation", "Impact" };

	@Override
	protected String[] getColumnNames()
	{
		return COLUMNS;
	}

	@Override
	protected void addRows(String runName, String computeName, OutputIRData ird, List<Object[]> rows)
	{
		String floodStage = RMAIO.toString(ird.getFloodStage());
		String maxStage = RMAIO.toString(ird.getMaxFloodStage());
		String maxTime = ird.getMaxFloodStageTime() != null ? ird.getMaxFloodStageTime().toString() : "";
		double[] elevations = ird.getImpactElevations();
		// An output with no impact elevations still gets one row, its last two columns blank.
		if (elevations == null)
		{
			rows.add(new Object[] { runName, computeName, ird.getName(), floodStage, maxStage, maxTime, "", "" });
			return;
		}
		for (int i = 0; i < elevations.length; i++)
		{
			// An elevation without an impact time shows an empty Impact cell.
			ImpactTime impact = ird.getImpactTime(elevations[i]);
			rows.add(new Object[] { runName, computeName, ird.getName(), floodStage, maxStage, maxTime,
				RMAIO.toString(elevations[i]), impact != null ? impact.toString() : "" });
		}
	}
}
