/*
 * Builds the rows of a consequence report table from simulation result files, in one of two
 * layouts: one row per impact area plus a total, or impact areas grouped under sorted boundary
 * names with sub-totals and a grand total. setData must run first to store the simulation,
 * alternative and unit system. Each filter method then opens three DBF result stores, sums crop
 * results per impact area, fills one ImpactAreaDamage per area with crop, structure and life-loss
 * values, adds these up, and closes the stores. Rows are ReportTemplate objects kept in
 * _reportData, and getValueAt hands each cell request to its row object, while the column-header
 * array is swapped and compared by reference to choose a structure-change or data-change event.
 */
package hec2.fia.editors.reports;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.io.DBFDataStorage;
import hec.lang.Const;
import hec.util.SortedTable;

import hec2.fia.model.AgCropDamage;
import hec2.fia.model.AgCropDamageDataList;
import hec2.fia.model.FiaAlternative;
import hec2.fia.model.GlobalData;
import hec2.fia.model.ImpactArea2;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.model.Simulation;
import hec2.fia.model.TimeOfDay;
import hec2.fia.model.lifesim.LifeSimTotalResults;
import hec2.fia.model.lifesim.LifeSimTotalResultsManager;
import hec2.fia.model.structDamComp.StructureImpactAreaDamageResults;
import hec2.fia.model.structDamComp.StructureImpactAreaDamageResultsDataList;
import hec2.windows.WindowManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAConst;
import rma.util.RMAIO;
import rma.util.RMASort;

public class ConsequenceDamageReportTableModel extends AbstractRmaTableModel 
{

    /**
     * Holds the rows in display order; every entry is a ReportTemplate subclass, and getValueAt
     * casts each entry to that type.
     */
    List _reportData = new ArrayList();

    /**
     * Column headers for the impact-area view, one per column index handled by
     * ImpactAreaDamage.getValueAt (0 through 15); the leading blank lines pad each header to four
     * lines.
     */
    String[] VIEW_BY_IMPACT_AREA = new String[]
    {     
		" \n" +
        " \n" +
        " \nEmergency Planning Zone", 
        
        " \n" +
        " \nEmergency Planning Zone" +
        "\nDescription", 
        
        " \n" +
        " \n" +
        " \nStream", 
        
        "Total" +
        "\nUrban" +
        "\nDamages" +
        "\n(%S)", 
        
        "Total" +
        "\nCrop" +
        "\nDamages" +
        "\n(%S)", 
        
        " \nTotal" +
        "\nDamages" +
        "\n(%S)", 
        
        "Total" +
        "\nArea" +
        "\nFlooded" +
        "\n(%S)", 
        
        "Total" +
        "\nNumber of" +
        "\nStructures" +
        "\nFlooded", 
        
        " \n" +
        " \nPAR Day" +
        "\nUnder 65", 
        
        " \n" +
        " \nPAR Day" +
        "\nOver 65", 
        
        " \n" +
        " \nPAR Night" +
        "\nUnder 65", 
        
        " \n" +
        " \nPAR Night" +
        "\nOver 65", 
        
        " \nLife Loss" +
        "\nDay" +
        "\nUnder 65", 
        
        " \nLife Loss" +
        "\nDay" +
        "\nOver 65", 
        
        " \nLife Loss" +
        "\nNight" +
        "\nUnder 65", 
        
        " \nLife Loss" +
        "\nNight" +
        "\nOver 65"
    };

    /**
     * Same headers with a Boundary column in front, so every later column index is one greater
     * than in VIEW_BY_IMPACT_AREA; BoundaryImpactAreaDamage and getColumnParameter both rely on
     * that shift of one.
     */
    String[] VIEW_BY_BOUNDARY = new String[]
    {     
		" \n" +
        " \n" +
        " \nBoundary", 
        
		"  \n" +
        " \n" +
        " \nEmergency Planning Zone", 
        
        " \n" +
        " \nEmergency Planning Zone" +
        "\nDescription", 
        
        " \n" +
        " \n" +
        " \nStream", 
        
        "Total" +
        "\nUrban" +
        "\nDamages" +
        "\n(%S)", 
        
        "Total" +
        "\nCrop" +
        "\nDamages" +
        "\n(%S)", 
        
        " \nTotal" +
        "\nDamages" +
        "\n(%S)", 
        
        "Total" +
        "\nArea" +
        "\nFlooded" +
        "\n(%S)", 
        
        "Total" +
        "\nNumber of" +
        "\nStructures" +
        "\nFlooded", 
        
        " \n" +
        " \nPAR Day" +
        "\nUnder 65", 
        
        " \n" +
        " \nPAR Day" +
        "\nOver 65", 
        
        " \n" +
        " \nPAR Night" +
        "\nUnder 65", 
        
        " \n" +
        " \nPAR Night" +
        "\nOver 65", 
        
        " \nLife Loss" +
        "\nDay" +
        "\nUnder 65", 
        
        " \nLife Loss" +
        "\nDay" +
        "\nOver 65", 
        
        " \nLife Loss" +
        "\nNight" +
        "\nUnder 65", 
        
        " \nLife Loss" +
        "\nNight" +
        "\nOver 65"
    };

