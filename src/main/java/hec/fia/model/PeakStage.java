package hec.fia.model;

import hec.heclib.util.HecTime;

/**
 * A synthetic flood given by its peak: the stage rises from flood stage at
 * begTime to peakStage at peakTime and falls back to flood stage by endTime.
 */
public class PeakStage
{
	public HecTime begTime;
	public HecTime peakTime;
	public HecTime endTime;
	/**
	 * Negative infinity marks a peak stage not yet set. The times stay null until assigned.
	 */
	public double peakStage = Double.NEGATIVE_INFINITY;
}
