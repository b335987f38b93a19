/*
 * Collects the result sources for one alternative of a simulation and serves them through
 * ResultsDataProvider. initializeDamageDatabase opens the life-loss impact-area, structure totals
 * and agriculture DBF files under the alternative's folder, then calls initializeIROutputData to
 * build a time-series damage wrapper. filterCropResultsByImpactArea totals crop damage and flooded
 * area per impact area, plus a "Total" row, into the shared map. closeDamageDatabase marks the
 * opened storages uninitialized. The sumValues overloads add two numbers and skip any that are
 * invalid or undefined.
 */
package hec2.fia.editors.reports;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.io.DBFDataStorage;
import hec.lang.Const;

import hec2.fia.model.AgCropDamage;
import hec2.fia.model.AgCropDamageDataList;
import hec2.fia.model.FiaAlternative;
import hec2.fia.model.FiaRun;
import hec2.fia.model.GlobalData;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.model.OutputIRData;
import hec2.fia.model.Simulation;
import hec2.fia.model.comparisonReport.ResultsDataProvider;
import hec2.fia.model.lifesim.LifeSimTotalResultsManager;
import hec2.fia.model.reports.TimeSeriesAlternativeDamage;
import hec2.fia.model.structDamComp.StructureImpactAreaDamageResultsDataList;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import rma.util.RMAConst;
import rma.util.RMAIO;

public class ComparisonReportTableModelData implements ResultsDataProvider
{
	/******************************************************************
	 **
	 ** Data Members
	 **
	 ******************************************************************/

	/** The report Data List */
	protected List _reportData;

	/**
	 * Column labels in display order. setData replaces them with the caller's selected column
	 * list.
	 */
	protected String[]							VIEW_BY_IMPACT_AREA;
	protected ArrayList<Simulation>				mSimulations;
	protected ArrayList<FiaAlternative>			mAlternatives;
	private LifeSimTotalResultsManager			mLifeSimImpactAreaResults;
	private StructureImpactAreaDamageResultsDataList			mImpactAreaResults;
	protected ImpactAreaSetManager        mImpactAreaSetManager;
	
	private AgCropDamageDataList        mAgCropDamage;
	/**
	 * Keyed by impact area name plus a "Total" entry. The map is the caller's own object, and
	 * filterCropResultsByImpactArea clears and refills it in place.
	 */
	private Map <String,AgDamageRow> mImpactAreaCropDamageMap;
	
	protected int NUM_DECIMALS;
	protected DecimalFormat mDecimalFormat;
	protected GlobalData mGlobalData;

	
	/**
	 * Stays null unless the last initializeIROutputData call found a Time Series run file.
	 */
	private TimeSeriesAlternativeDamage _reportWrapper;

	
	/******************************************************************
	 **
	 ** Constructor
	 **
	 ******************************************************************/

	/**
	 * Creates the data provider from the given report state.
	 */
	public ComparisonReportTableModelData(
			List reportData,
			String[] vIEWBYIMPACTAREA,
			ArrayList<Simulation> mSimulations,
			ArrayList<FiaAlternative> mAlternatives,
			LifeSimTotalResultsManager mLifeSimImpactAreaResults,
			StructureImpactAreaDamageResultsDataList mImpactAreaResults,
			ImpactAreaSetManager mImpactAreaSetManager,
			AgCropDamageDataList mAgCropDamage,
			Map<String, AgDamageRow> mImpactAreaCropDamageMap,
			int nUMDECIMALS,
			DecimalFormat mDecimalFormat,
			GlobalData mGlobalData)
	{
		super();
		
		_reportData = reportData;
		VIEW_BY_IMPACT_AREA = vIEWBYIMPACTAREA;
		this.mSimulations = mSimulations;
		this.mAlternatives = mAlternatives;
		this.mLifeSimImpactAreaResults = mLifeSimImpactAreaResults;
		this.mImpactAreaResults = mImpactAreaResults;
		this.mImpactAreaSetManager = mImpactAreaSetManager;
		this.mAgCropDamage = mAgCropDamage;
		this.mImpactAreaCropDamageMap = mImpactAreaCropDamageMap;
		NUM_DECIMALS = nUMDECIMALS;
		this.mDecimalFormat = mDecimalFormat;
		this.mGlobalData = mGlobalData;

	}