    public ConsequenceDamageReportTableModel()
    {
    }

    public int getRowCount()
    {
        return _reportData != null ? _reportData.size() : 0;
    }

    /**
     * Set by setData and read by initializeDamageDatabase to build the result file paths, so
     * setData must be called before either filter method.
     */
    Simulation mSimulation = null;
    FiaAlternative mAlternative = null;

    /**
     * Stores the inputs but builds no rows; alternative must be non-null because its impact area
     * set manager is read at once, and listeners are told of a data change although _reportData is
     * only rebuilt by a filter method.
     */
    public void setData(Simulation simulation, FiaAlternative alternative)
    {
		mSimulation = simulation;
		mAlternative = alternative;
		mImpactAreaSetManager = alternative.getImpactAreaSetManager();
		// Falls back to unit system 0 when there is no simulation or the simulation has no
		// project.
		int unitSystem = (mSimulation != null ? 
			(mSimulation.getProject() != null ? 
				mSimulation.getProject().getUnitSystem() : 
				0) : 
			0);		
		setUnitSystem(unitSystem);
        fireTableDataChanged();
    }

	/**
	 * The three result stores are created by initializeDamageDatabase and released by
	 * closeDamageDatabase around each filter run; the impact area set manager comes from setData.
	 */
	LifeSimTotalResultsManager mLifeSimImpactAreaResults = null;
	StructureImpactAreaDamageResultsDataList mImpactAreaResults = null;
	ImpactAreaSetManager mImpactAreaSetManager = null;
	AgCropDamageDataList mAgCropDamage = null;

	/**
	 * Opens the life-loss, structure-damage and crop-damage DBF files under the simulation
	 * directory plus the alternative name. A missing file only posts an error dialog; the store is
	 * still created for that path and initialised, and the filter goes on with whatever it yields.
	 */
	protected void initializeDamageDatabase()
	{
		String simulationDirectory = mSimulation.getSimulationDirectory();
        simulationDirectory = simulationDirectory + "/" + mAlternative.getName();
		String iaResultsFilePath = simulationDirectory + "/" + "LifeSimImpactAreaResults.dbf";
        RmaFile iaResultsFile = FileManagerImpl.getFileManager().getFile(iaResultsFilePath);
        if(!iaResultsFile.exists()) 
        {
			String msg = "File " + iaResultsFilePath +  ". \nDoes not exist!";
 			RMAIO.postError(WindowManager.getDefault().getMainWindow(), msg);
       }
		// A new manager object is made on every call, so values read in an earlier run are not
		// reused.
		mLifeSimImpactAreaResults = new LifeSimTotalResultsManager();
	    mLifeSimImpactAreaResults.setProject(Project.getCurrentProject());
	    mLifeSimImpactAreaResults.setFile(iaResultsFile);
		mLifeSimImpactAreaResults.getDataStorage().init();
		String resultsFilePath = simulationDirectory + "/" + "structureComputeTotals.dbf";
        RmaFile resultsFile = FileManagerImpl.getFileManager().getFile(resultsFilePath);
        if(!resultsFile.exists()) 
        {
			String msg = "File " + resultsFilePath +  ". \nDoes not exist!";
 			RMAIO.postError(WindowManager.getDefault().getMainWindow(), msg);
       }
		mImpactAreaResults = new StructureImpactAreaDamageResultsDataList();
	    mImpactAreaResults.setProject(Project.getCurrentProject());
	    mImpactAreaResults.setFile(resultsFile);	
	    mImpactAreaResults.getDataStorage().init();

		String agresultsFilePath = simulationDirectory + "/" + "agricultureCompute.dbf";
        RmaFile agresultsFile = FileManagerImpl.getFileManager().getFile(agresultsFilePath);
        if(!agresultsFile.exists()) 
        {
			String msg = "File " + agresultsFilePath +  ". \nDoes not exist!";
 			RMAIO.postError(WindowManager.getDefault().getMainWindow(), msg);
       }
		mAgCropDamage = new AgCropDamageDataList();
	    mAgCropDamage.setFile(agresultsFile);
	    mAgCropDamage.getDataStorage().init();

	}

