/*
 * Builds elevation/crop area tables for impact areas by sampling each crop polygon of a shape map
 * on a grid of points and looking up each point's ground elevation in the terrain model. A valid
 * point adds one cell's area to every selected impact area that contains it, keyed by the rounded
 * elevation and the crop name. Callers set the terrain model, impact area set, crop shape map and
 * crop field descriptor before run, which drives runImport under the inherited progress monitor.
 * Crop names not yet in the global data are added as they appear. A final pass turns each selected
 * area's table into a cumulative elevation-area function.
 */
package hec2.fia.io;

import com.rma.model.Project;

import hec.fia.model.ElevationCropPercent;
import hec.fia.model.IImpactAreaSet;
import hec.fia.model.ImpactArea;
import hec.fia.model.fiaCropData;
import hec.map.ElevationMap;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.WorldRegion;
import hec.map.aidem.AiDemMap;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.AiShapeObject;
import hec.map.aishape.Field;
import hec.map.dem.DemMap;
import hec.map.raster.RasterMap;
import hec.util.SortedTable;

import hec2.fia.model.ElevationMapManager;
import hec2.fia.model.GlobalData;
import hec2.fia.model.TerrainModelMap;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Builds the elevation/crop area tables of the impact areas from a crop
 * shape map sampled against a terrain model.
 */

public class CropAreaElevationGenerator extends AgricultureGenerator
{
	MessageFormat _textformat = new MessageFormat("Importing {0} of {1} Crop Shapes.");

	TerrainModelMap _terrainModel = null;
	IImpactAreaSet _impactAreaSet = null;
	AiShapeFieldDescriptor _cropFieldDescriptor = null;
	/**
	 * Grid spacing in map units; when positive it replaces the elevation map's own cell size on
	 * both axes, and 0 keeps the map's size.
	 */
	int ELEVATION_RESOLUTION = 0;


	public void setTerrainModel(TerrainModelMap terrainModel)
	{
		this._terrainModel = terrainModel;
	}

	public void setImpactAreaSet(IImpactAreaSet impactAreaSet)
	{
		this._impactAreaSet = impactAreaSet;
	}

	public void setCropFieldDescriptor(AiShapeFieldDescriptor descriptor)
	{
		this._cropFieldDescriptor = descriptor;
	}

	int maxProgress = 100;
	@Override
	public void run()
	{
		// The finally block sets progress to maxProgress, which runImport changes to the shape
		// count, so the monitor ends full even when the import throws; errors are posted as a
		// message and not rethrown, so fireGeneratorFinished is reached only on success.
		_progressMonitor.setProgress(maxProgress);
		_progressMonitor.setMillisToDecideToPopup(0);
		_progressMonitor.setMillisToPopup(0);
		_progressMonitor.setProgress(10);
		try
		{
			runImport();
			fireGeneratorFinished(new ArrayList());
		}
		catch (Exception e)
		{
			RMAIO.postError((JFrame) null, e.getMessage());
		}
		finally
		{
			_progressMonitor.setProgress(maxProgress);
		}
	}

	/**
	 * Rows times columns of an AiDemMap or DemMap; 0 when there is no terrain model or map, or for
	 * any other map type. The cast assumes the terrain model is an ElevationMapManager.
	 */
	private int getCellCount()
	{
		if (_terrainModel == null) return 0;
		ElevationMap em = ((ElevationMapManager) _terrainModel).getElevationMap();
		if (em == null) return 0;
		if (em instanceof AiDemMap) return ((AiDemMap) em).getAreaHeight() * ((AiDemMap) em).getAreaWidth();
		if (em instanceof DemMap) return ((DemMap) em).getAreaHeight() * ((DemMap) em).getAreaWidth();
		return 0;
	}

	/**
	 * Only the selected impact areas are emptied (all of them when there is no selection), so a
	 * rerun starts from zero instead of adding onto earlier totals.
	 */
	private void clearImpactAreaElevationAreas(IImpactAreaSet iaset)
	{
		List iaList = iaset.getImpactRegionVector();
		for (int z = 0; z < iaList.size(); z++)
		{
			ImpactArea ia = (ImpactArea) iaList.get(z);
			if (_selectedImpactAreas != null && !_selectedImpactAreas.contains(ia)) continue;
			ia._elevationCropList.clear();
			ia.getElevationAreaFunction().clearValues();				
		}
			
	}

