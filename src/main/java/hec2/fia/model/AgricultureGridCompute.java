package hec2.fia.model;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.map.ElevationMap;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.WorldRegion;
import hec.map.transform.CoordinateInfo;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rma.stats.model.MCConvVarRealizations;
import rma.stats.model.MCInputVarRealizations;
import rma.util.Compare;
import rma.util.RMAConst;
import rma.util.RMAIO;
import rma.util.RMASort;

public class AgricultureGridCompute
    extends AbstractCompute
{

  int mTotalProgress = 0;
  float mAltProgress=0.f;
  float mIncrement=0.f;
  
  public AgricultureGridCompute()
  {
  }
  
  ElevationMap mInudationGrid = null;

  /**
   * Removes the results .dbf file and the .mdx file with the same base name, so a rerun starts
   * without old results.
   */
  private void cleanFileDBFandMDX(String f)
  {    
    RmaFile file = FileManagerImpl.getFileManager().getFile(f);
    //delete existing dbf
    if ( file.exists() )
      file.delete();
    f = RMAIO.getPathNoExtension(f) + ".mdx";
    file = FileManagerImpl.getFileManager().getFile(f);
    if ( file.exists() )
      file.delete();
  }
  
  /**
   * Verifies that all the data required to run this compute is valid.
   * @return boolean - true if valid, false otherwise.
   */
  private boolean validateData()
  {
    if ( m_simulation == null )
    {
      this.addErrorMessage("Undefined simulation in Agriculture Grid Compute");
      return false;
    }
    InundationMap iMap = m_simulation.getInundationMap();
    if ( iMap == null )
    {
      addErrorMessage("Inundation map has not be defined for the Simulation(" + m_simulation.getName()
          +") used in the Agriculture Grid Compute.");
      return false;
    }
    boolean useArrivalTimeGrid = "ArrivalTimeGrid".equalsIgnoreCase(
      m_simulation.getAgricultureArrivalTimeMethod());
    if( !useArrivalTimeGrid)
    {
       String time = m_simulation.getPeakInundationTime();
       String date = m_simulation.getPeakInundationDate();
       // Make sure that we have a valid hec time
       HecTime hTime = new HecTime(date != null ? date : "",
                                   time != null ? time : "");
       // An undefined time is rejected because the peak-time method gives every flooded cell this
       // time as its first flood date.
       if ( hTime == null || !hTime.isDefined())
       {
         this.addErrorMessage("A Peak Inundation Time has not been defined");
         return false;
       }
    }
    else
    {
      TimeWindow agTimeWindow = m_simulation.getAgricultureTimeWindow();
      if ( agTimeWindow == null )
      {
        addErrorMessage("Invalid Time Window set for Agriculture Compute.  "
            + "Please choose a Time Window on the Agriculture tab.");
        return false;
      }
      // Make sure that there is an arrival time grid provided for every duration grid
      ArrivalTimeMap[] arrivalTimeMap = m_simulation.getAgricultureArrivalTimeMaps();
      DurationMap[] durationMap = m_simulation.geAgricultureDurationTimeMaps();
      // Arrival grids are paired with duration grids by index; each duration grid past the end of
      // the arrival list is reported before failing.
      if ( arrivalTimeMap.length < durationMap.length )
      {
        for ( int i = arrivalTimeMap.length; i < durationMap.length; i++ )
        {
          addErrorMessage("Duration Map: " + durationMap[i].toString() +
             " does not have a corresponding Arrival Time Map.");
        }
        return false;
      }
      boolean valid = true;
      for ( int i = 0; i < arrivalTimeMap.length; i++ )
      {
        if ( i < durationMap.length )
        {
          // A missing arrival grid is allowed only where its duration grid is also missing.
          if ( durationMap[i] != null && arrivalTimeMap[i] == null )
          {
            addErrorMessage("Duration Map: " + durationMap[i].toString() +
               " does not have a corresponding Arrival Time Map.");
            valid = false;
          }
        }
      }
      if ( !valid )
        return false;
    }
    return true;
  }

  /**
   * Performs the computation of this compute.  If a problem occurs during computation an error message
   * will be logged to the Compute and false will be returned.
   *
   * @return boolean - true if successful, false otherwise.
   */
  public boolean compute()
  {
    List alternatives=null;
    if ( m_simulation != null )
      alternatives = m_simulation.getAlternatives();
    this.addComputeMessage("Starting Agriculture Grid Compute");
    try
    {
      // Validate data first.  If data is not valid then we stop this compute.
      if ( !validateData() )
      {
        return false;
      }
      
      setComputeProgress(0);
      
      // Setup the alternative progress scale factor
      if ( alternatives.size() > 0 )
      {
          // Each alternative gets an equal share of the 0 to 1 progress scale, e.g. 4 alternatives
          // give 0.25.
          ALT_PROGRESS_SCALE = 100./(double)alternatives.size()/100.;
      }
      
      // Set the total progress to zero before we start computing.
      TOTAL_PROGRESS = 0;

      // A failed prepare, compute or post step stops the whole run, so later alternatives are not
      // computed after a failure.
      for ( int i = 0; i < alternatives.size() && !this.isCanceled(); i++ )
      {
        FiaAlternative alternative = (FiaAlternative)alternatives.get(i);
        // Make sure all pre-processing has been performed on the alternative.
        if ( !this.prepareComputeAlternative(alternative)  
            || !this.computeAlternative(alternative)
            || !postComputeAlternative(alternative) )
        return false;
      }
    
      return true;
    }
    finally
    {
      // Progress is always set to 100 on exit, including an early validation failure or a cancel.
      setComputeProgress(100);
    }
  }

  int MAX_CLEANUP_PROGRESS = 10;

  /**
  * The total progress value for this compute.  This value
  * takes on values from 0 - 100.
  */
  private int TOTAL_PROGRESS = 0;
  
  /**
  * The scale factor for the current alternative.  The progress
  * bar is scaled based on the number of alternatives running in one
  * compute.
  */
  private double ALT_PROGRESS_SCALE = 1.;  
    
  /**
   * The maximum amount that the duration progress bar will go.  
   * This is the progress bar for the duration compute.
   */
  double MAX_DURATION_PROGRESS = 45.;
  
  int INCREMENT=0;
  
  
  /**
   * Represents the multi-dimensional duration grid.  The first index 
   * represents the inundation event.
   */
  int[][][] DURATION_GRID;
  
  /**
   * Represents the date of first flooding.  
   */
  int[][][] DATE_FIRST_FLOOD;  
  
  /**
   * This list is used to store the results for all of the agriculture damages.
   */
  AgCropDamageDataList _agDamageList;
  
  /**
   * The grid crop that is being used for this compute.
   */
  IAgricultureGridManager _agGridCrop;
  
  /**
   * The list of impact areas defined for the simulation being computed.
   */
  List _impactRegionList;
  
  public boolean prepareComputeAlternative(FiaAlternative alternative) {

    // Get the file where all of the results for this compute should be saved.
    String simulationDirectory = m_simulation.getSimulationDirectory();
    simulationDirectory += "/" + alternative.getName();
    String resultsFilePath = simulationDirectory + "/" 
                              + "agricultureCompute.dbf";
    RmaFile resultsFile = FileManagerImpl.getFileManager().getFile(resultsFilePath);
    
    // Initialize our AgCropDamageDataList so data can be saved.
    _agDamageList = new AgCropDamageDataList();
    _agDamageList.setFile(resultsFile);
    
    // Update progress
    TOTAL_PROGRESS += MAX_CLEANUP_PROGRESS*ALT_PROGRESS_SCALE;
    setComputeProgress(TOTAL_PROGRESS);
    
    ImpactAreaSetManager impactAreaSet = alternative.getImpactAreaSetManager();
    
    // Get all of the impact areas for this simulation.
    _impactRegionList = impactAreaSet.getImpactAreas();
    
    // Get the agriculture grid crop manager. The Agriculture Element Manager is stored in the Impact Area set manager
    _agGridCrop = impactAreaSet.getAgricultureGridManager(IAgricultureGridManager.class);
    
    if ( _agGridCrop == null )
    {
      addErrorMessage("The Agriculture Grid Crop is undefined.");
      return false;
    }
    
    // Get the extents of the agriculture grid crop manager.
    WorldRect MAP_EXTENT = _agGridCrop.getExtent();
    WorldRect gridCellSize = _agGridCrop.getGridCellSize();
    double NO_DATA_VALUE = _agGridCrop.getNoDataValue();
    // Rows and columns are rounded up so that a partial cell at the edge of the extent is still
    // covered, e.g. a 1050 by 10 extent gives 105 rows.
    NUM_ROWS = (int)Math.ceil(MAP_EXTENT.height( )/gridCellSize.height( ));
    NUM_COLS = (int)Math.ceil(MAP_EXTENT.width( )/gridCellSize.width( ));
    
    boolean useArrivalTimeGrid = "ArrivalTimeGrid".equalsIgnoreCase(
      m_simulation.getAgricultureArrivalTimeMethod());
    
    if ( !useArrivalTimeGrid )
    {
      // The peak-time method builds a single combined event, so it needs only one slice of the
      // per-event arrays.
      NUM_EVENTS = 1;
    }
    else
    {
      // One event per arrival time grid.
      ArrivalTimeMap[] arrivalTimeMap = m_simulation.getAgricultureArrivalTimeMaps();
      // One event is allocated per arrival time grid; validateData has already checked that no
      // duration grid lacks a matching arrival grid.
      NUM_EVENTS = arrivalTimeMap.length;
    }  

    if ( m_simulation.isMonteCarloCompute() ) {

      // Initialize the Monte Carlo iterator variables.
      String dssFile = RMAIO.concatPath(simulationDirectory, m_simulation.getName()
        + ".dss");

      if ( !initMCVariables(alternative, dssFile, m_simulation.getSimulationRandomSeed()) ) 
      {
        String error = "Error Initializing Monte Carlo Variables";
        addErrorMessage(error);
        return false;
      } 
    }    
        
    return true;
  }

  public boolean postComputeAlternative( FiaAlternative alternative )
  {
    return true;
  }

  int NUM_EVENTS = 0;
  int NUM_ROWS = 0;
  int NUM_COLS = 0;

  public boolean computeAlternative(FiaAlternative alternative)
  {
    // First thing is to mark the start of this compute so we can measure how long it takes.
    long t0 = System.currentTimeMillis();
    addComputeMessage("Alternative (" + alternative.getName() + ") is starting.");
    
    //make sure all pre-processing has eben performed on the alternative.
    if ( _agDamageList == null || _agDamageList.getFile() == null || 
          _agDamageList.getFile().getPath() == null )
    {
      String error = "Error obtaining file information";
      addErrorMessage(error);
      return false;
    }
    
    // Remove any existing DBF and MDX result files.
    cleanFileDBFandMDX(_agDamageList.getFile().getPath());
    
    // Verify that we have all of the information that we need before we continue with this compute.
    if  ( _agDamageList == null || _agGridCrop == null 
            || _impactRegionList == null || NUM_EVENTS == 0 
            || NUM_ROWS == 0 || NUM_COLS == 0 )
    {
      String error = "Error obtaining precomputed data";
      addErrorMessage(error);
      return false;
    }
    
    
    // Allocate the arrays needed to store information while computing.
    DURATION_GRID = new int[NUM_EVENTS][NUM_ROWS][NUM_COLS];
    DATE_FIRST_FLOOD = new int[NUM_EVENTS][NUM_ROWS][NUM_COLS];
    for ( int event = 0; event < NUM_EVENTS; event++ )
    {
      for ( int i = 0; i < NUM_ROWS; i++ )
      {
        Arrays.fill(DURATION_GRID[event][i], 0);
        // -1 marks a cell not yet flooded; the duration passes set the first flood date only while
        // the cell still holds -1.
        Arrays.fill(DATE_FIRST_FLOOD[event][i], -1);
      }
    }
    
    addComputeMessage("Computing duration");
    // The step is truncated to an int, so with more than five alternatives 5*scale is below 1 and
    // the step becomes 0, and any growth above zero then triggers an update.
    INCREMENT = (int)(5*ALT_PROGRESS_SCALE);
    
    // The peak stage time method treats the inundation data as a time series;
    // otherwise the arrival time and duration grids are used.
    if("PeakStageTime".equalsIgnoreCase(m_simulation.getAgricultureArrivalTimeMethod()))
    {
      computeDurationByTimeSeries(_agGridCrop);
    }
    else
    {
      computeTimeBetweenEvents(_agGridCrop);
      computeDurationByArrivalTimeGrid(_agGridCrop);
    }
    
    // Need to determine if we are doing a Monte Carlo compute or not.
    int itr = 0;
    boolean isMC = m_simulation.isMonteCarloCompute();
    boolean isSeeded = m_simulation.isSeededCompute();
    boolean saveFiles = !isMC || isSeeded;
    if ( isMC )
    {
      itr = m_simulation.getIterationNumber();

      this.addComputeMessage("Computing Monte Carlo iteration " + 
                             m_simulation.getIterationNumber());

      // Randomize input variable specific to agriculture and specific to this alternative.
      if ( !randomizeMCInputVars(alternative, itr, isSeeded) ) 
      {  
        String error = "Error Randomizing Monte Carlo Input Variables";
        addErrorMessage(error);
        return false;
      }    
    }    
    
    WorldPt wp = new WorldPt();
    
    // Get extent and cell size info from the agriculture grid manager.
    WorldRect MAP_EXTENT = _agGridCrop.getExtent();
    WorldRect gridCellSize = _agGridCrop.getGridCellSize();
    
    // Determine the model units.
    CoordinateInfo coordinateInfo = m_simulation.getProject().getCoordSys();
    String units = coordinateInfo.getUnits();
    // Grid cell area is in squared map units; 2.295684113865932e-5 turns square feet into acres
    // and 1e-4 turns square metres into hectares.
    double AREA_CONVERSION_FACTOR = ( "U.S. Feet".equals( units ) ) ? 
                                    2.295684113865932e-5 : 1e-4;
    
    // Now that duration has been computed we can compute the agriculture damage.
    addComputeMessage("Computing damages");
    
    // Setup some variables to better compute progress percentage.
    double MAX_DAMAGE_PROGRESS = 45.;
    double DAMAGE_PROGRESS=0;
    double TMP_DMG_PROGRESS=0;
    // Each cell's share of the 45-point damage band, scaled for one alternative; e.g. 100 x 200
    // cells and 2 alternatives give 45/20000*0.5 = 0.001125 per cell.
    double DAMAGE_PROGRESS_SCALE = (MAX_DAMAGE_PROGRESS/(NUM_ROWS*NUM_COLS))
                                    *ALT_PROGRESS_SCALE;
        
    // Define local variables to be used inside loops.
    int row=0,col=0;
    HecTime hTime = new HecTime();
    Map<String,AgCropDamage> DAMAGE_RESULTS = 
          new HashMap<String,AgCropDamage>(); 
    
    // Create a cache for crops so they do not need to be looked up repeatedly.
    Map<Long,AgricultureGridCrop> CROP_CACHE = new HashMap();
    
    // Initialize the total agriculture damages.
    _totalAgDamage = 0;
            
    // Loop through each row.
    double northing = MAP_EXTENT.n;
    for ( ; row < NUM_ROWS && !this.isCanceled(); row++ )
    {
      // Loop through each col.
      col=0;
      double easting = MAP_EXTENT.w;
      for ( ; col < NUM_COLS && !this.isCanceled(); col++ )
      {
        DAMAGE_PROGRESS = (row*NUM_COLS + col)*DAMAGE_PROGRESS_SCALE;
        
        // Progress advances in steps of INCREMENT only once the scaled progress has moved more
        // than a full step since the last update, which limits how often the display is refreshed.
        if ( DAMAGE_PROGRESS != 0.0
          && DAMAGE_PROGRESS-TMP_DMG_PROGRESS > INCREMENT)
        {
          TMP_DMG_PROGRESS = DAMAGE_PROGRESS;
          TOTAL_PROGRESS += INCREMENT;
          setComputeProgress(TOTAL_PROGRESS);
          String format = new MessageFormat(
                 "Computing Damage Row {0} of {1}, Col {2} of {3}")
                .format( new String[]{Integer.toString( row ),
                                      Integer.toString( NUM_ROWS ),
                                      Integer.toString( col ),
                                      Integer.toString( NUM_COLS )});
          setStatusMessage(format);
        }
        
        wp.e = easting+gridCellSize.width()/2;
        wp.n = northing-gridCellSize.height()/2;
        
        // Determine if the northing and easting falls in any of the impact areas.  This is done
        // before the grid cell is checked for a valid crop.
        ImpactArea2 IMPACT_AREA_THAT_CONTAINS_GRID_CELL = null;
        for ( int impactIndex = 0; impactIndex < _impactRegionList.size(); 
                impactIndex++ )
        {
          ImpactArea2 impactArea = (ImpactArea2)_impactRegionList.get(impactIndex);
          WorldRegion region = impactArea.getRegion();
          // Cells are matched to the first impact area in list order whose region contains the
          // cell centre; with overlapping regions, later areas never receive the cell.
          if ( region != null )
          {
            if ( region .contains(wp) )
            {
              IMPACT_AREA_THAT_CONTAINS_GRID_CELL =  impactArea;
              break;
            }
          }
        } 
                
        //Look for valid elevation to proceed...
        double cropId = _agGridCrop.getElevation(wp);
        // A crop id of zero, the grid's no-data value or an invalid value marks a cell with no
        // crop; such a cell adds no damage and no flooded area.
        if ( !RMAConst.isValidValue(cropId) || cropId == _agGridCrop.getNoDataValue() 
              || cropId == 0 )
        {
          easting += gridCellSize.width();
          continue;
        }
        
        // The crop id is cut to a long, so fractional grid values share the crop of their whole
        // part, e.g. 12.7 looks up crop 12.
        Long key = (long) cropId;
        // Lookup this crop in the cache.
        AgricultureGridCrop crop = CROP_CACHE.get(key);
        if ( crop == null)
        {
          // Not found in the cache so we need to get it from the manager.  We also need
          // to make sure it is in the cache for the next time we need it.
          crop = _agGridCrop.getCrop((long)cropId);
          // A crop id the manager cannot resolve is cached as null too, so the lookup is not
          // repeated; the null check below then skips the cell.
          CROP_CACHE.put(key, crop);
        }
        if ( crop == null ) 
        {
          easting += gridCellSize.width();
          continue;
        }
        
        
        // Determine the area for the single grid cell for this model
        double gridCellAcreage = gridCellSize.width()*gridCellSize.height();
        
        // Convert to correct unit.
        gridCellAcreage *= AREA_CONVERSION_FACTOR;
        
        double FINAL_DAMAGE=0.0;
        
        // Accumulate the damage for each inundation event.
        double[] yieldFac = new double[1];
        HecTime cellPlantDate = new HecTime();
        int prevFloodEvent = -1;
        for ( int event = 0; event < NUM_EVENTS; event++ )
        {
          
          // A first-flood date of -1 means the cell was never reached in this event, which is the
          // value the arrays are filled with before the duration pass.
          if ( DATE_FIRST_FLOOD[event][row][col] == -1 )
          {
            // This grid cell was not flooded in this event.
            continue;
          }
          
          double PLANT_LOSS_PCT = 0;
          // Compute percent of Plant loss defaulted to no plant loss.
          int floodDurationDays = DURATION_GRID[event][row][col]/1440;
          // get hectime of flood start (use arrival time!)
          hTime.set(DATE_FIRST_FLOOD[event][row][col]);          

          // The first flooded event has no earlier flood, so getPlantLoss is given a null end date and
          // starts from the crop's first plant date with a yield factor of 1.
          if(prevFloodEvent==-1) {
            PLANT_LOSS_PCT = getPlantLoss(crop,null,hTime,floodDurationDays,cellPlantDate, yieldFac);
          }
          else {              
              HecTime endOflastFlood = new HecTime();
              int duration  = DURATION_GRID[prevFloodEvent][row][col];
              // The end of the last flood is the previous flooded event's first-flood date plus its
              // duration, taken no later than the start of this flood.
              endOflastFlood.set((int)Math.min((long)DATE_FIRST_FLOOD[prevFloodEvent][row][col]+duration,
                                               (long)hTime.value()));

              // The cell's plant date is passed on each call, so a replanting date set
              // inside getPlantLoss carries over to the next event.
              PLANT_LOSS_PCT = getPlantLoss(crop,endOflastFlood,hTime, floodDurationDays,cellPlantDate, yieldFac);

          }            
          prevFloodEvent = event;
          // Get the needed budget information.
          double UNIT_PRICE = crop.getUnitPrice();
          double YIELD = crop.getYield();
          // yieldFac holds the yield fraction that getPlantLoss left after this event; it is reset
          // to 1 when a replant or a first event occurs.
          YIELD *= yieldFac[0];
          double HARVEST_COST = crop.getHarvestCost();
          
          // Calculate the seasonal damage
          double SEASONAL_DMG = gridCellAcreage*(UNIT_PRICE*YIELD - HARVEST_COST);
          
          // Calculate the agriculture damages.
          FINAL_DAMAGE = SEASONAL_DMG*PLANT_LOSS_PCT;
          
          /**
           * Before we create a brand new object, determine if a list already exists for
           * this crop.
           */
          String dmgKEY = crop.getCropType();
          if ( IMPACT_AREA_THAT_CONTAINS_GRID_CELL != null )
            dmgKEY += " + " + IMPACT_AREA_THAT_CONTAINS_GRID_CELL.getName();
          AgCropDamage value = DAMAGE_RESULTS.get( dmgKEY );
          //new agDamage
          if ( value == null )
          {
            value = new AgCropDamage();
            value.setName(crop.getCropType());
            value.setSimulationName(m_simulation.getName());
            value.setAlternativeName(alternative.getName());
            DAMAGE_RESULTS.put( dmgKEY, value );          
          }
          
          // Get and update the crop damage value.
          double cropDmg = value.getCropDamage();
          // An accumulated value that is not valid is treated as zero before adding, so the first
          // addition starts from a clean total.
          if ( !RMAConst.isValidValue(cropDmg) )
            cropDmg = 0;
          value.setCropDamage(FINAL_DAMAGE+cropDmg);
           
          // Get and update the area flooded value.
          double areaFlooded = value.getAreaFlooded();
          if ( !RMAConst.isValidValue(areaFlooded) )
            areaFlooded = 0;
          // The flooded area is added once for every event in which the cell was flooded, so a
          // cell flooded by two events counts its area twice.
          value.setAreaFlooded(areaFlooded+gridCellAcreage);
          
          // Save the impact area.
          if ( IMPACT_AREA_THAT_CONTAINS_GRID_CELL != null )
            value.setImpactAreaName(IMPACT_AREA_THAT_CONTAINS_GRID_CELL.getName());
          
        } 
        
        easting += gridCellSize.width(); 
      }
      northing -= gridCellSize.height();
    }
    
   Set<Map.Entry<String,AgCropDamage>> resultsList = DAMAGE_RESULTS.entrySet();
   Iterator<Map.Entry<String,AgCropDamage>> iter = resultsList.iterator();
   
   while ( iter.hasNext() )
   {
     Map.Entry<String,AgCropDamage> entry = iter.next(); 
     AgCropDamage agDamage = entry.getValue();
     
     // Records are written only outside Monte Carlo runs or in seeded runs, but the total damage
     // is always summed, because the convergence variable needs it.
     if ( saveFiles ) 
     {
       _agDamageList.addAgricultureCropDamage(agDamage);
     } 
     _totalAgDamage += agDamage.getCropDamage();

   }
   
   // Closing the workspace writes the results; in an unseeded Monte Carlo run nothing is written
   // and the total feeds the convergence variable instead.
   if ( saveFiles )
   {
     // Close the data storage so the results are written.
      _agDamageList.getDataStorage().workspaceClosing();
   }
   else if ( !computeConvVars( itr ) )
   {  
     String error = "Error Computing Monte Carlo Convergence Variables";
     addErrorMessage( error );
     return false;
   }

   mIncrement = mAltProgress/1.0f;
   mAltProgress = mTotalProgress;
   
    // Determine how long this compute took so some logging info can be reported.
    long t1 = System.currentTimeMillis();
    long time = (t1-t0)/1000;
    addComputeMessage("Alternative (" + alternative.getName() + 
                      ") took " + time + " seconds to run.");
    
    setComputeProgress((int)((MAX_DAMAGE_PROGRESS+MAX_DURATION_PROGRESS
                              +MAX_CLEANUP_PROGRESS)*ALT_PROGRESS_SCALE));
    return true;
  }
  
  /**
   * The total amount of damage done by agriculture.
   */
  float _totalAgDamage = 0.f;

  HecTime plantDate = new HecTime();
  /**
   * Returns the fraction of the crop lost for one flood. plantDate and yieldFac are in-out: a
   * replant changes the plant date and resets the yield factor to 1.
   */
  public double getPlantLoss(AgricultureGridCrop crop, HecTime endLastFlood, HecTime startFlood, int floodDuration,HecTime plantDate,  double[] yieldFac){
    
    if(startFlood==null || plantDate==null || yieldFac==null) {
      // A missing argument gives negative infinity rather than a loss value, so the caller's
      // damage for that event becomes infinite.
      return Double.NEGATIVE_INFINITY;
    }
    double percentDamage=0.;
    if(endLastFlood==null || ! endLastFlood.isDefined()) {
      percentDamage= crop.getInitialPlantLoss(startFlood, floodDuration);
      // reinitialize field dates
      plantDate.set(crop.getFirstPlantDate()); 
      yieldFac[0] = 1.0;
      return percentDamage;
    }
      
    // replant after the dryout period if that gives a better expected yield
    else {
      // Replanting is weighed only when the gap after the dry-out period still ends before the new
      // flood starts.
      if(endLastFlood.julian()+crop.getDryoutPeriod() < startFlood.julian())  {
        double curExpectedYield=yieldFac[0]*getMaxPercent(crop,plantDate);
        HecTime replantDate = new HecTime(endLastFlood);
        replantDate.setJulian(endLastFlood.julian()+crop.getDryoutPeriod());
        double replantExpectedYield =getMaxPercent(crop,replantDate);
          // incorporate change in max exected yeild into yieldfac
        if(replantExpectedYield > curExpectedYield) {
          plantDate.set(replantDate);
          yieldFac[0]=1.0;
        }
      }
      percentDamage =getPercentLoss(crop,plantDate,startFlood,floodDuration);     
      return percentDamage;
    }
  }
    
  /**
   * Days of the year that fall before the first plant day are moved forward by 365, so a season
   * that crosses the new year orders correctly, e.g. first plant day 300 and harvest day 20 gives
   * harvest 385.
   */
  private double getPercentLoss(AgricultureGridCrop crop,HecTime plantDate, HecTime date, int duration) {
      
    if(date==null || ! date.isDefined()) {
      return Double.NEGATIVE_INFINITY;
    }
    
    HecTime firstPlant = new HecTime(crop.getFirstPlantDate());
    int jFirstPlant = firstPlant.dayOfYear();
    HecTime fullPlant = new HecTime(crop.getFullYieldDate());
    int jFullPlant = fullPlant.dayOfYear();
    if(jFullPlant<jFirstPlant) jFullPlant +=365;
    HecTime lastPlant = new HecTime(crop.getLastPlantDate());
    int jLastPlant = lastPlant.dayOfYear();
    if(jLastPlant<jFirstPlant) jLastPlant +=365;
    HecTime endHarvast = new HecTime(crop.getEndHarvestDate());
    int jEndHarvast = endHarvast.dayOfYear();
    if(jEndHarvast<jFirstPlant) jEndHarvast +=365;
    int jPlantDate;
    if(plantDate==null || ! plantDate.isDefined()) jPlantDate=jFirstPlant;
    else jPlantDate =plantDate.dayOfYear();
    if(jPlantDate<jFirstPlant) jPlantDate +=365;
    
    int jDate = date.dayOfYear();
    if(jDate<jFirstPlant) jDate +=365;
// if plantDate <= firstPlant or plantData > FinalPlant
    if(jPlantDate <=jFirstPlant || jPlantDate>jEndHarvast) {
      //simply get stndard percentage
      return crop.getPercentCropLoss(date)*crop.getDurationPercent(date,duration)/100.0;
    }
// if plantDate>=firstPlant && plantDate<FullPlant
    if(jPlantDate >=jFirstPlant && jPlantDate < jFullPlant) {
      // For a crop planted fewer than 7 days before the flood, the day-7 loss is scaled by days
      // since planting, e.g. 3 days gives 3/7 of the day-7 value.
      if(jDate>=(jPlantDate+7)) {
        // beyond day 7 get stndard percentage
        return crop.getPercentCropLoss(date)*crop.getDurationPercent(date,duration)/100.0;
      }
      // else scale the day 7 value by the days since planting
      HecTime recoveredDate = new HecTime(plantDate);
      recoveredDate.setJulian(plantDate.julian()+7);
      double pc = crop.getPercentCropLoss(recoveredDate)*crop.getDurationPercent(recoveredDate,duration)/100.0;
      return pc *(jDate-jPlantDate)/7.0;
    }
    // else if plantDate>=full plant && plantDate<reduceddPlant
    
    if(jPlantDate >=jFullPlant && jPlantDate< jLastPlant) {
      //interpolate between rusults for planting on fullplant
      // and planting on reducedPlant
      int growingDays = jDate-jPlantDate;
      // tempDate refers to the same object as fullPlant, so the setJulian calls below shift
      // fullPlant as well.
      HecTime tempDate = fullPlant;
      double ipc=0.,rpc;
      if(growingDays>=7) {
          // get initial pc for planting on fullPlant
          tempDate.setJulian(fullPlant.julian()+growingDays);
          ipc = crop.getPercentCropLoss(tempDate)*crop.getDurationPercent(tempDate,duration)/100.0;
      }
      // else scale the day 7 value by the growing days
      else {
        tempDate.setJulian(fullPlant.julian()+7);
        ipc = crop.getPercentCropLoss(tempDate)*crop.getDurationPercent(tempDate,duration)/100.0;
        ipc *=growingDays/7.0;
      }
       //get value for planting on reduced plant
      tempDate.set(lastPlant);
      tempDate.setJulian(lastPlant.julian()+growingDays);
      rpc = getReducedPlantLoss(crop,tempDate,duration);
      // interpolate between ipc and rpc
      return ipc +(rpc-ipc)*(jPlantDate-jFullPlant)/(jLastPlant-jFullPlant);
    }
    
    // A plant day at or after the last plant day but not past harvest matches no branch and gives
    // negative infinity.
    return Double.NEGATIVE_INFINITY;
  }
  
  public double getReducedPlantLoss(AgricultureGridCrop crop, HecTime time, int duration) {
    int jd =time.dayOfYear();
    double dp= crop.getDurationPercent(time,duration);
    double rpp = crop.getLastPlantPercentCropLoss(time);
    return rpp*(dp/100.0);
  }
  /**
   * Expected maximum yield percent for a plant date: the initial maximum up to the full-yield
   * date, then a linear blend toward the reduced maximum by the last plant date, and 0 from the
   * last plant date to harvest.
   */
  public double getMaxPercent(AgricultureGridCrop crop,HecTime plantDate){
    if(plantDate==null || ! plantDate.isDefined()) {
      return Double.NEGATIVE_INFINITY;
    }
    
    HecTime firstPlant = new HecTime(crop.getFirstPlantDate());
    int jFirstPlant = firstPlant.dayOfYear();
    HecTime fullPlant = new HecTime(crop.getFullYieldDate());
    int jFullPlant = fullPlant.dayOfYear();
    if(jFullPlant<jFirstPlant) jFullPlant +=365;
    HecTime lastPlant = new HecTime(crop.getLastPlantDate());
    int jLastPlant = lastPlant.dayOfYear();
    if(jLastPlant<jFirstPlant) jLastPlant +=365;
    HecTime endHarvast = new HecTime(crop.getEndHarvestDate());
    int jEndHarvast = endHarvast.dayOfYear();
    if(jEndHarvast<jFirstPlant) jEndHarvast +=365;
    int jPlantDate;
    if(plantDate==null || ! plantDate.isDefined()) jPlantDate=jFirstPlant;
    else jPlantDate =plantDate.dayOfYear();
    if(jPlantDate<jFirstPlant) jPlantDate +=365;

// if plantDate <= firstPlant or plantData > FinalPlant
    if(jPlantDate <=jFirstPlant || jPlantDate>jEndHarvast) {
      //simply get stndard percentage
      return crop.getInitialMaxPercent();
    }
// if plantDate>=firstPlant && plantDate<FullPlant
    if(jPlantDate >=jFirstPlant && jPlantDate < jFullPlant) {
      return crop.getInitialMaxPercent();
    }
    // else if plantDate>=full plant && plantDate<reduceddPlant
    
    if(jPlantDate >=jFullPlant && jPlantDate < jLastPlant) {
      double ipc = crop.getInitialMaxPercent();
      double rpc =crop.getReducedMaxPercent();
      // interpolate between ipc and rpc
      return ipc +(rpc-ipc)*(jPlantDate-jFullPlant)/(jLastPlant-jFullPlant);
    }
    
    return 0.;
  }
/**
   * Uses the arrival time and duration grids combined with the
   * agriculture grid to compute the date of first flooding and the
   * duration of inundation for each event.
   * 
   * @param agGridManager  The agriculture grid manager that defines
   *                       the grid geometry and extents.
   */
  private void computeDurationByArrivalTimeGrid( IAgricultureGridManager agGridManager )
  {    
    // Determine how many rows it take to cover the entire extent of the grid.
    // Do the same for columns.
    ArrivalTimeMap[] arrivalTimeMap = m_simulation.getAgricultureArrivalTimeMaps();
    DurationMap[] durationMap = m_simulation.geAgricultureDurationTimeMaps();
    WorldRect MAP_EXTENT = agGridManager.getExtent();
    WorldRect gridCellSize = agGridManager.getGridCellSize();
    int NUM_ROWS = (int)Math.ceil( MAP_EXTENT.height( ) / gridCellSize.height( ) );
    int NUM_COLS = (int)Math.ceil( MAP_EXTENT.width( ) / gridCellSize.width( ) );

    // Setup some variables to better compute progress percentage.
    double DURATION_PROGRESS_SCALE = (MAX_DURATION_PROGRESS/(arrivalTimeMap.length*NUM_ROWS*NUM_COLS))*ALT_PROGRESS_SCALE;

    // Declare and initialize the variables used with progress.
    double DURATION_PROGRESS = 0.0;
    double TMP_DUR_PROGRESS = 0.0;

    int idx = 0;
    int row=0,col=0;

    double[] eastingArry = new double[NUM_ROWS*NUM_COLS];
    double[] northingArry = new double[NUM_ROWS*NUM_COLS];

    // Loop through each row.
    double northing = MAP_EXTENT.n;
    for ( ; row < NUM_ROWS && !this.isCanceled(); row++ )
    {
      // Loop through each col.
      col=0;
      double easting = MAP_EXTENT.w;
      for ( ; col < NUM_COLS && !this.isCanceled(); col++ )
      {
        eastingArry[idx] = easting+gridCellSize.width()/2;
        northingArry[idx] = northing-gridCellSize.height()/2;
        idx++;
        easting += gridCellSize.width();
      }
      northing -= gridCellSize.height();
    }
    
    // Loop through each event.
    float[] durationValues = new float[ NUM_ROWS * NUM_COLS ];
    float[] arrivalTimeValues = new float[ NUM_ROWS * NUM_COLS ];
    Arrays.fill( durationValues, Float.MAX_VALUE );
    Arrays.fill( arrivalTimeValues, Float.MAX_VALUE );
    TimeWindow agTimeWindow = m_simulation.getAgricultureTimeWindow();
    WorldPt wp = new WorldPt();
    for ( int event = 0; event < arrivalTimeMap.length; event++ )
    {
      if ( arrivalTimeMap[event] != null )
      {       
        // Determine the elevation at this cell and time.

          arrivalTimeValues = arrivalTimeMap[event].getElevation( northingArry, eastingArry );
          if ( event < durationMap.length && durationMap[event] != null)
          {
            durationValues = durationMap[event].getElevation( northingArry, eastingArry );
          }
        
        // Loop through each row.
        idx = 0;
        row=0;
        col=0;
        double gridNorthing = MAP_EXTENT.n;
        for ( ; row < NUM_ROWS && !this.isCanceled(); row++ )
        {
          // Loop through each col.
          col=0;
          double easting = MAP_EXTENT.w;
          for ( ; col < NUM_COLS && !this.isCanceled(); col++ )
          {
            
            // The index is recomputed from row and column, so the idx++ further down has no effect
            // on which cell is read.
            idx = col + row*NUM_COLS;
            
            DURATION_PROGRESS = ((event*NUM_ROWS*NUM_COLS)
                                +(row*NUM_COLS)+col) 
                                *DURATION_PROGRESS_SCALE;
    
            if ( DURATION_PROGRESS != 0.0
              && DURATION_PROGRESS - TMP_DUR_PROGRESS > INCREMENT )
            {
              
              TMP_DUR_PROGRESS = DURATION_PROGRESS;
              TOTAL_PROGRESS += INCREMENT;
              setComputeProgress(TOTAL_PROGRESS);
            }
            
            //Look for valid elevation to proceed...
            double arrivalTimeValue = arrivalTimeValues[ idx ];
            // A cell whose arrival time is the grid's no-data value keeps its -1 first-flood date
            // and is skipped for this event.
            if ( arrivalTimeValue == arrivalTimeMap[event].getNoDataValue() )
            {
              continue;
            }
            else if ( DATE_FIRST_FLOOD[event][row][col] == -1 )
            {
              // Arrival times are in hours from the start of the time window; times 60 gives
              // minutes, e.g. 2.5 h gives 150 minutes after the start.
              DATE_FIRST_FLOOD[event][row][col] = (int)( arrivalTimeValue * 60.0) + agTimeWindow.getStartTime().value();
            }
            
            if ( event >= durationMap.length || durationMap[event] == null )
            {
              // Without a duration grid the cell is taken to stay flooded, shown by
              // Integer.MAX_VALUE.
              DURATION_GRID[event][row][col] = Integer.MAX_VALUE;
            }
            else
            {
              double durationValue = durationValues[idx];
            
              // Only the case where we actually have some inundation should we do anything.
              if ( durationValue == durationMap[event].getNoDataValue() || durationValue == Integer.MAX_VALUE )
              {
                DURATION_GRID[event][row][col] = Integer.MAX_VALUE;
              }
              else
              {
                // Determine how long this grid cell has been inundated.
                DURATION_GRID[event][row][col] = (int)durationValue*60;
              }
              idx++;
            }
            easting += gridCellSize.width();
          }
          gridNorthing -= gridCellSize.height();
        }
      }           
    }
  }
  
  /**
   * Uses a time series of grids (represents an inundation grid) 
   * combined with a spatial tabular agriculture grid to compute 
   * the duration duration of inundation.    
   * 
   * @param agGridManager  The agriculture grid manager that defines
   *                       the grid geometry and extents.
   */
  private void computeDurationByTimeSeries( IAgricultureGridManager agGridManager )
  {
    // Create a time series of grids if there is one.
    List<List> inundationTimeSeries = generateInundationTimeSeries(
      m_simulation);    
    
    // Determine how many rows it take to cover the entire extent of the grid.
    // Do the same for columns.
    WorldRect MAP_EXTENT = agGridManager.getExtent();
    WorldRect gridCellSize = agGridManager.getGridCellSize();
    int NUM_ROWS = (int)Math.ceil( MAP_EXTENT.height( ) / gridCellSize.height( ) );
    int NUM_COLS = (int)Math.ceil( MAP_EXTENT.width( ) / gridCellSize.width( ) );

    // These arrays are used to keep track of the last flood date.  This is helpful 
    // when determine how long individual grid cells are inundated.
    int[][] LAST_FLOOD_GRID = new int[NUM_ROWS][NUM_COLS];
    for ( int i = 0; i < LAST_FLOOD_GRID.length; i++ )
    {
      Arrays.fill(LAST_FLOOD_GRID[i], -1);
    }
    
    // Setup some variables to better compute progress percentage.
    double DURATION_PROGRESS_SCALE = (MAX_DURATION_PROGRESS/(inundationTimeSeries.size()*NUM_ROWS*NUM_COLS))*ALT_PROGRESS_SCALE;
    
    // Declare and initialize the variables used with progress.
    double DURATION_PROGRESS = 0.0;
    double TMP_DUR_PROGRESS = 0.0;
    
    WorldPt wp = new WorldPt();
    float[] elevations = new float[NUM_COLS];
    double[] northings = new double[NUM_COLS];
    double[] eastings = new double[NUM_COLS];
    int row=0, col=0, idx=0;

    // Loop through each time slice.
    for ( int i = 0; i < inundationTimeSeries.size(); i++ )
    {
      
      // Loop through each row.
      idx=0;
      row=0;
      // Each time slice is a [HecTime, InundationMap] pair sorted by time, as built by
      // generateInundationTimeSeries.
      HecTime hTime = (HecTime)inundationTimeSeries.get(i).get(0);
      InundationMap iMap = (InundationMap)inundationTimeSeries.get(i).get(1);
      double northing = MAP_EXTENT.n;
      for ( ; row < NUM_ROWS; row++ )
      {
        // Loop through each col.
        col=0;
        idx=0;
        double easting = MAP_EXTENT.w;
        for ( ; col < NUM_COLS; col++ )
        {
          // Unlike the arrival-grid path, points are sampled at the north-west corner of each
          // cell, one row at a time.
          northings[idx] = northing;
          eastings[idx] = easting;
          idx++;
          easting += gridCellSize.width();
        }
        col=0;
        idx=0;
        elevations = iMap.getElevation(northings, eastings);
        easting = MAP_EXTENT.w;
        for ( ; col < NUM_COLS; col++ )
        {
          DURATION_PROGRESS = ((i*NUM_ROWS*NUM_COLS)
                              +(row*NUM_COLS)+col)
                              *DURATION_PROGRESS_SCALE;
          if ( NUM_COLS > 0 && col % 50 == 0 && row % 50 == 0)
          {
            String format = new MessageFormat(
                   "Computing Duration Row {0} of {1}, Col {2} of {3}")
                  .format( new String[]{Integer.toString( row ),
                                        Integer.toString( NUM_ROWS ),
                                        Integer.toString( col ),
                                        Integer.toString( NUM_COLS )});
            setStatusMessage(format);
          }
            
          if ( DURATION_PROGRESS != 0.0
            && DURATION_PROGRESS - TMP_DUR_PROGRESS > INCREMENT )
          {
            TMP_DUR_PROGRESS = DURATION_PROGRESS;
            TOTAL_PROGRESS += INCREMENT;
            setComputeProgress(TOTAL_PROGRESS);
          }

          wp.e = easting+gridCellSize.width()/2;
          wp.n = northing+gridCellSize.height()/2;

          //Look for valid elevation to proceed...
          double elevation = elevations[idx++];
          
          // A cell wet in the previous slice collects the minutes since that slice; a negative gap
          // is clamped to 0.
          if ( LAST_FLOOD_GRID[row][col] != -1 )
          {
            // Determine how long this grid cell has been inundated.
            int value = hTime.value() - LAST_FLOOD_GRID[row][col];
            if ( value < 0 )
              value = 0;
            DURATION_GRID[0][row][col] += value;  
          }

          if ( isValidElevation(elevation) )
          {
            // Mark that this grid cell has been inundated at this time.
            LAST_FLOOD_GRID[row][col] = hTime.value();
            if ( DATE_FIRST_FLOOD[0][row][col] == -1 )
              DATE_FIRST_FLOOD[0][row][col] = hTime.value();

            // However if the time series only has one grid then we will assume that
            // the grid cell stays inundated.
            if ( inundationTimeSeries.size() == 1 )
              DURATION_GRID[0][row][col] = Integer.MAX_VALUE;
          }
          else
          {
            // Unmark this grid cell since the newest information about inundation states
            // that this grid cell is not inundation.
            LAST_FLOOD_GRID[row][col] = -1;
          }         
          easting += gridCellSize.width();
        }
        northing -= gridCellSize.height();
      }
    }
  }
  
  /**
   * Creates a time series of grids.
   * @param simulation The simulation that will be used to compute this 
   * information.
   * @return An array of arrays that contains HecTime and Grid pairs (HecTime, Grid).
   */
  private List<List> generateInundationTimeSeries(Simulation simulation)
  {
    List<List> tsList = new ArrayList<List>();
    
    InundationMap iMap = simulation.getInundationMap();
    if ( iMap instanceof InundationTimeSeries )
    {
      InundationTimeSeries its = (InundationTimeSeries)iMap;      
      List<ElevationMap> tempTsList = its.getInundationTimeSeries();
      List<HecTime> tempHecTimeList = new ArrayList<HecTime>();
      
      // We need to get the HecTime value for each of the grids in the time series grid.  We can 
      // then sort on this value to make sure that the grids are in time series order.
      for ( int i = 0; i < tempTsList.size(); i++ )
      {
        ElevationMap map = tempTsList.get(i);
        HecTime time = its.getTimeForMap(map);
        tempHecTimeList.add(time);
      } 
      List<ElevationMap> temp = new ArrayList<ElevationMap>();
      temp.addAll(tempTsList);
      // Times and maps are sorted together, so each map stays paired with its own time.
      RMASort.mergeSort(new HecTimeCompare(), tempHecTimeList, temp);

      // Now that we have both the HecTimes and ElevationMaps sorted in time order
      // build a list of HecTimes and ElevationMap Pairs that represent out time series.
      for ( int i = 0; i < temp.size(); i++ )
      {
        List ts = new ArrayList();
        ts.add(tempHecTimeList.get(i));
        ts.add(temp.get(i));
        tsList.add(ts);
      } 
    }
    else if ( iMap instanceof InnundationManager )
    {  
        // A single map is paired with the peak inundation time.
        String time = m_simulation.getPeakInundationTime();
        String date = m_simulation.getPeakInundationDate();
      
        // Make sure that we have a valid hec time
        HecTime hTime = new HecTime(date != null ? date : "",
                                    time != null ? time : "");
        List ts = new ArrayList();
        ts.add(hTime);
        ts.add(iMap);
        tsList.add(ts);     
    }
    
    return tsList;
  }
  
  /**
   * Determines if the elevation specified is valid.
   * @param elevation The elevation value to be determined if it is valid or not.
   * @return true if elevation is valid, false otherwise.
   */
  private boolean isValidElevation( double elevation )
  {
    // An elevation counts as inundation only when it is defined and above zero.
    if ( !RMAConst.isUndefinedValue(elevation)
      && !(elevation <= 0) )
    {
      return true;
    }
    return false;
  }
  
  /**
   * Computes the time between consecutive events provided by the user.  An event is
   * a time of arrival with an optional duration.
   * 
   * @param agGridManager  The agriculture grid manager.  Only information
   *                       about the agriculture geometry and extents
   *                       is used.
   */
  private void computeTimeBetweenEvents( IAgricultureGridManager agGridManager )
  {
    // Get the arrival time and duration grids for our agriculture grid.
    ArrivalTimeMap[] arrivalTimeMap = m_simulation.getAgricultureArrivalTimeMaps();
    DurationMap[] durationMap = m_simulation.geAgricultureDurationTimeMaps();
    
    // Get the extent and basic grid cell information.
    WorldRect MAP_EXTENT = agGridManager.getExtent();
    WorldRect gridCellSize = agGridManager.getGridCellSize();
    int NUM_ROWS = (int)Math.ceil( MAP_EXTENT.height( ) / gridCellSize.height( ) );
    int NUM_COLS = (int)Math.ceil( MAP_EXTENT.width( ) / gridCellSize.width( ) );
    
    // If there is no arrival time grid then we can't do very much.
    if ( arrivalTimeMap == null || arrivalTimeMap.length == 0 )
      return;
    
    // Time between consecutive events for each grid cell.
    double[][][] timeBetweenEvents = new double[arrivalTimeMap.length][NUM_ROWS][NUM_COLS];
    float[] startArrivalTimes, endArrivalTimes=null;
    int row=0,col=0;
    double[] eastingArry = new double[NUM_COLS*NUM_ROWS];
    double[] northingArry = new double[NUM_COLS*NUM_ROWS];
    int idx=0;
    
    // Collect all of the coordinates associated with this agricultural grid.
    double northing = MAP_EXTENT.n;
    for ( ; row < NUM_ROWS; row++ )
    {
      // Loop through each col.
      col=0;
      double easting = MAP_EXTENT.w;
      for ( ; col < NUM_COLS; col++ )
      {
        eastingArry[idx] = easting + gridCellSize.width()/2;
        northingArry[idx] = northing + gridCellSize.height()/2;
        idx++;
        easting += gridCellSize.width();
      }
      northing -= gridCellSize.height();
    }
    
    // For each pair of consecutive events, the gap is the next arrival minus this arrival minus
    // this event's duration, converted from hours to minutes.
    for ( int i = 0; i < arrivalTimeMap.length-1; i++ )
    {
      // Determine the first arrival time.
      if ( i == 0 )
      {
        // These samples are called with easting first and northing second, the reverse of the
        // argument order used in computeDurationByArrivalTimeGrid.
        startArrivalTimes = arrivalTimeMap[i].getElevation(eastingArry, northingArry);
      }
      else
      {
        startArrivalTimes = endArrivalTimes;
      }
      
      // Determine the second arrival time.
      endArrivalTimes = arrivalTimeMap[i+1].getElevation(eastingArry, northingArry);
      
      // time between events = end arrival time - start arrival time - start duration
      float[] duration = null;
      if (durationMap != null && i < durationMap.length && durationMap[i] != null )
        duration = durationMap[i].getElevation(eastingArry, northingArry);
      
      for ( row = 0; row < NUM_ROWS; row++ )
      {
        for ( col = 0; col < NUM_COLS; col++ )
        {
          
          int ptr = row*NUM_COLS+col;
          
          float startArrival = startArrivalTimes[ptr];
          float endArrival = endArrivalTimes[ptr];
          float dur = (duration!=null)?duration[ptr]:0.f;
          
          // Assume that if the duration is invalid then that no duration grid was present.
          if ( durationMap != null && i < durationMap.length && 
              durationMap[i] != null && 
              durationMap[i].getNoDataValue() == dur )
          {
            dur = 0.f; 
          }
          
          float timeBetween = endArrival - startArrival - dur;
          timeBetweenEvents[i][row][col] = timeBetween*60.f;
        }
      } 
    }
  }
  
  
  /**
   * Compares HecTime objects in ascending or descending order.
   */
  private class HecTimeCompare extends Compare
  {

    /** 
     * Constructs a HecTime comparator with no special properties.
     */
    public HecTimeCompare()
    {
    }      
    /**
    * Compares the two objects passed to this method.
    * @param o1 The first object to compare.
    * @param o2 The second object to compare.
    * @param ascending true if compare is being done for ascending, false if compare is
    * being done for descending.
    * @return the value 0 if the first HecTime is equal to the second HecTime; a value less 
    * than 0 if the first HecTime is before the second HecTime; 
    * and a value greater than 0 if the first HecTime is after the second HecTime.
    */
    public int compare(Object o1, Object o2, boolean ascending)
    {
      // Flips the sign of the HecTime comparison for descending order.
      int mod = 1;
      if ( !ascending )
        mod = -1; 
      HecTime time1 = (HecTime)o1;
      
      int num =  time1.compareTo(o2);
      return mod * num;
    }      
  }
  
  
// MONTE CARLO STUFF
  
  public static final String MC_PartC_ITER = "ITERATION-";
  public static final String MC_PartD_INPUT = "MC INPUT";
  public static final String MC_PartE_KIND = "Input MC Variable Kind";
  public static final String PROBABILITY = ":PROBABILITY";
 
  
  Map<String, MCInputVarRealizations> _mcInputVarMap;

  /**
   * The part B value for agriculture and the part D value for all Monte Carlo
   * Convergence Variable kinds.
   */
  public static final String MC_PartB_AG = "Agriculture";
  public static final String MC_PartD_CONV = "MC CONV";
  
  /**
   * The part E value for a MC convergence variable when the confidence level of 
   * the final total damages of the iteration is used as the convergence variable.
   */
  public static final String MC_PartE_TD = "Total Damages";  
    
  /**
   * Map where the specifications for all Monte Carlo convergence variables are stored (kept 
   * here for convenience).
   */
  Map<String, MCConvVarRealizations> _mcConvVarMap;
  
 
  /**
   * Initializes the Monte Carlo variables.
   */
  private boolean initMCVariables(FiaAlternative alternative, String dssFile, double seed) {

    if ( !initMCInputVariableIterator(alternative, dssFile, seed) )
      return false;

    if ( !initMCConvVariableIterator(alternative, dssFile) )
      return false;

    return true;
  }  

  /**
   * Initializes the Monte Carlo input variable iterator and realizations.
   */
  private boolean initMCInputVariableIterator(FiaAlternative alternative, String dssFile, double seed) {
       
    String altName = alternative.getName();
    FiaProject project = (FiaProject)alternative.getProject();

    _mcInputVarMap = new HashMap();

    boolean randomizeThisInputVar = false;

    if (randomizeThisInputVar ) {
    
      String description = MC_PartE_KIND + PROBABILITY;        
      
      _mcInputVarMap.put("VARNAME" +":"+ description,
              initMCInputVar(dssFile,"VARNAME",-1,description, altName, seed));
      
    }    
    return true;
  }
    
  /////////////////////////////////////
    
  /**
   * Initializes the Monte Carlo input realizations for a given input variable.
   */
  private MCInputVarRealizations initMCInputVar(String dssFile, String bPart, int paramId,
          String description, String altName, double seed) {
            
    DSSPathname path = new DSSPathname();

    path.setAPart(m_simulation.getName());
    path.setBPart(bPart);
    path.setCPart(MC_PartC_ITER + Parameter.getParamString(paramId));
    int unitSystem = m_simulation.getProject().getUnitSystem();
    String units = Parameter.getUnitsStringForSystem(paramId, unitSystem);
    path.setDPart(MC_PartD_INPUT);
    path.setEPart(description);
    path.setFPart(altName);

    DSSIdentifier dssId = new DSSIdentifier(dssFile, path.getPathname());
    dssId.setType("");
    dssId.setUnits(units);
    
    boolean isSeeded = m_simulation.isSeededCompute();
    // Seeded runs use table type 2 and unseeded runs use table type 1.
    int tableType = 1; 
    if(isSeeded) tableType=2;
    
    return new MCInputVarRealizations( altName + ":" + bPart + ":" + description,
            dssId, tableType, false, seed);
  }
    
  /**
   * Randomizes the distribution-variable Monte Carlo input variables.
   */
  private boolean randomizeMCInputVars(FiaAlternative alternative, int iter, boolean isSeeded) {
    int frmEventIter = iter;
    int frmRealizIter=iter;
    // A seeded run always takes realization 1, so each iteration draws from the same seeded table.
    if(isSeeded) frmRealizIter=1;

    if  (_mcInputVarMap == null) return false;
    FiaProject project = (FiaProject)alternative.getProject();

    MCInputVarRealizations inputVarIter;

    
    String description = MC_PartE_KIND + PROBABILITY;
    // The key is ":" plus the description, while initMCInputVariableIterator stores entries as
    // "VARNAME:" plus the description, so this lookup does not find that entry.
    inputVarIter = _mcInputVarMap.get(":"+description);
    if (inputVarIter != null) {
      inputVarIter.generateVariate(frmRealizIter);        
      inputVarIter.saveVariate();
    }  
    
    return true;
  }
    
  /**
   * Gets the randomized value of the selected distribution
   */

  private double getMCOTRandom(FiaAlternative alternative, String otName, String strucType) {
    if (_mcInputVarMap == null) return -Float.MAX_VALUE;

    MCInputVarRealizations inputVarIter;


    String description = MC_PartE_KIND + PROBABILITY;
    inputVarIter = _mcInputVarMap.get(otName + ":" + description);
    if (inputVarIter == null) return -Float.MAX_VALUE;
    
    return inputVarIter.getVariate();
  }
    
  /**
   * Initializes the Monte Carlo convergence variable iterators.
   */
  private boolean initMCConvVariableIterator(FiaAlternative alternative, String dssFile) {

    String altName = alternative.getName();

    _mcConvVarMap = new HashMap<String, MCConvVarRealizations>();

    if ( m_simulation.isMCConvTotDamage() ) {

      String description = MC_PartE_TD;
      
      _mcConvVarMap.put(description,
              initMCConvVar(dssFile, MC_PartB_AG, Parameter.PARAMID_CURENCY, description, altName,
                      m_simulation.getMCTotDamageConfidence(),
                      m_simulation.getMCTotDamageRelTolerance()));
      }
    return true;
  }
    
  /**
   * Initializes a Monte Carlo convergence variable.
   */
  private MCConvVarRealizations initMCConvVar(String dssFile, String bPart, int paramId,
      String description, String altName, double confidence, double relTolerance) {
    
    DSSPathname path = new DSSPathname();

    path.setAPart(m_simulation.getName());
    path.setBPart(bPart);
    path.setCPart(MC_PartC_ITER + Parameter.getParamString(paramId));

    int unitSystem = m_simulation.getProject().getUnitSystem();
    String units = Parameter.getUnitsStringForSystem(paramId, unitSystem);

    path.setDPart(MC_PartD_CONV);
    path.setEPart(description);
    path.setFPart(altName);
    
    DSSIdentifier dssId = new DSSIdentifier(dssFile, path.getPathname());
    dssId.setType("");
    dssId.setUnits(units);

    boolean isSeeded = m_simulation.isSeededCompute();
    int tableType = 1; 
    if(isSeeded) tableType=2;

    return (new MCConvVarRealizations(altName + ":" + bPart + ":" + description,
            dssId, tableType, false, confidence, relTolerance));
  }
    
  /**
   * Controls the computation of convergence variables. 
   */
  private boolean computeConvVars(int iter) {


    if  (_mcConvVarMap == null) return false;
    MCConvVarRealizations convVarIter;

    if ( m_simulation.isMCConvTotDamage() ) {

      String description = MC_PartE_TD;
      
      convVarIter = _mcConvVarMap.get(description);
      if (convVarIter != null) {
        // The alternative's total agriculture damage for this iteration is saved as the
        // convergence sample.
        convVarIter.setRealization(iter);
        convVarIter.setVariate(_totalAgDamage);
        convVarIter.saveVariate();
      }  

    }
    
    return true;
  }
  /////////////////////////////////////
    
  public boolean convergedMC() {

    boolean converged = true;

    // Without convergence variables the run counts as converged.
    if  (_mcConvVarMap == null) return converged;
    MCConvVarRealizations convVarIter;

    if ( m_simulation.isMCConvTotDamage() ) {

      String description = MC_PartE_TD;
      
      convVarIter = _mcConvVarMap.get(description);
      if (convVarIter != null) {
        converged &= convVarIter.hasConverged();
      }  

    }
    return converged;

  }
    
}
