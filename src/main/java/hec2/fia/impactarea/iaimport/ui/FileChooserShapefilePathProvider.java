package hec2.fia.impactarea.iaimport.ui;

import com.rma.io.RmaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Asks the user for shapefiles with a file chooser; the files chosen are the paths provided (none
 * when the chooser is cancelled).
 */
public class FileChooserShapefilePathProvider implements ImportImpactAreaPanel.ShapefilePathProvider
{
	/**
	 * This is static, so every chooser in the session opens where the last accepted one ended. It
	 * starts null, which JFileChooser takes as the user's default folder.
	 */
	private static File _lastDirectory;

	public List<RmaFile> getShapeFiles()
	{
		JFileChooser chooser = new JFileChooser(_lastDirectory);
		chooser.setFileFilter(new FileNameExtensionFilter("Shapefile (*.shp)", "shp"));
		chooser.setMultiSelectionEnabled(true);
		List<RmaFile> files = new ArrayList<RmaFile>();
		if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION)
			return files;
		// The folder is remembered only when files were accepted.
		_lastDirectory = chooser.getCurrentDirectory();
		for (File file : chooser.getSelectedFiles())
			files.add(new RmaFile(file.getAbsolutePath()));
		return files;
	}
}