	/**
	 * Tells each open store that the workspace is closing and clears its initialised flag so the
	 * next initializeDamageDatabase reads the files again; stores that were never opened are
	 * skipped.
	 */
	protected void closeDamageDatabase()
	{
		if(mLifeSimImpactAreaResults != null) 
		{
			mLifeSimImpactAreaResults.getDataStorage().workspaceClosing();
			((DBFDataStorage)mLifeSimImpactAreaResults.getDataStorage()).setInitialized(false);
		}
		if(mImpactAreaResults != null) 
		{
			mImpactAreaResults.getDataStorage().workspaceClosing();
			((DBFDataStorage)mImpactAreaResults.getDataStorage()).setInitialized(false);
		}
		if(mAgCropDamage != null) 
		{
			mAgCropDamage.getDataStorage().workspaceClosing();
			((DBFDataStorage)mAgCropDamage.getDataStorage()).setInitialized(false);
		}
	}

    /**
     * Rebuilds the rows grouped by the boundaries of the given group. For each boundary in sorted
     * order it adds one row per impact area, with the boundary name only on the first, then a
     * sub-total row and an empty spacer row; a grand total row closes the table. Example: boundary
     * A with areas IA1 and IA2 gives rows [A|IA1], [|IA2], [|Sub-Total for A], spacer, and after
     * all boundaries [|Total].
     */
    public void filterByBoundary(String boundaryGroup)
    {
        // Compared by reference to the array field, so switching from the impact-area view fires a
        // structure change while a repeated call only reports new data.
        boolean needStructureChange = (m_columnNames != VIEW_BY_BOUNDARY);
		m_columnNames = VIEW_BY_BOUNDARY;
        _reportData.clear();
		// Nothing can be built before setData supplies an impact area set manager.
		if(mImpactAreaSetManager == null) return;
		String[] boundaries = getBoundaries(boundaryGroup);
        // With no boundaries in the group the table is left empty and the result files are never
        // opened.
        if(boundaries == null || boundaries.length == 0) 
		{
			if(needStructureChange) fireTableStructureChanged();
			else fireTableDataChanged(); 
			return;
		}
		initializeDamageDatabase();
		// Must run after initializeDamageDatabase, because it reads the crop store opened there.
		filterCropResultsByImpactArea();
		if(mLifeSimImpactAreaResults == null) return;
		List impactAreaList = mImpactAreaSetManager.getImpactAreas();
		mImpactAreaSetManager.getImpactAreaNames();
		// Keyed by impact area name so the per-boundary loop can fetch the row already filled for
		// each name; an area listed under two boundaries shares one row object.
		SortedTable impactDamageMap = new SortedTable();
		for (int i = 0; i < impactAreaList.size(); i++) 
		{
			ImpactAreaDamage damage = new ImpactAreaDamage();
			ImpactArea2 ia = (ImpactArea2)impactAreaList.get(i);
			damage.impactArea = ia.getName();
			damage.description = ia.getDescription();
			damage.stream = "" ;
			fillImpactAreaDamage(damage);
			impactDamageMap.put(damage.impactArea, damage);
		}
		ImpactAreaDamage totalDamage = new ImpactAreaDamage();
		totalDamage.impactArea = "Total";
		mLifeSimImpactAreaResults.getDataStorage();

		// Returns one list of impact areas per boundary; the loop reads entry i as the areas of
		// boundaries[i], so its order must match the sorted boundary array.
		List sortedImpactAreas = mImpactAreaSetManager.sortByBoundary(boundaryGroup, boundaries);
		for (int i = 0; i < boundaries.length; i++) 
		{
			List impactAreas =  (List)sortedImpactAreas.get(i);
			BoundaryImpactAreaDamage biad = new BoundaryImpactAreaDamage();
			biad.boundary = boundaries[i];
			_reportData.add(biad);
			ImpactAreaDamage totalIADamage = new ImpactAreaDamage();
			totalIADamage.impactArea = "Sub-Total for " + boundaries[i];

			for (int j = 0; j < impactAreas.size(); j++) 
			{
				String impactArea = impactAreas.get(j).toString();
				ReportTemplate template = (ReportTemplate)impactDamageMap.get(impactArea);
				// The first area shares the row that carries the boundary name; each later area
				// gets its own row with a blank boundary cell, and a boundary with no areas keeps
				// a row with only its name.
				if(j > 0) 
				{
					biad = new BoundaryImpactAreaDamage();
					biad.boundary = "";
					_reportData.add(biad);
				}
				// Rows in this view hold the damage and life loss values loaded for each impact
				// area, and these are summed into the sub-total.
				ImpactAreaDamage iad = (ImpactAreaDamage)template;
				totalIADamage.urbanDamage = sumValues( totalIADamage.urbanDamage, iad.urbanDamage );
				totalIADamage.cropDamage = sumValues( totalIADamage.cropDamage, iad.cropDamage );
				// The sub-total's total damage is built from the urban and crop parts of each area
				// rather than from the area's own totalDamage field.
				totalIADamage.totalDamage = sumValues( totalIADamage.totalDamage, iad.urbanDamage );
				totalIADamage.totalDamage = sumValues( totalIADamage.totalDamage, iad.cropDamage );
				totalIADamage.acreageFlooded = sumValues( totalIADamage.acreageFlooded, iad.acreageFlooded );
				totalIADamage.numStructuresFlooded = sumValues( totalIADamage.numStructuresFlooded, iad.numStructuresFlooded );
				totalIADamage.parDayUnder65 = sumValues( totalIADamage.parDayUnder65, iad.parDayUnder65 );
				totalIADamage.parDayOver65 = sumValues( totalIADamage.parDayOver65, iad.parDayOver65 );
				totalIADamage.parNightUnder65 = sumValues( totalIADamage.parNightUnder65, iad.parNightUnder65 );
				totalIADamage.parNightOver65 = sumValues( totalIADamage.parNightOver65, iad.parNightOver65 );
				totalIADamage.lifeLossDayUnder65 = sumValues( totalIADamage.lifeLossDayUnder65, iad.lifeLossDayUnder65 );
				totalIADamage.lifeLossDayOver65 = sumValues( totalIADamage.lifeLossDayOver65, iad.lifeLossDayOver65 );
				totalIADamage.lifeLossNightUnder65 = sumValues( totalIADamage.lifeLossNightUnder65, iad.lifeLossNightUnder65 );
				totalIADamage.lifeLossNightOver65 = sumValues( totalIADamage.lifeLossNightOver65, iad.lifeLossNightOver65 );
				biad.template = template;
			}
			// Sub-total row for this boundary, then a spacer whose null boundary and null template
			// produce an empty line.
			biad = new BoundaryImpactAreaDamage();
			biad.boundary = "";
			biad.template = totalIADamage;
			_reportData.add(biad);
			_reportData.add(new BoundaryImpactAreaDamage());

			// The grand total adds up the sub-totals, so an area listed under two boundaries is
			// counted once for each of them.
			totalDamage.urbanDamage = sumValues( totalDamage.urbanDamage, totalIADamage.urbanDamage );
			totalDamage.cropDamage = sumValues( totalDamage.cropDamage, totalIADamage.cropDamage );
			totalDamage.totalDamage = sumValues( totalDamage.totalDamage, totalIADamage.urbanDamage );
			totalDamage.totalDamage = sumValues( totalDamage.totalDamage, totalIADamage.cropDamage );
			totalDamage.acreageFlooded = sumValues( totalDamage.acreageFlooded, totalIADamage.acreageFlooded );
			totalDamage.numStructuresFlooded = sumValues( totalDamage.numStructuresFlooded, totalIADamage.numStructuresFlooded );
			totalDamage.parDayUnder65 = sumValues( totalDamage.parDayUnder65, totalIADamage.parDayUnder65 );
			totalDamage.parDayOver65 = sumValues( totalDamage.parDayOver65, totalIADamage.parDayOver65 );
			totalDamage.parNightUnder65 = sumValues( totalDamage.parNightUnder65, totalIADamage.parNightUnder65 );
			totalDamage.parNightOver65 = sumValues( totalDamage.parNightOver65, totalIADamage.parNightOver65 );
			totalDamage.lifeLossDayUnder65 = sumValues( totalDamage.lifeLossDayUnder65, totalIADamage.lifeLossDayUnder65 );
			totalDamage.lifeLossDayOver65 = sumValues( totalDamage.lifeLossDayOver65, totalIADamage.lifeLossDayOver65 );
			totalDamage.lifeLossNightUnder65 = sumValues( totalDamage.lifeLossNightUnder65, totalIADamage.lifeLossNightUnder65 );
			totalDamage.lifeLossNightOver65 = sumValues( totalDamage.lifeLossNightOver65, totalIADamage.lifeLossNightOver65 );
		}
		BoundaryImpactAreaDamage totalBiad = new BoundaryImpactAreaDamage();
		totalBiad.boundary = "";
		totalBiad.template = totalDamage;
		_reportData.add(totalBiad);
		// Stores are closed only after every row is built, since fillImpactAreaDamage reads them
		// in the loop above.
		closeDamageDatabase();

		 if(needStructureChange) fireTableStructureChanged();
        else fireTableDataChanged();
	}