	/**
	 * Precision passed to RMAIO.setPrecision2 before an elevation becomes a table key, so nearby
	 * elevations share one entry.
	 */
	int ELEVATION_PRECISION = 0;
	

	/**
	 * A value RMAConst rejects resets the override to 0, which falls back to the map's cell size.
	 */
	public void setElevationResolution(int resolution)
	{
		if (RMAConst.isValidValue(resolution))
			this.ELEVATION_RESOLUTION = resolution;
		else
			this.ELEVATION_RESOLUTION = 0;
	}

	private void runImport()
	{
		GlobalData gd = GlobalData.getGlobalData();
		// Without global data the import returns quietly and leaves every table unchanged.
		if (gd == null) return;
		if (_terrainModel == null) throw new RuntimeException("No terrain model defined.");
		int totalCellCount = getCellCount();
		int CROP_NAME_IDX = -1;
		String EMPTY_STRING = "";
		List fieldDescriptors = _cropShapeMap.getFieldDescriptors();
		List shapes = _cropShapeMap.getShapes();
		AiShapeObject shapeObject = null;
		WorldPt wp = new WorldPt();
		// The monitor's maximum becomes the shape count; progress then moves only at every
		// blockSize-th shape index.
		maxProgress = shapes.size();
		if (_progressMonitor != null) _progressMonitor.setMaximum(maxProgress);
		_progressMonitor.setProgress(10);
		_progressMonitor.setNote("Loading Elevation Map");
		ElevationMap elevationMap = ((ElevationMapManager) _terrainModel).getElevationMap();
		double resolutionX = 0;
		double resolutionY = 0;
		// Placeholder only: each branch that does not throw replaces it with the map's no-data
		// value.
		double UNDEF_VALUE = -1;
		if (elevationMap instanceof AiDemMap)
		{
			resolutionX = ((AiDemMap) elevationMap).getResolutionX();
			resolutionY = ((AiDemMap) elevationMap).getResolutionY();
			UNDEF_VALUE = ((AiDemMap) elevationMap).getNoDataValue();
		}
		else if (elevationMap instanceof DemMap)
		{
			resolutionX = ((DemMap) elevationMap).getResolutionX();
			resolutionY = ((DemMap) elevationMap).getResolutionY();
			UNDEF_VALUE = ((DemMap) elevationMap).getNoDataValue();
		}
		else if (elevationMap instanceof RasterMap)
		{
			WorldRect wr = ((RasterMap) elevationMap).getGridCellSize();
			resolutionX = wr.width();
			resolutionY = wr.height();
			UNDEF_VALUE = ((RasterMap) elevationMap).getNoDataValue();
		}
		else
		{
			throw new RuntimeException("Undefined type of elevation map - " + ((Object) elevationMap).getClass());
		}
		int blockSize = 500;
		long t0 = System.currentTimeMillis();
		long t1 = t0;
		long lastT1 = t0;
		long blockTime = 0;
		int numShapes = shapes.size();
		clearImpactAreaElevationAreas(_impactAreaSet);
		// With an override of 10 in a meter coordinate system, every sample stands for a 10 by 10
		// cell of 100 square meters.
		if (this.ELEVATION_RESOLUTION > 0)
		{
			resolutionX = ELEVATION_RESOLUTION;
			resolutionY = ELEVATION_RESOLUTION;
		}
		for (int i = 0;i < shapes.size() && (_progressMonitor == null || !_progressMonitor.isCanceled());i++)
		{
			shapeObject = (AiShapeObject) shapes.get(i);
			if (shapeObject != null)
			{
				// The index is looked up on the first non-null shape; if the descriptor is not in
				// the map's list it stays -1, so it is looked up again for each shape and every
				// shape gets an empty name and is skipped.
				if (CROP_NAME_IDX == -1) CROP_NAME_IDX = fieldDescriptors.indexOf(_cropFieldDescriptor);
				String CROP_NAME = EMPTY_STRING;
				if (CROP_NAME_IDX >= 0)
				{
					Field f = shapeObject.getAttribute().getField(CROP_NAME_IDX);
					CROP_NAME = f.toString();
				}
				if (CROP_NAME != null && !EMPTY_STRING.equals(CROP_NAME))
				{
					// The index i counts skipped shapes too, so reports fall on indices 0, 500,
					// 1000 and so on, whether or not those shapes have a crop name.
					if (i % blockSize == 0)
					{
						if (i > 0) _progressMonitor.setProgress(i);
						t1 = System.currentTimeMillis();
						long totalTime = t1 - t0;
						blockTime = t1 - lastT1;
						System.out.println(((double) blockTime / (double) 1000) + " seconds to import " + blockSize + " shapes. " + (totalTime / (long) 1000) + " seconds in total. " + i + " of " + numShapes + " Shape(s) Imported.");
						lastT1 = t1;
						_progressMonitor.setNote(i + " of " + numShapes + " Shape(s) Imported.");
					}
					WorldRect wr = shapeObject.getExtent();
					List<Double> xvalues = new ArrayList();
					List<Double> yvalues = new ArrayList();
					// The grid starts at the extent's west and north edges and stops before the
					// east and south edges; an extent from 0 to 25 with spacing 10 samples x at 0,
					// 10 and 20. Points are kept only if they lie inside the polygon itself, not
					// merely its extent.
					for (double x = wr.w;x < wr.e;x+= resolutionX)
					{
						for (double y = wr.n;y > wr.s && (_progressMonitor == null || !_progressMonitor.isCanceled());y-= resolutionY)
						{
							wp.n = y;
							wp.e = x;
							if (shapeObject.contains(0.0, wp))
							{
								xvalues.add(x);
								yvalues.add(y);
							}
						}
					}
					double[] nortingPts = new double[xvalues.size()];
					double[] eastingPts = new double[xvalues.size()];
					for (int zz = 0;zz < xvalues.size();zz++)
					{
						nortingPts[zz] = (yvalues.get(zz)).doubleValue();
						eastingPts[zz] = (xvalues.get(zz)).doubleValue();
					}
					// All kept points of one shape are passed in a single call, as parallel
					// northing and easting arrays in the same order as the returned elevations.
					float[] elevations = elevationMap.getElevation(nortingPts, eastingPts);
					for (int zz = 0;zz < elevations.length && (_progressMonitor == null || !_progressMonitor.isCanceled());zz++)
					{
						double elevation = elevations[zz];
						// Points where the map returns its no-data value or a value RMAConst
						// rejects add no area.
						if (elevation != UNDEF_VALUE && RMAConst.isValidValue(elevation))
						{
							elevation = RMAIO.parseDouble(RMAIO.setPrecision2(elevation, ELEVATION_PRECISION));
							List iaList = _impactAreaSet.getImpactRegionVector();
							for (int z = 0;z < iaList.size();z++)
							{
								ImpactArea ia = (ImpactArea) iaList.get(z);
								//control to only import for user selected impact areas.
								if (_selectedImpactAreas == null || _selectedImpactAreas.contains(ia))
								{
									WorldRegion wregion = ia.getRegion();
									// The flag is set on every selected impact area once any valid
									// point is seen, even when that point lies outside it.
									ia._useElevationPercent = true;
									if (wregion.contains(eastingPts[zz],
											nortingPts[zz]))
									{
										// A new crop gets type 0 and is announced through update
										// before use, so later points with the same name find it
										// in the global data.
										fiaCropData crop = gd.getCrop(CROP_NAME);
										if (crop == null)
										{
											crop = new fiaCropData();
											crop._name = CROP_NAME;
											crop._description = "Crop Created during Crop/Elevation import";
											crop.setCropType(0);
											gd.addCrop(crop);
											_impactAreaSet.update(gd, "CropAddition:" + CROP_NAME);
										}
										Map cropElevationTable = ia._elevationCropList;
										ElevationCropPercent ecp = (ElevationCropPercent) cropElevationTable.get(new Double(elevation));
										// Each point stands for one cell of resolutionX by
										// resolutionY map units, converted to the project's area
										// unit.
										double area = resolutionX * resolutionY;
										double acres = convertToAcres(area);
										if (ecp == null)
										{
											ecp = new ElevationCropPercent();
											ecp.setElevation(elevation);
											cropElevationTable.put(new Double(elevation), ecp);
											ecp.setArea(acres);
											ecp.setElevation(elevation);
										}
										else
										{
											// The entry's own area totals all crops at this
											// elevation, while the per-crop value below totals one
											// crop; NEGATIVE_INFINITY from getValue is treated as
											// no earlier area for that crop.
											ecp.setArea(ecp.area() + acres);
										}
										double value = ecp.getValue(CROP_NAME);
										if (value == Double.NEGATIVE_INFINITY)
										{
											value = acres;
										}
										else
										{
											value+= acres;
										}
										ecp.addCrop(CROP_NAME, value);
									}
								}
							}
						}
					}
				}
			}
		}
		// Keys come back in ascending order and each entry's area is rounded to one decimal before
		// adding to the running total: areas 2.04 at 100 and 3.0 at 101 give pairs (100, 2.0) and
		// (101, 5.0).
		List iaList = _impactAreaSet.getImpactRegionVector();
		for (int z = 0;z < iaList.size();z++)
		{
			ImpactArea ia = (ImpactArea) iaList.get(z);
			//control to only import for user selected impact areas.
			if (_selectedImpactAreas == null || _selectedImpactAreas.contains(ia))
			{
				SortedTable cropElevTable = ia._elevationCropList;
				Object[] keys = cropElevTable.getSortedKeyObjects();
				Double key = null;
				ElevationCropPercent ecp = null;
				double area = 0;
				double totalArea = 0;
				for (int j = 0;keys != null && j < keys.length;j++)
				{
					key = (Double) keys[j];
					ecp = (ElevationCropPercent) cropElevTable.get(key);
					area = RMAIO.parseDouble(RMAIO.setPrecision2(ecp.area(), 1));
					totalArea+= area;
					totalArea = RMAIO.parseDouble(RMAIO.setPrecision2(totalArea, 1));
					ia.getElevationAreaFunction().addPair(RMAIO.parseDouble((keys[j])), totalArea);
				}
			}
		}
	}

