/*
 * Builds a Hazus agriculture grid from a chosen agriculture shapefile. It gathers terrain and
 * inundation grid layers from the project's grid group and elevation map managers and the
 * shapefiles in the map, and shows them in a dialog. It then prepares a new AgricultureGridManager
 * backed by an .agd file and derives the .smrmp grid path and .dbf data path from the chosen
 * directory and name. Finally it starts an AgricultureHazusGenerator on its own thread with a
 * progress monitor and this action as listener. The project listener methods are all empty.
 */
package hec2.fia.ui.action;

import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.util.I18n;

import hec.map.GridMap;
import hec.map.WorldRect;
import hec.map.aishape.AiShapeMap;

import hec2.fia.io.AgricultureHazusGenerator;
import hec2.fia.model.AgricultureGridManager;
import hec2.fia.model.ElevationMapManager;
import hec2.fia.model.GridGroupManager;
import hec2.fia.model.InundationMap;
import hec2.fia.model.TerrainModelMap;
import hec2.fia.ui.AgricultureHazusImportDialog;
import hec2.fia.util.FiaI18n;

import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.ProgressMonitor;

/**
 * Menu action for importing a Hazus agriculture shp file
 */
public class ImportAgriculturalDataFromHazus extends ImportAgricultureGridAction implements ProjectListener{
    
	public ImportAgriculturalDataFromHazus(){
        super("", null, "ImportAgriculturalDataFunctionsFromHazus");
        I18n i18n = FiaI18n.getI18n("Import.Agriculture.Hazus.Action");
        putValue(Action.NAME, i18n.getText());
        putValue(Action.SMALL_ICON, i18n.getIcon() );

        getActionList().add( this );
        
        
		// Each instance registers itself as a static project listener; all of its handlers are
		// empty.
		Project.addStaticProjectListener(this);
		setNeedsProject( true );
	}

	@Override
	public boolean actionPerformed()
	{
		// When the superclass check returns false, no dialog opens and false is returned.
		if (!super.actionPerformed())
			return false;
		
		runImport(getAvailableShapefileGlyphs());
		return true;
	}    