	/**
	 * Crop damage and flooded crop area per impact area name plus a "Total" entry, rebuilt by
	 * filterCropResultsByImpactArea on every filter run.
	 */
	Map<String, AgDamageRow> mImpactAreaCropDamageMap = new HashMap<String, AgDamageRow>();

	/**
	 * Sums the records of the crop store by impact area. Each known area starts at zero, records
	 * naming an area outside the set are dropped, and invalid values are skipped field by field,
	 * so a record with a valid cost but an invalid area still adds its cost; sums are kept as
	 * float.
	 */
	private void filterCropResultsByImpactArea()
	{
		mImpactAreaCropDamageMap.clear();
		if(mAgCropDamage == null) return;
		if(mImpactAreaSetManager == null) return;
		mImpactAreaSetManager.getImpactAreas();
		String[] impactAreaNames = mImpactAreaSetManager.getImpactAreaNames();
		for (int i = 0; i < impactAreaNames.length; i++) 
		{
			mImpactAreaCropDamageMap.put(impactAreaNames[i], new AgDamageRow());
		}
		final String TOTAL="Total";
		final AgDamageRow TOTAL_DAMAGE = new AgDamageRow();
		mImpactAreaCropDamageMap.put(TOTAL, TOTAL_DAMAGE);
		Object[] agDamageList = mAgCropDamage.getDataStorage().getObjectList("");
		for (int i = 0; agDamageList != null && i < agDamageList.length; i++) 
		{
			AgCropDamage agDamage = (AgCropDamage)agDamageList[i];
			AgDamageRow damage = mImpactAreaCropDamageMap.get(agDamage.getImpactAreaName());
			if(damage != null) 
			{
				double cropValue = agDamage.getCropDamage();
				double areaValue = agDamage.getAreaFlooded();
				if(RMAConst.isValidValue(cropValue))
				{
					// Each valid value goes into both the area row and the Total row. Example: two
					// IA1 records with cost 100 and 50 give IA1 150 and Total 150.
					damage.cropValueDamaged = (float)sumValues(damage.cropValueDamaged, cropValue);
					TOTAL_DAMAGE.cropValueDamaged = (float)sumValues(TOTAL_DAMAGE.cropValueDamaged, cropValue);
				}
				if(RMAConst.isValidValue(areaValue))
				{
					damage.cropAreaDamaged = (float)sumValues(damage.cropAreaDamaged, areaValue);
					TOTAL_DAMAGE.cropAreaDamaged = (float)sumValues(TOTAL_DAMAGE.cropAreaDamaged, areaValue);
				}
			}
		}

	}