	public AgCropDamageDataList getAgCropDamage()
	{
		return mAgCropDamage;
	}

	
	// (non-Javadoc)
	 /* @see hec2.fia.model.comparisonReport.ResultsDataProvider#getIRData()
	 */
	public OutputIRData getIRData(){
	    return null;
	}

	// (non-Javadoc)
	 /* @see hec2.fia.model.comparisonReport.ResultsDataProvider#getLifeSim()
	 */
	public LifeSimTotalResultsManager getLifeSim(){
		return mLifeSimImpactAreaResults;
	}

	// (non-Javadoc)
	 /* @see hec2.fia.model.comparisonReport.ResultsDataProvider#getStructureImpactAreaDamage()
	 */
	public StructureImpactAreaDamageResultsDataList getStructureImpactAreaDamage(){
	    return mImpactAreaResults;
	}

	// (non-Javadoc)
	 /* @see hec2.fia.model.comparisonReport.ResultsDataProvider#getImpactAreaManager()
	 */
	public ImpactAreaSetManager getImpactAreaManager(){
	    return mImpactAreaSetManager;
	}
	
    // (non-Javadoc)
    /* @see hec2.fia.model.comparisonReport.ResultsDataProvider#getImpactAreaCropDamageMap()
    */
   public Map<String, ComparisonReportTableModelData.AgDamageRow> getImpactAreaCropDamageMap(){
       return mImpactAreaCropDamageMap;
   }

   
	/**
	 * The impact area manager is taken from the first alternative, so an empty list throws
	 * IndexOutOfBoundsException. The label list is copied into a new array.
	 */
	public void setData(ArrayList<Simulation> simulations,
		ArrayList<FiaAlternative> alternatives, List<String> selectedColumnsList)
	{
		mSimulations = simulations;
		
		mAlternatives = alternatives;
		VIEW_BY_IMPACT_AREA = selectedColumnsList.toArray(new String[selectedColumnsList.size()]);

		mImpactAreaSetManager = alternatives.get(0).getImpactAreaSetManager();

	}
	
	/**
	 * i picks the simulation and j picks the alternative within it. For example, with directory
	 * "D" and an alternative named "A1", the first file read is
	 * "D/A1/LifeSimImpactAreaResults.dbf".
	 */
	protected void initializeDamageDatabase(String simulationDirectory, int i, int j)
	{
		simulationDirectory = simulationDirectory + "/" + ((FiaAlternative) mSimulations
			.get(i).getAlternatives().get(j)).getName();
		String iaResultsFilePath = simulationDirectory + "/" + "LifeSimImpactAreaResults.dbf";
		RmaFile iaResultsFile = FileManagerImpl.getFileManager().getFile(iaResultsFilePath);

		// A missing file only posts an error dialog. The manager below is still built with that
		// file.
		if (!iaResultsFile.exists())
		{
			String msg = "File " + iaResultsFilePath + ". \nDoes not exist!";
			RMAIO.postError(Browser.getBrowserFrame(), msg);
		}

		mLifeSimImpactAreaResults = new LifeSimTotalResultsManager();
		mLifeSimImpactAreaResults.setProject(Project.getCurrentProject());
		mLifeSimImpactAreaResults.setFile(iaResultsFile);
		mLifeSimImpactAreaResults.getDataStorage().init();

		String resultsFilePath = simulationDirectory + "/" + "structureComputeTotals.dbf";
		RmaFile resultsFile = FileManagerImpl.getFileManager().getFile(resultsFilePath);

		if (!resultsFile.exists())
		{
			String msg = "File " + resultsFilePath + ". \nDoes not exist!";
			RMAIO.postError(Browser.getBrowserFrame(), msg);
		}

		mImpactAreaResults = new StructureImpactAreaDamageResultsDataList();
		mImpactAreaResults.setProject(Project.getCurrentProject());
		mImpactAreaResults.setFile(resultsFile);
		mImpactAreaResults.getDataStorage().init();
        
		
		String agresultsFilePath = simulationDirectory + "/" + "agricultureCompute.dbf";
		RmaFile agresultsFile = FileManagerImpl.getFileManager().getFile(agresultsFilePath);

		mAgCropDamage = new AgCropDamageDataList();
		mAgCropDamage.setFile(agresultsFile);

		// Runs last with the same indices, so the wrapper refers to the same simulation and
		// alternative as the files above.
		initializeIROutputData(i,j);

	}
	
