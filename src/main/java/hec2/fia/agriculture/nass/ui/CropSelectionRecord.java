package hec2.fia.agriculture.nass.ui;

/**
 * One crop (Cropland Data Layer code) found in the study area: its code, the number of grid cells
 * and the area it covers, and whether it is to be imported.
 */
public class CropSelectionRecord
{
	private final long _id;
	private final int _cellCount;
	private final double _area;
	/**
	 * New records start checked, so every crop found is imported unless the user unchecks it.
	 */
	private boolean _selected = true;

	/**
	 * Code, cell count and area are fixed; only the selection can change.
	 */
	public CropSelectionRecord(long id, int cellCount, double area)
	{
		_id = id;
		_cellCount = cellCount;
		_area = area;
	}

	/** The crop's Cropland Data Layer code, which is also its id in the agriculture data. */
	public long getId()
	{
		return _id;
	}

	public int getCellCount()
	{
		return _cellCount;
	}

	/** The area of the crop's cells, in the square units of the grid. */
	public double getArea()
	{
		return _area;
	}

	public boolean isSelected()
	{
		return _selected;
	}

	public void setSelected(boolean selected)
	{
		_selected = selected;
	}
}
