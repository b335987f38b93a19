/*
 * Imports inundation data into a chosen time series: each elevation map produced by the inherited
 * import becomes an inundation manager that is added to the series and stored beside the series'
 * file.
 */
package hec2.fia.ui.action;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec.map.ElevationMap;

import hec2.fia.action.ImportInundationDataAction;
import hec2.fia.model.InnundationManager;
import hec2.fia.model.InundationTimeSeries;

import rma.util.RMAIO;

public class ImportInundationDataToTimeSeriesAction extends ImportInundationDataAction
{
	
	/**
	 * Must be set through setInundationTimeSeries before an import; while it is null, addMap
	 * ignores every map.
	 */
	InundationTimeSeries mTimeSeries = null;
	
	public ImportInundationDataToTimeSeriesAction()
	{
		super("", null, null, "ImportInundationDataToTimeSeries");
	}

	public void setInundationTimeSeries(InundationTimeSeries pTimeSeries)
	{
		mTimeSeries = pTimeSeries;
	}

	@Override
	protected void addMap(ElevationMap map)
	{
		if(mTimeSeries == null || map == null)
			return;

		InnundationManager mgr = new InnundationManager();
		
		mgr.setElevationMap(map);
		mgr.setProject(mTimeSeries.getProject());

		// The manager's name is the map name without its extension; for example, "depth1.tif"
		// gives "depth1".
		mgr.setName(RMAIO.getFileNameNoExtension(map.getName()));

		String path = mgr.getInundationMapPath();
		// The file is placed in the series' folder and named from the inundation map path without
		// its extension plus "ts.xml"; for example, a path ending in "depth1.tif" gives
		// "depth1ts.xml".
		String fileName = mTimeSeries.getFile().getParent() + "/"+RMAIO.getFileNameNoExtension(RMAIO.getFileFromPath(path)) + "ts.xml";
		RmaFile rmaFile = FileManagerImpl.getFileManager().getFile(fileName);
		mgr.setFile(rmaFile);
		// The manager is marked unmodified once its file is set, then handed to the series.
		mgr.setModified(false);
		
		mTimeSeries.addElevationMap(mgr);
	}
        
        
}
