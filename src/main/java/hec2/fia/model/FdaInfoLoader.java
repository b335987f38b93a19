/*
 * Supplies concrete choices for InfoLoader: it builds GlobalStructureContainer instances from a
 * data list and ids, and reports the StructureManagerGlyph and Structure class names.
 */
package hec2.fia.model;

import hec2.fia.map.StructureManagerGlyph;

public class FdaInfoLoader extends InfoLoader {

	public FdaInfoLoader()
	{
		// Passes this new instance to the inherited setInfoLoader during construction.
		setInfoLoader(this);
	}

	@Override
	public IGlobalStructureContainer createGlobalStructureContainer(
			IStructureDataList dataList, long[] ids) 
	{
		return new GlobalStructureContainer(dataList, ids);
	}

	@Override
	public String getInventoryGlyphClassName()
	{
		return StructureManagerGlyph.class.getName();
	}

	@Override
	public String getStructureClassName() {
		return Structure.class.getName();
	}

}