	 /**
	  * Sets up the time-series damage wrapper for simulation i, alternative j.
	  */
	 protected void initializeIROutputData(int i, int j)
		{
			
			List runList = new Vector();
			// Cleared first so that a non-time-series alternative, or a missing run file, leaves
			// no wrapper from an earlier call.
			_reportWrapper = null;
		
			FiaAlternative alternative = (FiaAlternative) mSimulations
				.get(i).getAlternatives().get(j);
			FiaRun run = new FiaRun();
			run.setProject(alternative.getProject());
			run.setName(alternative.getName());
			Simulation simulation = mSimulations.get(i);
		
			// The hydrology type is compared without regard to case. The run is named after the
			// alternative, so its path is the alternative folder plus "<name>/<name>.fiarun".
			if ("Time Series".equalsIgnoreCase(simulation.getHydrologyType()))
			{
				String simDirectory = simulation.getSimulationDirectory() + "/" + alternative.getName();
				String runPath = simDirectory + "/" + run.getName() + "." + "fiarun";
				RmaFile file = FileManagerImpl.getFileManager().getFile(runPath);
		
				// If the run file is missing, no report wrapper is made.
				if (!file.exists())
				{
					RMAIO.postError(Browser.getBrowserFrame(), "File " + runPath + ". \nDoes not exist!");
		
					return;
				}
				System.out.println("=====================================================================================================");
				System.out.println("Opening Run File " + runPath);
				System.out.println("=====================================================================================================");
				
				run.setFile(file);
				run.readData();
		
				runList.add(run);
			}
			else
			{
				// A null placeholder keeps the list one entry long, and the loop below skips it,
				// so no wrapper is built.
				runList.add(null);
			}
		
			// The list holds exactly one entry, so at most one wrapper is created.
			for (int k = 0; k < runList.size(); k++)
			{
				if (runList.get(k) != null)
				{
					
					_reportWrapper = new TimeSeriesAlternativeDamage();
					
					_reportWrapper.setAlternative((FiaAlternative) mSimulations.get(i).getAlternatives().get(j));
					_reportWrapper.setSimulation(mSimulations.get(i));
					_reportWrapper.setRun((FiaRun) runList.get(k));
					
					// Called only after the alternative, simulation and run are set on the
					// wrapper.
					_reportWrapper.initialize();
					
		
				}
			}
		}
	 
	 public TimeSeriesAlternativeDamage getReportWrapper()
	 {
		 return _reportWrapper;
	 }

	/**
	 * Each source is checked for null before its storage is touched. The storage is cast to
	 * DBFDataStorage, which throws ClassCastException if it is another type, and is then marked
	 * uninitialized.
	 */
	protected void closeDamageDatabase()
	{
		if ((mLifeSimImpactAreaResults != null) && (mLifeSimImpactAreaResults.getDataStorage() != null))
		{
			mLifeSimImpactAreaResults.getDataStorage().workspaceClosing();
			((DBFDataStorage) mLifeSimImpactAreaResults.getDataStorage()).workspaceClosing();
			((DBFDataStorage) mLifeSimImpactAreaResults.getDataStorage()).setInitialized(false);
		}

		if (mImpactAreaResults != null)
		{
			mImpactAreaResults.getDataStorage().workspaceClosing();
			((DBFDataStorage) mImpactAreaResults.getDataStorage()).workspaceClosing();
			((DBFDataStorage) mImpactAreaResults.getDataStorage()).setInitialized(false);
		}

		if (mAgCropDamage != null)
		{
			mAgCropDamage.getDataStorage().workspaceClosing();
			((DBFDataStorage) mAgCropDamage.getDataStorage()).workspaceClosing();
			((DBFDataStorage) mAgCropDamage.getDataStorage()).setInitialized(false);
		}

	}
	