    /**
     * Rebuilds the rows as one row per impact area, ordered by name through SortedTable, followed
     * by a Total row.
     */
    public void filterByImpactArea()
    {
        boolean needStructureChange = (m_columnNames != VIEW_BY_IMPACT_AREA);
		m_columnNames = VIEW_BY_IMPACT_AREA;
        _reportData.clear();
		if(mImpactAreaSetManager == null) return;
		initializeDamageDatabase();
		filterCropResultsByImpactArea();
		List impactAreaList = mImpactAreaSetManager.getImpactAreas();
		SortedTable impactDamageMap = new SortedTable();
		// Names are kept in the set manager's order for filling; display order is taken later from
		// the sorted keys.
		List<String> iaNames = new ArrayList<String>();
		for (int i = 0; i < impactAreaList.size(); i++) 
		{
			ImpactAreaDamage damage = new ImpactAreaDamage();
			ImpactArea2 ia = (ImpactArea2)impactAreaList.get(i);
			damage.impactArea = ia.getName();
			damage.description = ia.getDescription();
			damage.stream = "" ;
			impactDamageMap.put(damage.impactArea, damage);
			iaNames.add(damage.impactArea);
		}
		ImpactAreaDamage totalDamage = new ImpactAreaDamage();
		totalDamage.impactArea = "Total";
		this.mLifeSimImpactAreaResults.getDataStorage();

		for (int i = 0; i < iaNames.size(); i++) 
		{
			ImpactAreaDamage iad = (ImpactAreaDamage)impactDamageMap.get(iaNames.get(i));
			fillImpactAreaDamage(iad);

			totalDamage.urbanDamage = sumValues( totalDamage.urbanDamage, iad.urbanDamage );
			totalDamage.cropDamage = sumValues( totalDamage.cropDamage, iad.cropDamage );
			// Recomputed from the running urban and crop totals on each pass rather than
			// accumulated, so it ends as their sum. Example: urban 200 and crop 50, then urban 100
			// and no crop, leave urban 300, crop 50 and total 350.
			totalDamage.totalDamage = sumValues( totalDamage.urbanDamage, totalDamage.cropDamage );
			totalDamage.acreageFlooded = sumValues( totalDamage.acreageFlooded, iad.acreageFlooded );
			totalDamage.numStructuresFlooded = sumValues( totalDamage.numStructuresFlooded, iad.numStructuresFlooded );
			totalDamage.parDayUnder65 = sumValues( totalDamage.parDayUnder65, iad.parDayUnder65 );
			totalDamage.parDayOver65 = sumValues( totalDamage.parDayOver65, iad.parDayOver65 );
			totalDamage.parNightUnder65 = sumValues( totalDamage.parNightUnder65, iad.parNightUnder65 );
			totalDamage.parNightOver65 = sumValues( totalDamage.parNightOver65, iad.parNightOver65 );
			totalDamage.lifeLossDayUnder65 = sumValues( totalDamage.lifeLossDayUnder65, iad.lifeLossDayUnder65 );
			totalDamage.lifeLossDayOver65 = sumValues( totalDamage.lifeLossDayOver65, iad.lifeLossDayOver65 );
			totalDamage.lifeLossNightUnder65 = sumValues( totalDamage.lifeLossNightUnder65, iad.lifeLossNightUnder65 );
			totalDamage.lifeLossNightOver65 = sumValues( totalDamage.lifeLossNightOver65, iad.lifeLossNightOver65 );
		}
		// Rows are added in sorted key order, so the table is alphabetical whatever the manager's
		// order, and the Total row goes last.
		String[] keys = impactDamageMap.getSortedKeyList();
		for (int i = 0; keys != null && i < keys.length; i++) 
		{
			Object obj = impactDamageMap.get(keys[i]);
			if(obj != null) _reportData.add(obj);
		}
		_reportData.add(totalDamage);
		closeDamageDatabase();
        if(needStructureChange) fireTableStructureChanged();
        else fireTableDataChanged();
    }
   
