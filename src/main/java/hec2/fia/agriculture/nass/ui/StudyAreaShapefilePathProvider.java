package hec2.fia.agriculture.nass.ui;

import java.io.File;

/**
 * Supplies the polygon shapefiles that can outline the study area of a crop data import.
 */
public interface StudyAreaShapefilePathProvider
{
	/** The shapefiles; an empty array when there are none. */
	File[] getStudyAreaShapefilePaths();
}