	/**
	 * The coordinate-system unit name maps to 2 for meters and 1 for U.S. feet; project unit
	 * system 1 gives acres and 2 gives hectares. A 10 m cell, 100 square meters, becomes
	 * 0.02471044 acres or 0.01 hectares; any other combination returns the area unchanged.
	 */
	private double convertToAcres(double area)
	{
		int projectUnitSystem = _impactAreaSet.getUnitSystem();
		String worldUnits = Project.getCurrentProject().getCoordSys().getUnits();
		// 2 for meters, 1 for U.S. feet
		int worldCoordUnitSystem = 0;
		if ("Meters".equals(worldUnits)) worldCoordUnitSystem = 2;
		else if ("U.S. Feet".equals(worldUnits)) worldCoordUnitSystem = 1;
		//convert square feet to acres
		if (worldCoordUnitSystem == 1 && projectUnitSystem == 1)
		{
			return area * 0.00002295675;
		}
		else if (worldCoordUnitSystem == 2 && projectUnitSystem == 1)
		{
			// convert square meters to acres
			return area * 0.0002471044;
		}
		else if (worldCoordUnitSystem == 1 && projectUnitSystem == 2)
		{
			//convert square feet to hectares.
			return area * 0.000009290304;
		}
		else if (worldCoordUnitSystem == 2 && projectUnitSystem == 2)
		{
			// convert square meters to hectares
			return area * 0.0001;
		}
		return area;
	}
	AiShapeMap _cropShapeMap = null;

	public void setCropShapeMap(AiShapeMap map)
	{
		this._cropShapeMap = map;
	}
	/**
	 * Null means every impact area in the set is processed.
	 */
	List<? extends ImpactArea> _selectedImpactAreas = null;

	public void setSelectedImpactAreas(List<? extends ImpactArea> selectedImpactAreas)
	{
		this._selectedImpactAreas = selectedImpactAreas;
	}
}
