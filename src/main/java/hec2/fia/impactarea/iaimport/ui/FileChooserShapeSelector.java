package hec2.fia.impactarea.iaimport.ui;

import com.rma.map.aishape.SelectShapeFile;

/**
 * Picks a shapefile of one shape type (1 point, 3 polyline, 5 polygon, 8 multipoint) with a file
 * chooser for the shape import dialogs.
 */
public class FileChooserShapeSelector extends SelectShapeFile
{
	public FileChooserShapeSelector(int shapeType)
	{
		// The base takes a list of allowed shape types; this allows only the one given.
		super(new int[] {shapeType});
	}
}