	protected void runImport(java.util.List availableShapeGlyphs)
	{		
		
		// Get the main application frame.

		Frame[] frames = JFrame.getFrames();
		// The dialog parent is the first frame from Frame.getFrames, or null when there is none.
		java.awt.Frame parent = (frames != null) && (frames.length > 0) ? frames[0] : null;
		

		List<GridGroupManager> gridGroupManagers = 
			(List<GridGroupManager>)Project.getCurrentProject().getManagerListForType(GridGroupManager.class);
		
		List<ElevationMapManager> elevationMapManagers = 
			(List<ElevationMapManager>)Project.getCurrentProject().getManagerListForType(ElevationMapManager.class);
		
		List<GridMap> terrainLayers = new ArrayList<GridMap>();
		// Elements are tested at run time, so a manager that is not a TerrainModelMap is left out
		// of the terrain list.
		for (int i=0; i < gridGroupManagers.size(); i++)
		{
			Object obj = gridGroupManagers.get(i);
			if (obj instanceof TerrainModelMap)
				terrainLayers.add((GridMap)obj);
		}
		for (int i=0; i < elevationMapManagers.size(); i++)
		{
			Object obj = elevationMapManagers.get(i);
			if (obj instanceof TerrainModelMap)
				terrainLayers.add((GridMap)obj);
		}
		
		// Inundation layers are filtered the same way from both manager lists.
		List<GridMap> inundationLayers = new ArrayList<GridMap>();
		for (int i=0; i < gridGroupManagers.size(); i++)
		{
			Object obj = gridGroupManagers.get(i);
			if (obj instanceof InundationMap)
				inundationLayers.add((GridMap)obj);
		}
		for (int i=0; i < elevationMapManagers.size(); i++)
		{
			Object obj = elevationMapManagers.get(i);
			if (obj instanceof InundationMap)
				inundationLayers.add((GridMap)obj);
		}
		List tempShapeFiles = getAvailableShapefileGlyphs();
		List<AiShapeMap> shapeFiles = new ArrayList<AiShapeMap>();
		// Each glyph is cast to AiShapeMap; a glyph of another type throws ClassCastException.
		for(int i=0; i<tempShapeFiles.size(); ++i)
			shapeFiles.add((AiShapeMap)tempShapeFiles.get(i));
		
		
		
		AgricultureHazusImportDialog dlg = new AgricultureHazusImportDialog(parent, true);
		// The dialog starts with the project workspace as the output directory.
		dlg.setGridManagerDirectory(Project.getCurrentProject().getWorkspacePath());
		dlg.setTerrainManagers(terrainLayers);
		dlg.setInundationManagers(inundationLayers);
		dlg.setAgShapeFiles(shapeFiles);
		dlg.fillForm();
		dlg.setVisible(true);
		if (dlg.isCanceled()) return;

		String fileName = dlg.getGridManagerDirectory();
		// For example, directory "/ws" and name "corn" give "/ws/corn.agd"; this path uses "/",
		// while the grid and data paths below use File.separator.
		fileName = fileName +"/"+ dlg.getGridManagerName() + ".agd";
		RmaFile file = FileManagerImpl.getFileManager().getFile(fileName);		
		
		
		// The manager is only built and named here; this method does not add it to the project.
		mNewAgGridManager = new AgricultureGridManager();
		mNewAgGridManager.setName(dlg.getGridManagerName());
		mNewAgGridManager.setDescription("");
		mNewAgGridManager.setFile(file);
		// The manager starts unmodified, since its file has not been written yet.
		mNewAgGridManager.setModified(false);
	
		
		
		
		String workspacePath = dlg.getGridManagerDirectory();
		
		// For example, "/ws" and "corn" give "/ws/corn.smrmp" on Unix, and the line below gives
		// "/ws/corn.dbf".
		mGridFilePath = workspacePath  + File.separator+
		dlg.getGridManagerName() + ".smrmp";
		
		mGridDataPath =  workspacePath  + File.separator+
		dlg.getGridManagerName() + ".dbf";

		
		
		// The progress monitor spans 1 to 10 and has an empty title and note.
		mProgressMonitor = new ProgressMonitor(parent, "", "", 1, 10);
		AgricultureHazusGenerator hazusGenerator = new AgricultureHazusGenerator();
		// Output uses the current project's unit system.
		hazusGenerator.setOutputUnitSystem(Project.getCurrentProject().getUnitSystem());
		hazusGenerator.setProgressMonitor(mProgressMonitor);
		hazusGenerator.setHazusDatabaseFile(dlg.getHazusDatabaseFile());
		hazusGenerator.setShapeMap(dlg.getSelectedShapefile());
		hazusGenerator.setOutputDbfFile(mGridDataPath);
		hazusGenerator.setOutputGridFile(mGridFilePath);
		// The cell height and width both come from the WorldRect that the dialog returns.
		WorldRect wr = dlg.getGridCellSize();
		hazusGenerator.setGridCellHeight(wr.height());
		hazusGenerator.setGridCellWidth(wr.width());
		
		// The listener is registered before the generator thread starts.
		hazusGenerator.addListener(this);
		Thread t = new Thread(hazusGenerator);
		t.start();
	}

	
	/**
	 * Returns the error message returned when there is no map schematic.
	 *
	 * @return the error message
	 */
	@Override
	protected String getNoMapSchematicErrorMessage()
	{
		return "A map schematic needs to be opened with a " +
								"Agriculture Shapefile\n" +
								"in order to continue with the import";
	}

	/**
	 * Returns the reason why the action could not be completed.
	 *
	 * @return the error message
	 */
	@Override
	protected String getNoShapefileError()
	{
		return "There are no agriculture shapefiles loaded in the current map.";
	}

	/**
	 * The project events have no effect on this action.
	 */
	public void projectOpened(ProjectEvent e) {
	}
	public void projectClosed(ProjectEvent e) {
	}
	public void projectLoaded(ProjectEvent e) {
	}
	public void projectSaved(ProjectEvent e) {
	}
	public void childProjectOpened(ProjectEvent e) {
	}
	public void childProjectClosed(ProjectEvent e) {
	}
}