    protected void filterCropResultsByImpactArea(){
       // The map is cleared before the early returns, so missing crop data or a missing manager
       // leaves an empty map instead of old totals.
       mImpactAreaCropDamageMap.clear();

       if (getAgCropDamage() == null) return ;
       if (getImpactAreaManager() == null ) return;
       
       String[] impactAreaNames = getImpactAreaManager().getImpactAreaNames();
       for(int i=0;i<impactAreaNames.length;i++){
           mImpactAreaCropDamageMap.put(impactAreaNames[i], new AgDamageRow());
       }

       // Adding "Total" after the area rows means an impact area with that same name would have
       // its row replaced by the total row.
       String TOTAL = "Total";
       AgDamageRow TOTAL_DAMAGE = new AgDamageRow(); // running total over all impact areas
       mImpactAreaCropDamageMap.put(TOTAL, TOTAL_DAMAGE);
       

        double cropValue;
        double areaValue;
        // A null list makes the loop run zero times, which leaves every row at zero.
        Object[] agDamageList = getAgCropDamage().getDataStorage().getObjectList("");
        for(int i=0; agDamageList != null && i<agDamageList.length;i++){
            AgCropDamage agDamage = (AgCropDamage) agDamageList[i];
            
            // Records whose area name has no row are skipped and also left out of Total. For
            // example, two records for area A with crop damage 100 and 50 give A = 150 and Total =
            // 150.
            AgDamageRow damage = mImpactAreaCropDamageMap.get(agDamage.getImpactAreaName());
            if (damage != null)
            {
	            if(RMAConst.isValidValue((cropValue = agDamage.getCropDamage()))){
	            	// The sum is computed in double and then narrowed to float for storage.
	            	damage.cropValueDamaged = (float) sumValues(damage.cropValueDamaged, cropValue);
	            	
	            	TOTAL_DAMAGE.cropValueDamaged = (float) sumValues(TOTAL_DAMAGE.cropValueDamaged, cropValue);
	            }
	            
	            if(RMAConst.isValidValue((areaValue = agDamage.getAreaFlooded()))){
	            	damage.cropAreaDamaged = (float) sumValues(damage.cropAreaDamaged, areaValue);
	            	
	            	TOTAL_DAMAGE.cropAreaDamaged = (float) sumValues(TOTAL_DAMAGE.cropAreaDamaged, areaValue);
	            }
            }
        }
    }
    
    /**
     * If value2 is invalid, value1 is returned unchanged; otherwise an invalid value1 yields
     * value2. So invalid + 5 gives 5, and if both are invalid the invalid value1 comes back.
     */
    protected double sumValues(double value1, double value2){
	    if (! RMAConst.isValidValue(value2)) {
	        return value1;
	    }else if (! RMAConst.isValidValue(value1) ) {
	        return value2;
	    }else{
			return (value1 + value2);
	    }
    }

    /**
     * Follows the same rule as the double version, using Const.isDefined to test the values.
     */
    protected float sumValues(float value1, float value2)
    {
    	if (! Const.isDefined(value2)) {
            return value1;
        }else if (! Const.isDefined(value1) ) {
            return value2;
        }else{
    		return (value1 + value2);
        }

    }
    
    /**
     * The int version of the same rule, with no overflow check on the sum.
     */
    protected int sumValues(int value1, int value2)
    {
    	if (! Const.isDefined(value2)) {
            return value1;
        }else if (! Const.isDefined(value1) ) {
            return value2;
        }else{
    		return (value1 + value2);
        }

    }
    
    /**
     * A non-static inner class, so each row needs an enclosing instance. Its fields start at zero
     * and are written directly by filterCropResultsByImpactArea.
     */
    public class AgDamageRow{
        float cropValueDamaged;
        float cropAreaDamaged;
        
        public AgDamageRow(){
            cropValueDamaged = 0.0f;
            cropAreaDamaged = 0.0f;

        }

        /**
         * @return the cropAreaDamaged
         */
        public float getCropAreaDamaged()
        {
            return cropAreaDamaged;
        }

        /**
         * @return the cropValueDamaged
         */
        public float getCropValueDamaged()
        {
            return cropValueDamaged;
        }
        
        
    }
}