	/**
	 * Fills the impact area's row with its crop and structure damage and its life loss results.
	 */
	private void fillImpactAreaDamage(ImpactAreaDamage iad)
	{
		// Crop values come from the map built by filterCropResultsByImpactArea, so that method
		// must run first; structure and life-loss values come from the stores opened by
		// initializeDamageDatabase.
		AgDamageRow adr = mImpactAreaCropDamageMap.get(iad.impactArea);
		StructureImpactAreaDamageResults results = mImpactAreaResults.getStructureDamage(iad.impactArea);
		String key;
		// Four life-loss results per area: day is keyed by TimeOfDay.TWO_PM and night by TWO_AM,
		// each split into over and under 65; a missing result leaves that pair of fields at 0.
		key = LifeSimTotalResultsManager.createResultsNameKey(iad.impactArea, TimeOfDay.TWO_PM, LifeSimTotalResultsManager.OVER_65);
		LifeSimTotalResults TOTAL_DAY_OVER65 = mLifeSimImpactAreaResults.getResults(key);
		key = LifeSimTotalResultsManager.createResultsNameKey(iad.impactArea, TimeOfDay.TWO_PM, LifeSimTotalResultsManager.UNDER_65);
		LifeSimTotalResults TOTAL_DAY_UNDER65 = mLifeSimImpactAreaResults.getResults(key);
		key = LifeSimTotalResultsManager.createResultsNameKey(iad.impactArea, TimeOfDay.TWO_AM, LifeSimTotalResultsManager.OVER_65);
		LifeSimTotalResults TOTAL_NIGHT_OVER65 = mLifeSimImpactAreaResults.getResults(key);
		key = LifeSimTotalResultsManager.createResultsNameKey(iad.impactArea, TimeOfDay.TWO_AM, LifeSimTotalResultsManager.UNDER_65);
		LifeSimTotalResults TOTAL_NIGHT_UNDER65 = mLifeSimImpactAreaResults.getResults(key);


		if(adr != null) 
		{
			// sumValues is used so that an operand it judges undefined does not enter the sum.
			iad.cropDamage = sumValues(iad.cropDamage, adr.cropValueDamaged);
			iad.acreageFlooded = sumValues(iad.acreageFlooded, adr.cropAreaDamaged);
		}
		if(results != null) 
		{
			// Urban damage and structure count are assigned rather than added, so they hold the
			// stored values as read.
			iad.urbanDamage = results.getTotalUrbanStructureDamage();
			iad.numStructuresFlooded = results.getNumberStructuresFlooded();
		}
		// Computed only after both parts are final.
		iad.totalDamage = sumValues(iad.urbanDamage, iad.cropDamage);
		if(TOTAL_DAY_UNDER65 != null) 
		{
			iad.parDayUnder65 = TOTAL_DAY_UNDER65.getPopulationAtRisk();
			iad.lifeLossDayUnder65 = TOTAL_DAY_UNDER65.getTotalLossOfLife();
		}
		if(TOTAL_DAY_OVER65 != null) 
		{
			iad.parDayOver65 = TOTAL_DAY_OVER65.getPopulationAtRisk();
			iad.lifeLossDayOver65 = TOTAL_DAY_OVER65.getTotalLossOfLife();
		}
		if(TOTAL_NIGHT_UNDER65 != null) 
		{
			iad.parNightUnder65 = TOTAL_NIGHT_UNDER65.getPopulationAtRisk();
			iad.lifeLossNightUnder65 = TOTAL_NIGHT_UNDER65.getTotalLossOfLife();
		}
		if(TOTAL_NIGHT_OVER65 != null) 
		{
			iad.parNightOver65 = TOTAL_NIGHT_OVER65.getPopulationAtRisk();
			iad.lifeLossNightOver65 = TOTAL_NIGHT_OVER65.getTotalLossOfLife();
		}
	}

