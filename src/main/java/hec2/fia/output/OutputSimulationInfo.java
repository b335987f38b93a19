package hec2.fia.output;

import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.model.ImpactAreaSetManager;

/**
 * What a compute tells its output services about the simulation being computed.
 */
public class OutputSimulationInfo
{
	/**
	 * Every value is null until its setter is called; the setters keep the objects given, not
	 * copies, so a later change to the crs or impact areas shows here.
	 */
	private String _simulationName;
	private CoordinateReferenceSystem _crs;
	private ImpactAreaSetManager _impactAreaSet;

	public String getSimulationName()
	{
		return _simulationName;
	}

	public void setSimulationName(String simulationName)
	{
		_simulationName = simulationName;
	}

	public CoordinateReferenceSystem getCoordinateReferenceSystem()
	{
		return _crs;
	}

	public void setCoordinateReferenceSystem(CoordinateReferenceSystem crs)
	{
		_crs = crs;
	}

	/** The impact areas of the alternative being computed; null when the compute has none. */
	public ImpactAreaSetManager getImpactAreaSet()
	{
		return _impactAreaSet;
	}

	public void setImpactAreaSet(ImpactAreaSetManager impactAreaSet)
	{
		_impactAreaSet = impactAreaSet;
	}
}
