package hec.fia.model;

import com.rma.io.RmaFile;

import hec.model.TsRecordContainer;

import java.util.Observer;
import java.util.Vector;

/**
 * A legacy FIA impact area set: the impact areas of a study (hec.fia.model.ImpactArea), the
 * time-series records they need and the input summaries reported on them.
 */
public interface IImpactAreaSet extends Observer, TsRecordContainer
{
	public String getName();

	/** The set's file; the impact areas' paired data (fia.dss) lies beside it. */
	public RmaFile getFile();

	public void setModified(boolean modified);

	/**
	 * ImpactArea.compute copies this to its output only when Units.isValidUnitsSystem accepts it.
	 */
	public int getUnitSystem();

	/** The id of the watershed configuration the set belongs to, -1 when it has none. */
	public long getConfiguraionId();

	/** The impact areas (ImpactArea) of the set. */
	public Vector getImpactRegionVector();

	/** The time-series record proxies the set's compute needs, sorted. */
	public Vector getTSRecordProxies();

	/** Each summary is a Vector whose first element is the String[] of column names, the rest one String[] row per impact area. */
	public Vector getLocationSummary();

	/**
	 * The hydrograph, damage, project and boundary summaries use the same layout: a column-name
	 * row first, then one row per impact area.
	 */
	public Vector getHydrographSummary();

	public Vector getDamageSummary();

	public Vector getProjectSummary();

	public Vector getBoundarySummary();
}