    /**
     * Delegates the cell to the row object for that index.
     */
    public Object getValueAt(int row, int col) 
    {
        ReportTemplate rt = (ReportTemplate)_reportData.get(row);
        return rt.getValueAt(col);
    }
    

    /**
     * Base row type whose cells are all null, which serves as an empty row; subclasses override
     * getValueAt.
     */
    public class ReportTemplate 
    {
         public Object getValueAt(int col) 
         {
            return null;
         }
    }

    /**
     * Row of the boundary view: column 0 is the boundary name and all other columns come from the
     * wrapped row shifted left by one. Example: boundary column 4 asks the template for column 3,
     * the urban damage.
     */
    public class BoundaryImpactAreaDamage extends ReportTemplate
    {
        String boundary;
        ReportTemplate template = null; 
        public BoundaryImpactAreaDamage()
        {
        }


        public Object getValueAt(int col) 
        {
            if(col == 0) return boundary;
            // Spacer rows and a boundary with no areas have no template, so their data cells are
            // empty strings.
            if(template == null) return "";
            return template.getValueAt(col - 1);
        }

    }

/**
 * Decimal places for formatted values, shared by all rows because the row classes are inner
 * classes of this model.
 */
int NUM_DECIMALS = 2;

/**
 * Has no decimal places until setNumberDecimals changes the pattern; used both to display numbers
 * and to round currency values.
 */
DecimalFormat mDecimalFormat = new DecimalFormat("####0");

/**
 * Rebuilds the format pattern with one zero per decimal place. Example: 2 gives "####0.00" and 0
 * gives "####0"; a negative count is stored but leaves the pattern as it was.
 */
public void setNumberDecimals(int decimals)
{
	NUM_DECIMALS = decimals;
	if(decimals < 0) return;
	NUM_DECIMALS = decimals;
	String decimalFmtStr = "####0";
	for (int i = 0; i < decimals; i++) 
	{
		if(i == 0) decimalFmtStr += ".";
		decimalFmtStr += "0";
	}
	mDecimalFormat.applyPattern(decimalFmtStr);
}


    /**
     * Row of the impact-area view, and of the sub-total and total lines. The float damage fields
     * start at -Float.MAX_VALUE, which getValueAt treats as unset, while counts and life-loss
     * values start at 0.
     */
    public class ImpactAreaDamage extends ReportTemplate
    {
		String impactArea;
		String description;
		String stream ;
		
		float urbanDamage = -Float.MAX_VALUE;
		float cropDamage = -Float.MAX_VALUE;
		float totalDamage = -Float.MAX_VALUE;
		float acreageFlooded = -Float.MAX_VALUE;
		int numStructuresFlooded = 0;
		double parDayUnder65 = 0;
		double parDayOver65 = 0;
		double parNightUnder65 = 0;
		double parNightOver65 = 0;
		double lifeLossDayUnder65 = 0;
		double lifeLossDayOver65 = 0;
		double lifeLossNightUnder65 = 0;
		double lifeLossNightOver65 = 0;

        public ImpactAreaDamage()
        {
        }


		/**
		 * Builds a fresh currency parameter for each cell request, with precision 2 and the
		 * model's current unit system.
		 */
		private ParamDouble createParamDouble()
		{
			ParamDouble currencyPd = new ParamDouble();
			currencyPd.setParameterId(Parameter.PARAMID_CURENCY);
			currencyPd.setPrecision(2);
			currencyPd.setUnitSystem(getUnitSystem());
			return currencyPd;
		}

