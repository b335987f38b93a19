package hec2.fia.output;

import hec.map.crs.CoordinateReferenceSystem;

/**
 * What a compute tells its output services about the simulation being computed.
 */
public class OutputSimulationInfo
{
	private String _simulationName;
	private CoordinateReferenceSystem _crs;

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
}
