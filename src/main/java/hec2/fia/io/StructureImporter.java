/*
 * Structure importer whose ground elevations come from a terrain model set by the caller.
 */
package hec2.fia.io;

import hec.fda.io.FDAStructureImporter;
import hec.map.WorldPt;

import hec2.fia.model.TerrainModelMap;

public class StructureImporter extends FDAStructureImporter
{
	private TerrainModelMap _terrainModel;

	public void setTerrainModel(TerrainModelMap terrainModel)
	{
		this._terrainModel = terrainModel;
	}

	/**
	 * NEGATIVE_INFINITY marks a null point or unset terrain model; otherwise the terrain model
	 * answers.
	 */
	public double getGroundElevation(WorldPt wp)
	{
		if (wp == null)
		{
			return Double.NEGATIVE_INFINITY;
		}

		if (_terrainModel == null)
		{
			return Double.NEGATIVE_INFINITY;
		}

		return _terrainModel.getElevation(wp);
    }
    
}
