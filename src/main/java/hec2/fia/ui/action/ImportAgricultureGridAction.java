package hec2.fia.ui.action;

import com.rma.model.Project;

import hec2.fia.model.AgricultureGridManager;
import hec2.fia.objectdisplayer.DisplayObjectFactory;

import java.util.List;

import javax.swing.ProgressMonitor;

/**
 * Base of the imports that generate an agriculture (crop) grid from shapefiles of the study's
 * maps. A subclass makes the new grid manager and starts a generator that writes the grid file
 * and the crop data file named here, with this action as its listener; when the generator
 * finishes without errors the manager is pointed at both files and added to the study.
 */
public class ImportAgricultureGridAction extends ImportFromShapefileAction {

	/**
	 * The manager of the grid being generated.
	 */
	protected AgricultureGridManager mNewAgGridManager = null;
	/**
	 * The grid file the generator writes.
	 */
	protected String mGridFilePath = null;
	/**
	 * The crop data (.dbf) file the generator writes.
	 */
	protected String mGridDataPath = null;
	/**
	 * When set, it is closed in generatorFinished whether or not the run failed.
	 */
	protected ProgressMonitor mProgressMonitor = null;

	public ImportAgricultureGridAction(String pName, Object pmethodContainer, String methodName) {
		super(pName, pmethodContainer, methodName);
	}

	/**
	 * Shows the errors of the run; without errors the new grid joins the study, is saved and
	 * displayed.
	 */
	@Override
	public void generatorFinished(List errors) {
		// The monitor is closed first, so it does not stay on screen over the errors shown next.
		if (mProgressMonitor != null) {
			mProgressMonitor.close();
		}
		super.generatorFinished(errors);
		// When there are errors, or no manager was made, the study is left unchanged: nothing is
		// added or saved.
		if ((errors != null && !errors.isEmpty()) || mNewAgGridManager == null) {
			return;
		}
		// Both paths are set before the manager joins the study and is saved, so its saved data
		// points at the written files.
		mNewAgGridManager.setGridFilePath(mGridFilePath);
		mNewAgGridManager.setCropDataFilePath(mGridDataPath);
		Project project = Project.getCurrentProject();
		project.addManager(mNewAgGridManager);
		mNewAgGridManager.saveData();
		// The study is saved after the manager is added, so the saved study lists the new grid.
		project.saveProject();
		DisplayObjectFactory.getDefault().displayObject(mNewAgGridManager);
	}
}
