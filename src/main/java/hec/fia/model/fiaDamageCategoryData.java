package hec.fia.model;

/**
 * A damage category of the legacy FIA global data.
 */
public class fiaDamageCategoryData
{
	public String _category;

	public fiaDamageCategoryData(String category)
	{
		_category = category;
	}

	@Override
	public String toString()
	{
		// The name returned here is what AlternativeOutputDlg.setDamageCategoryList stores as the
		// category.
		return _category;
	}
}
