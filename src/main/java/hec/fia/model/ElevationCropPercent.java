package hec.fia.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One elevation row of an impact area's crop/elevation table: the area lying
 * at that elevation and how much of it each crop covers.
 */
public class ElevationCropPercent
{
	double _elevation;
	double _area;
	/**
	 * Insertion order is kept, so toString lists crops in the order first added. Replacing a value
	 * keeps its place.
	 */
	Map<String, Double> _cropAreas = new LinkedHashMap<String, Double>();

	public void setElevation(double elevation)
	{
		_elevation = elevation;
	}

	public void setArea(double area)
	{
		_area = area;
	}

	public double area()
	{
		return _area;
	}

	/**
	 * Sets the area of the crop at this elevation, replacing any earlier value.
	 */
	public void addCrop(String cropName, double value)
	{
		_cropAreas.put(cropName, value);
	}

	/**
	 * The crop's area at this elevation, negative infinity when the crop has none yet.
	 */
	public double getValue(String cropName)
	{
		Double value = _cropAreas.get(cropName);
		// Negative infinity tells "no value" apart from an area of zero.
		return value != null ? value.doubleValue() : Double.NEGATIVE_INFINITY;
	}

	@Override
	public String toString()
	{
		return _elevation + ": " + _area + " " + _cropAreas;
	}
}
