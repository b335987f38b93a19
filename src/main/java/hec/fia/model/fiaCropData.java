package hec.fia.model;

/**
 * A crop of the legacy FIA global data: its name, description and crop type.
 */
public class fiaCropData
{
	public String _name = "";
	public String _description = "";
	/**
	 * Stays 0 until setCropType is called.
	 */
	int _cropType = 0;

	public void setCropType(int cropType)
	{
		_cropType = cropType;
	}

	@Override
	public String toString()
	{
		// Shown as its name wherever it is turned into text.
		return _name;
	}
}