         public Object getValueAt(int col) 
         {
			final float undef = -Float.MAX_VALUE;
			ParamDouble currencyPd;
          switch(col)
          {
                case 0:
                    return impactArea;
                case 1:
                    return description;
                case 2:
                    return stream;
                case 3:

				{
					// An unset value is shown as the formatted string of zero, such as "0.00" with
					// two decimals, instead of a parameter.
					if(urbanDamage == undef) return mDecimalFormat.format(0);
					currencyPd = createParamDouble();

					currencyPd.setValue(RMAIO.setPrecision2(urbanDamage, NUM_DECIMALS));
					// The value kept is the one rounded through mDecimalFormat and parsed back,
					// replacing the value set on the line above. Example: 1234.567 with pattern
					// "####0.00" becomes 1234.57.
					currencyPd.setValue(RMAIO.parseDouble(mDecimalFormat.format(urbanDamage)));
					return currencyPd;
				}
                case 4:

				{
					if(cropDamage == undef) return mDecimalFormat.format(0);

					currencyPd = createParamDouble();
					currencyPd.setValue(RMAIO.setPrecision2(cropDamage, NUM_DECIMALS));
					currencyPd.setValue(RMAIO.parseDouble(mDecimalFormat.format(cropDamage)));
					return currencyPd;
				}
                case 5:
				{
					// Total damage goes only through the format-and-parse rounding step.
					if(totalDamage == undef) return mDecimalFormat.format(0);
					currencyPd = createParamDouble();
					currencyPd.setValue(RMAIO.parseDouble(mDecimalFormat.format(totalDamage)));
					return currencyPd;
				}
                case 6:
                    // Area is wrapped as an area-impacted parameter in the model's unit system,
                    // with no rounding here.
                    return new ParamDouble(acreageFlooded, Parameter.PARAMID_AREAIMPACTED, getUnitSystem());
                case 7:
                    // Structure count is returned as plain text.
                    return Integer.toString(numStructuresFlooded);
                case 8:
                    // Population and life-loss columns return formatted text, or the Integer 0
                    // when the value is not valid.
                    return RMAConst.isValidValue(parDayUnder65) ? mDecimalFormat.format(parDayUnder65) : 0;
                case 9:
                    return RMAConst.isValidValue(parDayOver65) ? mDecimalFormat.format(parDayOver65) : 0;
                case 10:
                    return RMAConst.isValidValue(parNightUnder65) ? mDecimalFormat.format(parNightUnder65) : 0;
                case 11:
                    return RMAConst.isValidValue(parNightOver65) ? mDecimalFormat.format(parNightOver65) : 0;
                case 12:
                    return RMAConst.isValidValue(lifeLossDayUnder65) ? mDecimalFormat.format(lifeLossDayUnder65) : 0;
                case 13:
                    return RMAConst.isValidValue(lifeLossDayOver65) ? mDecimalFormat.format(lifeLossDayOver65) : 0;
                case 14:
                    return RMAConst.isValidValue(lifeLossNightUnder65) ? mDecimalFormat.format(lifeLossNightUnder65) : 0;
                case 15:
                    return RMAConst.isValidValue(lifeLossNightOver65) ? mDecimalFormat.format(lifeLossNightOver65) : 0;
             }
            // Column indexes outside 0 to 15 give null.
            return null;

         }

        public String toString()
        {
            return impactArea;
        }

    }

/**
 * Adds two values while ignoring one that RMAConst.isValidValue rejects; if both are rejected the
 * first is returned. Example: sumValues(invalid, 5.0) gives 5.0 and sumValues(3.0, 5.0) gives 8.0.
 */
protected double sumValues(double value1, double value2)
{
	if(!RMAConst.isValidValue(value2)) return value1; 
	if(!RMAConst.isValidValue(value1)) return value2; 
	return value1 + value2;
}

/**
 * Float and int forms apply the same rule with Const.isDefined; the float form serves the damage
 * and area fields.
 */
protected float sumValues(float value1, float value2)
{
	if(!Const.isDefined(value2)) return value1; 
	if(!Const.isDefined(value1)) return value2; 
	return value1 + value2;
}

protected int sumValues(int value1, int value2)
{
	if(!Const.isDefined(value2)) return value1; 
	if(!Const.isDefined(value1)) return value2; 
	return value1 + value2;
}


/**
 * Fetched on first use by getBoundaries and kept afterwards.
 */
GlobalData mGlobalData = null;

/**
 * Returns the boundary names of the given type sorted in place, or an empty array when there are
 * none, so callers can test the length alone.
 */
protected String[] getBoundaries(String boundaryType)
{
	if(mGlobalData == null)
	{
	    mGlobalData = GlobalData.getGlobalData();
	}
	
	String[] boundaries = mGlobalData.getBoundaryNames(boundaryType);
	if(boundaries == null) return new String[0];
	RMASort.quickSort(boundaries);
	return 	boundaries;
}


      /**
       * Parameter id for a column: currency for the three damage columns, area for the
       * flooded-area column, -1 for the rest. The boundary view subtracts one so both views map
       * onto the same ImpactAreaDamage indexes.
       */
      public int getColumnParameter(int col)
        {
        if(m_columnNames == VIEW_BY_BOUNDARY) col--;
            switch (col)
            {
                 case 3:
                 case 4:
                 case 5:
                    return Parameter.PARAMID_CURENCY;
                 case 6:
                    return Parameter.PARAMID_AREAIMPACTED;

            }
            return -1;

        }	
//for the crop damages

public class AgDamageRow
{
	/**
	 * Running crop totals for one impact area, starting at zero so the first valid record sets the
	 * value.
	 */
	float cropValueDamaged = 0;
	float cropAreaDamaged = 0;
}
}
