/*
 * Runs a life-loss simulation for each alternative. compute() calls prepareComputeAlternative,
 * computeAlternative and postComputeAlternative in that order, and skips the later steps once one
 * of them returns false. The prepare step validates the inputs, opens the result DBF managers in
 * the alternative's directory, and samples depth, optional depth-velocity and arrival times at
 * every structure, plus safe-zone points when evacuation times are computed. The compute step
 * walks the inventory by position and splits each inundated structure's population by time of day
 * and age into warned, mobilized and sheltering shares. It then assigns fatalities by zone and
 * sums them into "Total" and impact-area results, while a worker thread writes the per-structure
 * records. Arrays such as INUNDATION_DEPTHS share the inventory's position index, and the setters
 * must run before compute().
 */
package hec2.fia.model.lifesim;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ComputeProgressListener;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;

import hec.data.Parameter;
import hec.data.Units;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DBFDataStorage;
import hec.io.DBFSerializable;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.io.dbf.DBFFieldDescriptor;
import hec.io.dbf.DBFHeader;
import hec.io.dbf.DBaseIIIHeader;
import hec.lang.Const;
import hec.map.ElevationMap;
import hec.map.GridMap;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.WorldRegion;
import hec.map.aishape.AiShapeArc;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.AiShapeObject;
import hec.map.aishape.AiShapePolygon;
import hec.map.aishape.Attribute;
import hec.map.aishape.Field;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.map.transform.CoordinateInfo;
import hec.model.CommonDataList;
import hec.model.DataListLoader;
import hec.watershed.model.ImpactArea;
import hec.watershed.model.Levee;

import hec2.fia.computations.model.ComputationalGridMap;
import hec2.fia.io.StructureDataStorage;
import hec2.fia.model.AbstractCompute;
import hec2.fia.model.FiaAlternative;
import hec2.fia.model.FiaProject;
import hec2.fia.model.IStructure;
import hec2.fia.model.ImpactArea2;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;
import hec2.fia.model.TimeOfDay;
import hec2.fia.model.TimeWindow;
import hec2.fia.model.lifesim.output.LifeSimOutputService;
import hec2.fia.model.structDamComp.StructDamage;
import hec2.fia.model.structDamComp.StructDamageDataList;
import hec2.fia.model.structDamComp.StructureImpactAreaDamageResults;
import hec2.fia.model.structDamComp.StructureImpactAreaDamageResultsDataList;
import hec2.fia.output.OutputServiceRegistry;
import hec2.fia.output.OutputSimulationInfo;
import hec2.watershed.model.ImpactAreaManager;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.lang.RmaMath;
import rma.stats.model.MCConvVarRealizations;
import rma.stats.model.MCInputVarRealizations;
import rma.stats.model.MCOutputVarRealizations;
import rma.stats.model.MCVarSavePolicy;
import rma.util.RMAConst;
import rma.util.RMAIO;
import rma.util.RMASort;

/**
 * Relies on the inherited m_simulation for settings and on the inherited message, progress and
 * cancel helpers. Most per-alternative state lives in fields that prepareComputeAlternative resets
 * and computeAlternative reads, so one instance runs one alternative at a time.
 */
public class LifeSimCompute extends AbstractCompute
{
	/**
	 * Looked up again in prepareComputeAlternative from the name of the alternative's impact area
	 * set. When an alternative has no set, the model from the previous alternative is kept, and
	 * for the first alternative it stays null, which makes validateData report an error.
	 */
	LifeSimModel mLifeSimModel = null;
	/**
	 * Its positions 0 to getObjectCount()-1 define the index i that INUNDATION_DEPTHS,
	 * DEPTH_VELOCITIES, STRUCTURE_ARRIVAL_GRID_TIME and the evacuation-point arrays all share.
	 */
	StructureManager mInventory = null;

	/**
	 * Its start time in minutes is compared with each arrival time. An arrival equal to the start
	 * marks a structure, or its evacuation boundary, as flooded in the first time step.
	 */
	TimeWindow mTimeWindow = null;
	ComputationalGridMap mArrivalTimeGrid = null;
	/**
	 * When true, prepareComputeAlternative computes arrival times for all structures in one batch
	 * and the loop reads them by position. When false, computeAlternative asks for each
	 * structure's arrival time separately at its capped ground elevation.
	 */
	boolean mUseArrivalTimeGrid = false;
    /**
     * Reset before the structure loop, then summed from the "Total" results after the loop.
     * computeConvVars reads it as the life-loss convergence sample of a Monte Carlo iteration.
     */
    float _totalLifeLoss = 0.0f;

    /**
     * Written by computeShortestDistance as a side output: it holds the nearest safe-zone boundary
     * point found so far. The main structure loop sets it back to null for each structure.
     */
    WorldPt EVACUATION_PT = null;
    
	/**
	 * Pluggable arrival-time method. The results are compared with HecTime minutes, and
	 * getUndefinedValue marks points that the flood never reaches.
	 */
	public interface ArrivalTimeCompute
	{
			public int getUndefinedValue();
			/**
			 * x carries eastings and y northings; every caller in this class passes easting first.
			 * The elevation array is parallel to the coordinates, and noDataValue tells the method
			 * which elevations to disregard.
			 */
			public int[] computeArrivalTime(double x[], double[] y, float[] elevation,
				float noDataValue) throws IOException;
	}
	
    /**
     * computeAlternative fails with an error when this is null. prepareComputeAlternative already
     * calls it when the arrival-time grid is used or evacuation times are computed, so it must be
     * set before compute().
     */
    ArrivalTimeCompute mArrivalTime;
    
    public void setArrivalTimeCompute ( ArrivalTimeCompute arrivalTime )
    {
        mArrivalTime = arrivalTime;
    }
    
	/**
	 * Optional ground elevation grid. When it is null, callers fill the elevation arrays with
	 * negative infinity and also pass negative infinity as the no-data value to the arrival-time
	 * method.
	 */
	ComputationalGridMap mElevationMap = null;	
	
	public void setElevationMap(ComputationalGridMap gridMap )
	{
		mElevationMap = gridMap;
	}
	

	/**
	 * Sampled once per structure for inundation depth. Its no-data value screens both depth and
	 * depth-velocity samples in the structure loop.
	 */
	ComputationalGridMap mInundationMap = null;	
	public void setInundationMap(ComputationalGridMap gridMap )
	{
		mInundationMap = gridMap;
	}
	
	/**
	 * Read only when the simulation's useDVgrid() is true. Its samples select the depth-velocity
	 * damage thresholds used for fatality zones.
	 */
	ComputationalGridMap mDepthVelMap = null;	
	public void setDepthVelMap(ComputationalGridMap gridMap )
	{
		mDepthVelMap = gridMap;
	}
	
	
	String mModelFPart = "";
	
	public void setFPart(String fpart)
	{
	    mModelFPart = fpart;
	}
	
	
	/**
	 * validateData rejects a missing window and also a window whose start or end time is
	 * undefined.
	 */
	public void setTimeWindow( TimeWindow tw )
	{
		mTimeWindow = tw;
	}

	public void setUsesArrivalTimeGrid(boolean tf)
	{
		mUseArrivalTimeGrid = tf;
	}

	/**
	 * Removes a DBF and its companion files before the results are rewritten, so the managers
	 * start from empty files rather than appending to the previous run's records.
	 */
	private void cleanFileDBFandMDX ( String dbfPath )
	{
        // The base name without its extension is the filter that every file in the directory is
        // tested against.
        final String dbfFileNameNoExt = RMAIO.getFileNameNoExtension(dbfPath);
        
        File dir = new File(dbfPath).getParentFile();
	    String [] list = dir.list (new FilenameFilter ()
        {
            @Override
            public boolean accept(File dir, String inputFileName)
            {
                // The test is containment rather than equality, so for the base "LifeSimResults"
                // both "LifeSimResults.dbf" and "LifeSimResults.mdx" match. So does any other file
                // whose name contains that text.
                return ( inputFileName.indexOf(dbfFileNameNoExt ) >= 0 );
            }
        }
                );
        
        for ( int i = 0; i < list.length; i++ )
        {
            // The path is rebuilt from the directory because list() returns bare names, not full
            // paths.
            File f = new File( dir.getAbsolutePath() + "/" + list[i] );
            if ( f.exists() )
            {
                f.delete();
            }
        }
	}
	
	/**
	 * Returns true when at least one problem was found, which is the reverse of a validity flag,
	 * and callers treat true as failure. Every check runs and adds its own message, so the user
	 * sees all problems at once.
	 */
	private boolean validateData() throws IOException
	{
	    boolean ERRORS = false;
	    
        if ( mLifeSimModel == null )
        {
            addErrorMessage( "Life Sim Model is undefined." );
            ERRORS = true;
        }
        if ( mInventory == null )
        {
            addErrorMessage( "Structure Inventory is undefined." );
            ERRORS = true;
        }
        // The safe-zone shape map is needed only when evacuation times are computed, because
        // computeShortestDistance reads its polygons.
        if ( m_simulation.getEvacuationTime().getType()  == Time.COMPUTE_TIME_TYPE.COMPUTE )
        {
            if ( m_simulation.getEvacuationTime().getShapeFileMap() == null)
            {
                addErrorMessage( "Life Sim Model is set to compute evacuation times but the Safe Zone Map is undefined. " );
                ERRORS = true;
            }
        }
        
	    if ( mTimeWindow == null )
	    {
            addErrorMessage( "The Time Window is undefined." );
            ERRORS = true;
	    }
	    // The start and end times are checked only when a window exists, so a missing window gives
	    // one message instead of a null dereference.
	    if ( mTimeWindow != null )
	    {
	        HecTime time = mTimeWindow.getStartTime();
	        if ( time == null || !time.isDefined() )
	        {
                addErrorMessage( "The Start Time is undefined." );
                ERRORS = true;	            
	        }
            time = mTimeWindow.getEndTime();
            if ( time == null || !time.isDefined() )
            {
                addErrorMessage( "The End Time is undefined." );
                ERRORS = true;             
            }
	    }
		
		return ERRORS;
	}

	/**
	 * Occupancy-type foundation heights by occupancy id. Only valid heights are stored, so the
	 * fallback default is never cached and is recomputed on each miss.
	 */
	private Map<Long,Double> mFoundationHeightCache = new HashMap<Long,Double>();
    /**
     * Tries four sources in order: the structure's own height, the cached occupancy height, the
     * occupancy type from loadOccupancyType, then 3.0. For example, a structure with no height
     * whose occupancy type gives 2.0 returns 2.0, and the next structure of that type reads 2.0
     * from the cache.
     */
    private double getFoundationHeight (Structure structure)
    {
        double foundationHeight = structure.getFoundationHeight();
        if (RMAConst.isValidValue(foundationHeight))
        {
            return foundationHeight; // structure has a foundation height so return
        }

        long occTypeId = structure.getOccupancyTypeID();
        // try the cache
        Double cacheFoundationHeight = mFoundationHeightCache.get(occTypeId);
        if (    cacheFoundationHeight != null
            && RMAConst.isValidValue(cacheFoundationHeight))
        {
          return cacheFoundationHeight; // return the foundation height
        }
        
        // structure doesn't have a foundation height so look up the occupancy type.
        OccupancyType occType = loadOccupancyType(occTypeId);
        if (occType != null)
        {
             foundationHeight = occType.getFoundationHeight();
            if (RMAConst.isValidValue(foundationHeight))
            {
               // occupancy type has valid foundation height, cache and return
               mFoundationHeightCache.put(occTypeId, foundationHeight);
               return foundationHeight;
            }
        }
        
        // try default value if all else fails
        double DEFAULT_STRUCTURE_FOUNDATION_HEIGHT = 3.0;
        return DEFAULT_STRUCTURE_FOUNDATION_HEIGHT;
    }
    
	/**
	 * Share of the 0 to 100 progress scale that one alternative takes. It starts at 100 so a
	 * single alternative uses the whole scale.
	 */
	double _fProgress = 100; 
	/**
	 * Computes every alternative in list order while the result stays true and the run is not
	 * canceled. The finally block always sets progress to 100. An exception from any alternative
	 * ends the whole run with false and skips the remaining alternatives.
	 */
	public boolean compute()
	{	
		addComputeMessage(" ");
		addComputeMessage("Starting Life Sim Compute - " + m_simulation.getName());
		List alternatives = m_simulation.getAlternatives();
		
		if(alternatives.size() > 0)
		{
			// Integer division happens before the value is stored, so 3 alternatives give 33, not
			// 33.33, and progress stops at 99 before the finally sets 100.
			_fProgress = (100 / alternatives.size());
		}
			
		boolean result = true;
		try
		{
			for(int i = 0; result && !isCanceled() && i < alternatives.size(); i++)
			{
				FiaAlternative alternative = (FiaAlternative)alternatives.get(i);
				
				long altComputeStartTime = System.currentTimeMillis();
				// Short-circuit evaluation: when prepare or compute returns false, the later calls
				// for this alternative are skipped, including postComputeAlternative's
				// output-service teardown and Monte Carlo flush.
				if(!prepareComputeAlternative(alternative) || !computeAlternative(alternative) || !postComputeAlternative(alternative))
				{
					// Progress jumps to the start of the failed alternative's share; for example,
					// a failure at index 2 with a share of 33 sets 66.
					setComputeProgress((int) (i * _fProgress));
					result = false;
				}
				long altComputeStopTime = System.currentTimeMillis();
				
				// Elapsed time is truncated to whole seconds, so runs shorter than one second
				// report 0.
				long time = (altComputeStopTime - altComputeStartTime) / 1000;
				
				addComputeMessage("Life Sim Compute - " + ((FiaAlternative)alternatives.get(i)).getName() + " took " + time + " seconds to run.");
			}
		}
		catch(Exception e)
		{
			addErrorMessage(e.getMessage());
			Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getMessage(), e);
			return false;
		}
		finally
		{
			setComputeProgress(100);
		}
		
		return result;
	}

	/**
	 * Small cache of structure damage records by structure id. It is emptied at the start of every
	 * computeAlternative so records from another alternative's file are not reused.
	 */
	private Map <Long,StructDamage> STRUCTURE_DAMAGE_CACHE = new HashMap<Long,StructDamage>();
    /**
     * Returns the cached record when present; otherwise reads it from mStructureDamageList and
     * caches it. A null read is stored too, but it reads back as a miss, so a structure without a
     * record is looked up again on every call.
     */
    private StructDamage getStructDamage(long structureId)
    {
        StructDamage sd = STRUCTURE_DAMAGE_CACHE.get(structureId);
        if (sd != null)
            return sd;
        
        sd = mStructureDamageList.getStructureDamage( structureId );
        // The cache is cleared once it holds more than 10 entries, just before the new one is
        // added, so it never holds more than 11. This keeps it cheap for the pattern of several
        // lookups per structure in a row.
        if (STRUCTURE_DAMAGE_CACHE.size() > 10)
        {
            STRUCTURE_DAMAGE_CACHE.clear();
        }
        STRUCTURE_DAMAGE_CACHE.put(structureId, sd);
        return sd;
    }
    
	/**
	 * Created in prepareComputeAlternative over the alternative's structureCompute.dbf. Here it is
	 * only read, for each structure's depth of flooding and water surface elevation.
	 */
	StructDamageDataList mStructureDamageList = null;
	/**
	 * Returns negative infinity when the structure has no damage record. The caller tests the
	 * value with RMAConst.isValidValue before using it to pick fatality zones.
	 */
	private float getDepthOfFlooding(long structureId)
	{
	    float DEPTH = Float.NEGATIVE_INFINITY;

	    StructDamage sd = getStructDamage(structureId);
        DEPTH = (sd != null) ? sd.getDepth() : Float.NEGATIVE_INFINITY;
        
	    return DEPTH;
	}

	/**
	 * The initial 0 is always replaced: either by the record's value or by negative infinity when
	 * there is no record.
	 */
	private float getWaterSurfaceElevation(long structureId)
	{
	    float WSE = 0.0f;
	    StructDamage sd = getStructDamage(structureId);
        WSE =  (sd != null) ? sd.getWse() : Float.NEGATIVE_INFINITY;
        
	    return WSE;
	}
	/**
	 * For each structure position, finds the nearest safe-zone boundary point, records the
	 * distance in SHORTEST_DISTANCE_MAP, and keeps that point's coordinates in EVAC_PT_NORTHING
	 * and EVAC_PT_EASTING. It then samples elevations and arrival times at those points. The
	 * inundations array supplies only the count, so every structure is processed, inundated or
	 * not.
	 */
	private float[] computeEvacuationPointElevations(double[] sNorthing, double[] sEasting, float[] inundations)
	{
	    double[] evacNorthing = new double[inundations.length];
	    double[] evacEasting = new double[inundations.length];
	    
	    // The message interval is 20% of the largest power of ten not above the count. For 4,500
	    // structures, log10 is about 3.65, which truncates to 3, so 1000 × 0.2 gives a message
	    // every 200 structures.
	    int log10 = (int)RmaMath.log10(inundations.length);
        int TEN_PERCENT = (int)( Math.pow (10,log10) * 0.20);
	    
        for ( int i = 0; i < inundations.length; i++ )
        {
            // Below 10 structures the formula gives 0.2, which truncates to 0. The clamp to 1
            // keeps the modulo below from dividing by zero.
            if ( TEN_PERCENT < 1 )
                TEN_PERCENT = 1;
            if ( i % TEN_PERCENT == 0 )
                addComputeMessage ( i + " structures processed for evacuation points.");
                
            // When the returned distance is finite, EVACUATION_PT holds this structure's point.
            // The first containing region always beats Double.MAX_VALUE, so the field is
            // overwritten before it is read.
            double shortestDistance = computeShortestDistance(sNorthing[i], sEasting[i]);
            // Keyed by the coordinate hash, so computeSafeZoneEvacuationTime can find the distance
            // later from the structure's own northing and easting. Structures at identical
            // coordinates share one entry.
            SHORTEST_DISTANCE_MAP.put( hash(sNorthing[i], sEasting[i]) , shortestDistance );
    
            // Double.MAX_VALUE means the structure lies in no safe-zone region. Its evacuation
            // point becomes negative infinity in both coordinates and is passed on to the
            // elevation and arrival-time calls unchanged.
            if ( shortestDistance == Double.MAX_VALUE )
            {
                evacNorthing[i] = Double.NEGATIVE_INFINITY;
                evacEasting[i] = Double.NEGATIVE_INFINITY;
            }
            else
            {
                evacNorthing[i] = EVACUATION_PT.n;
                evacEasting[i] = EVACUATION_PT.e;
            }
        }
    
        // Published to fields so computeAlternative can reach the evacuation points by the same
        // position index as the structures.
        EVAC_PT_NORTHING = evacNorthing;
        EVAC_PT_EASTING = evacEasting;
        
        addComputeMessage (inundations.length + " structures processed for evacuation points.");
        addComputeMessage("Computing Elevations for evacuation points");
        
        float[] elevations = null;
      long t0 = System.currentTimeMillis();
        if (mElevationMap != null)
        {
            // One batch call for all points, in the same order as the structures.
            elevations = mElevationMap.getElevation(evacNorthing, evacEasting);
        }
        else
        {
            elevations = new float[evacNorthing.length];
            java.util.Arrays.fill(elevations, Float.NEGATIVE_INFINITY);
        }

        try
        {
            addComputeMessage("Computing arrival time for evacuation points");
            // Evacuation-point arrival times are computed in the same position order. On an
            // IOException the failure is logged and EVAC_PT_ARRIVAL_GRID_TIME keeps whatever value
            // it had before.
            EVAC_PT_ARRIVAL_GRID_TIME = mArrivalTime.computeArrivalTime(EVAC_PT_EASTING, EVAC_PT_NORTHING, elevations, (mElevationMap != null) ? (float)mElevationMap.getNoDataValue() : Float.NEGATIVE_INFINITY);
            
        }
        catch (IOException ioe)
        {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE,ioe.getMessage(), ioe);
        }
        long t1 = System.currentTimeMillis();
        
        System.out.println ( (int)((t1-t0)/1000) + " seconds to compute evacuation point elevations");

        return elevations;
	}

	/**
	 * Name of the structure being processed, overwritten on each pass of the structure loop.
	 */
	String CURRENT_STRUCTURE_NAME = "";
	/**
	 * Shared HecTime that turns arrival and boundary times in minutes into text for the results
	 * records; it is reset before every formatting call.
	 */
	HecTime FILTER_TIME = new HecTime();
	/**
	 * Cleared at the start of each alternative in prepareComputeAlternative.
	 */
	List<Long> INUNDATED_STRUCTURE_ID_LIST = new ArrayList<Long>();
	
	/**
	 * Set by computeEvacuationPointElevations, indexed like the inventory; negative infinity marks
	 * structures outside every safe zone.
	 */
	double[] EVAC_PT_NORTHING;
	double[] EVAC_PT_EASTING;
	/**
	 * Arrival times at the evacuation points, compared with the time window start to detect
	 * boundaries flooded in the first time step. Read only when evacuation times are computed.
	 */
	int[] EVAC_PT_ARRIVAL_GRID_TIME;
	
	/**
	 * Keyed by createResultsNameKey("Total", time of day, age group). One entry per evaluated time
	 * of day and age group is created before the structure loop, so lookups in the loop always
	 * find an entry.
	 */
	Map<String, LifeSimTotalResults> TOTAL_RESULTS_MAP = new HashMap<String, LifeSimTotalResults>();
	/**
	 * Same key scheme with the impact area name, or "Undefined", in place of "Total". Entries are
	 * created lazily as structures are met, and the TreeMap makes them reach the results file in
	 * key order.
	 */
	Map<String, LifeSimTotalResults> IMPACT_AREA_RESULTS_MAP = new TreeMap<String, LifeSimTotalResults>();
	// number of structures (and their population) that did not receive an arrival time, per alternative,
	// displayed at the end of the compute
	Map<String, NoArrivalTime> NUM_STRUCTS_NO_ARRIVAL_TIME = new HashMap<String, NoArrivalTime>();
	/**
	 * Counts of structures that started flooded, and their total loss of life by time of day, per
	 * alternative name. Reset in computeAlternative and reported in its summary.
	 */
	Map<String, StartedInudnatedTotals> NUM_STRUCTS_STARTED_INUDATED = new HashMap<String,StartedInudnatedTotals>();
	/**
	 * Initialised to 0 for each alternative and reported in the end-of-compute summary.
	 */
	Map <String, Integer> NUM_STRUCTURES_NO_LIFESIM_STREAM_STATION = new HashMap<String,Integer>();
    /**
     * Counts structures whose safe-zone boundary warning time was shorter than their own warning
     * time, per alternative name.
     */
    Map <String, Integer> NUM_STRUCTURES_SAFE_ZONE_FLOODS_FIRST = new HashMap<String,Integer>();
	/**
	 * Stream name to the list of cross-section stations, filled and sorted ascending by
	 * createRegionsFromCrossSection. findCrossSectionStationsBetweenStations binary-searches these
	 * lists, so they must stay sorted.
	 */
	Map<String,List<Double>> STREAMNAME_CROSS_SECTION_STATIONS_MAP = new HashMap<String,List<Double>>();
	/**
	 * Written by computeEvacuationPointElevations and read by computeSafeZoneEvacuationTime; both
	 * sides build keys with hash(northing, easting). Cleared per alternative.
	 */
	Map<Long,Double> SHORTEST_DISTANCE_MAP = new HashMap<Long,Double>();
	
	/**
	 * Output services fetched from the registry for each alternative. They get setupSimulation and
	 * setupCompute, a writeRecord for each structure that has an arrival time and depth above the
	 * non-evacuation depth, and then the matching teardowns.
	 */
	List<LifeSimOutputService> _outputServiceList;
	List<CrossSectionPolygon> _crossSectionPolygons;
	/**
	 * Depth-velocity samples by structure position, present only when the simulation uses a
	 * depth-velocity grid.
	 */
	float [] DEPTH_VELOCITIES;
	/**
	 * Inundation depth samples by structure position. Values that are invalid or equal to the
	 * map's no-data value mark structures that are skipped.
	 */
	float [] INUNDATION_DEPTHS;
	float [] EVAC_PT_ELEV;
	/**
	 * Arrival time per structure position, filled only in arrival-grid mode; the arrival-time
	 * method's undefined value marks structures never reached.
	 */
	int[] STRUCTURE_ARRIVAL_GRID_TIME;
	
	/**
	 * Impact area set of the alternative being computed. computeAlternative refuses to run without
	 * it because every structure is located against it.
	 */
	ImpactAreaSetManager _iaSet;
	LifeSimResultsManager _lifeSimResultsList;
	LifeSimTotalResultsManager TOTAL_RESULTS_MANAGER;
	LifeSimTotalResultsManager TOTAL_IMPACT_AREA_RESULTS_MANAGER;
	LifeSimStartedInundatedResultsManager STARTED_INUNDATED_MANAGER;
	/**
	 * Structure inventory storage, handed to the loader thread, which reads structure records
	 * through it.
	 */
	StructureDataStorage _ds;
	/**
	 * Impact-area damage totals file. The car-value adjustments collected during the loop are
	 * written to it in computeAlternative's finally block.
	 */
	StructureImpactAreaDamageResultsDataList _totalDamageList;
	StructDamageDataList _damageList;
	
	/**
	 * Closes the simulation phase of every output service, then flushes buffered Monte Carlo
	 * realizations. It returns true even when a flush does nothing.
	 */
	public boolean postComputeAlternative( FiaAlternative alterantive )
	{
		for(int i = 0; i < _outputServiceList.size(); i++)
		{
			_outputServiceList.get(i).tearDownSimulation();
		}
		
		boolean isMC = m_simulation.isMonteCarloCompute();
		if (isMC )
		{
			flushMCVars();
		}
		return true;
	}
	
	/**
	 * Resets all per-alternative arrays and maps first, so nothing from the previous alternative
	 * can be read by index in this one. It then loads the model and inventory, validates them,
	 * sets up output services and the DBF result managers, and samples the grids at every
	 * structure. A false return makes compute() skip this alternative's compute and post steps.
	 */
	public boolean prepareComputeAlternative(FiaAlternative alternative)
	{
		_crossSectionPolygons = null;
        DEPTH_VELOCITIES = null;
        INUNDATION_DEPTHS = null;
        EVAC_PT_ELEV = null;
        STREAMNAME_CROSS_SECTION_STATIONS_MAP.clear();
        SHORTEST_DISTANCE_MAP.clear();
        STRUCTURE_ARRIVAL_GRID_TIME = null;
        INUNDATED_STRUCTURE_ID_LIST.clear();

		_iaSet = alternative.getImpactAreaSetManager();
		FiaProject project = (FiaProject)alternative.getProject();
		if(_iaSet != null)
			mLifeSimModel = LifeSimModel.getLifeSimModel(project, _iaSet.getName());
		
		// The inventory comes from the project's common data list for structures, so every
		// alternative of a project sees the same structures.
		mInventory = (StructureManager) project.getCommonDataList(Structure.class.getName());
	    
		
		try
        {
            // true here means validation found errors; the messages were already added.
            if ( validateData() )
            {
                return false;
            }
        }
        catch ( IOException e )
        {
            addErrorMessage ( e.getMessage() );
            return false;
        }

		String simulationDirectory = m_simulation.getSimulationDirectory();
		// Results go to a per-alternative subdirectory, for example "<simulation dir>/AltA" for an
		// alternative named AltA.
		simulationDirectory = simulationDirectory + "/" + alternative.getName();
		
		// Each service is told the directory and simulation before computeAlternative calls
		// setupCompute, and tearDownSimulation is called later in postComputeAlternative.
		_outputServiceList = OutputServiceRegistry.getDefault().getOutputServiceList(LifeSimOutputService.class);
		OutputSimulationInfo info = new OutputSimulationInfo();
		info.setSimulationName(m_simulation.getName());
		for(int i = 0; i < _outputServiceList.size(); i++)
		{
			_outputServiceList.get(i).setOutputDirectory(new File(simulationDirectory));
			_outputServiceList.get(i).setupSimulation(info);
		}
		
		// mStructureDamageList and _damageList both point at the same structureCompute.dbf. The
		// first is read for depth and water surface elevation, the second is updated with car
		// damage and closed in computeAlternative's finally block.
		mStructureDamageList = new StructDamageDataList();
		String structureDamageResultsFilePath = new StringBuilder().append(simulationDirectory)
																	.append("/")
																	.append("structureCompute.dbf").toString();
		RmaFile structureDamageResultsFile = FileManagerImpl.getFileManager().getFile(structureDamageResultsFilePath);
		mStructureDamageList.setFile(structureDamageResultsFile);
		
		String resultsFilePath = new StringBuilder().append(simulationDirectory)
													.append("/")
													.append("LifeSimResults.dbf").toString();
		RmaFile resultsFile = FileManagerImpl.getFileManager().getFile(resultsFilePath);
		// Receives the per-structure LifeSimModelResults written by the results writer thread.
		_lifeSimResultsList = new LifeSimResultsManager();
		_lifeSimResultsList.setFile(resultsFile);
		
		String totalResultsFilePath = new StringBuilder().append(simulationDirectory)
				.append("/")
				.append("LifeSimTotalResults.dbf").toString();
		RmaFile totalResultsFile = FileManagerImpl.getFileManager().getFile(totalResultsFilePath);
		// Receives one record per "Total" key, that is, one per evaluated time of day and age
		// group.
		TOTAL_RESULTS_MANAGER = new LifeSimTotalResultsManager();
		TOTAL_RESULTS_MANAGER.setFile(totalResultsFile);
		
        String totalImpactAreaResultsFilePath = new StringBuilder().append(simulationDirectory)
                .append("/")
                .append("LifeSimImpactAreaResults.dbf").toString();
        RmaFile totalImpactAreaResultsFile = FileManagerImpl.getFileManager().getFile(totalImpactAreaResultsFilePath);
        // Receives one record per impact-area key in the TreeMap's key order.
        TOTAL_IMPACT_AREA_RESULTS_MANAGER = new LifeSimTotalResultsManager();
        TOTAL_IMPACT_AREA_RESULTS_MANAGER.setFile(totalImpactAreaResultsFile);
        
        // Receives a record for each structure flagged as flooded in the first time step, and only
        // when files are saved.
        STARTED_INUNDATED_MANAGER = new LifeSimStartedInundatedResultsManager();
        String startedInundatedFilePath = new StringBuilder().append(simulationDirectory)
                .append("/")
                .append("StructuresStartedInundated.dbf").toString();
        RmaFile startedInundatedFile = FileManagerImpl.getFileManager().getFile(startedInundatedFilePath);
        STARTED_INUNDATED_MANAGER.setFile(startedInundatedFile);
        
		// The totals file receives impact-area car-value adjustments. The structure file is the
		// same structureCompute.dbf that mStructureDamageList reads.
		String totalStrResultsFilePath = new StringBuilder().append(simulationDirectory)
                .append("/")
                .append("structureComputeTotals.dbf").toString();
		String resultsStrFilePath = new StringBuilder().append(simulationDirectory)
				.append("/")
				.append("structureCompute.dbf").toString();
		RmaFile totalStrResultsFile = FileManagerImpl.getFileManager().getFile( totalStrResultsFilePath );
		RmaFile resultsStrFile = FileManagerImpl.getFileManager().getFile( resultsStrFilePath );
		_totalDamageList = new StructureImpactAreaDamageResultsDataList();
		_damageList = new StructDamageDataList();
		_totalDamageList.setFile( totalStrResultsFile );
		_damageList.setFile( resultsStrFile );
		
		// The inventory's storage must be a StructureDataStorage; the loader thread reads
		// structure records through it.
		_ds = (StructureDataStorage)mInventory.getDataStorage();
		
		try
        {
			// Coordinates are collected in inventory order, so every later batch result lines up
			// with position i.
			int objectCount = mInventory.getObjectCount();
			
			double[] northing = new double[objectCount];
			double[] easting = new double[objectCount];

			for(int i = 0; i < objectCount; i++)
			{
				northing[i] = mInventory.getStructNorthingAt(i);
				easting[i] = mInventory.getStructEastingAt(i);
			}
			
			addComputeMessage("Getting Inundations for all structures");
			long t0 = System.currentTimeMillis();
			// One batch sample of the inundation grid for all structures. Depth checks in the loop
			// read this array by position instead of querying the map again.
			INUNDATION_DEPTHS = mInundationMap.getElevation(northing, easting);
			// Depth-velocity is sampled only when the simulation uses it. computeAlternative fails
			// when it is required but still null.
			if ( m_simulation.useDVgrid() )
				DEPTH_VELOCITIES = mDepthVelMap.getElevation(northing, easting);

			if(mUseArrivalTimeGrid)
			{
			    // Ground elevations for the arrival-time method, or negative infinity everywhere
			    // when no elevation map is set.
			    float[] elevation = (mElevationMap != null) ? mElevationMap.getElevation( northing, easting) : new float[objectCount];
			    if (mElevationMap == null)
			        java.util.Arrays.fill(elevation, Float.NEGATIVE_INFINITY);
				// Batch arrival times by position, read later as STRUCTURE_ARRIVAL_GRID_TIME[i].
				// Easting is passed as x first.
				STRUCTURE_ARRIVAL_GRID_TIME = mArrivalTime.computeArrivalTime( easting, northing , elevation , (mElevationMap != null) ? (float)mElevationMap.getNoDataValue() : Float.NEGATIVE_INFINITY );
			}
			long t1 = System.currentTimeMillis();
			
			System.out.println ( (int)((t1-t0)/1000) + " seconds to compute inundation depths");

			// Evacuation points and their arrival times are needed only for computed evacuation
			// times. Otherwise EVAC_PT_ELEV stays null, and computeAlternative does not read the
			// evacuation-point arrays.
			if ( m_simulation.getEvacuationTime().getType() ==  Time.COMPUTE_TIME_TYPE.COMPUTE )
			{
			    addComputeMessage("Computing Evacuation Points for all inundated structures");
			    EVAC_PT_ELEV = computeEvacuationPointElevations(northing, easting, INUNDATION_DEPTHS);
			}
        }
        catch (IOException e)
        {
        	addErrorMessage(e.getMessage());
            Logger.getLogger( LifeSimCompute.class.getName() ).log( Level.SEVERE, e.getMessage(), e );
            return false;
		}
		
		// Monte Carlo realizations are stored in "<simulation name>.dss" inside the alternative's
		// directory and seeded from the simulation's random seed.
		if (m_simulation.isMonteCarloCompute() )
		{
			String dssFile = RMAIO.concatPath(simulationDirectory, m_simulation.getName() + ".dss");

			if ( !initMCVariables( alternative, dssFile, m_simulation.getSimulationRandomSeed() ))
			{
				String error = "Error Initializing Monte Carlo Variables";
				addErrorMessage(error);
				return false;
			}
		}

		return true;
	}

	/**
	 * Runs one pass over the inventory for this alternative, or for one Monte Carlo iteration. It
	 * checks the prepared state, clears old result files, starts the loader and writer threads,
	 * and seeds the "Total" entries. For each inundated structure it computes arrival, warning and
	 * evacuation times, splits population into categories and zones, and accumulates totals. It
	 * then writes the totals, waits for the threads, and closes files or records convergence data.
	 */
	public boolean computeAlternative(FiaAlternative alternative)
	{
	    
	    // Matched by tearDownCompute at the end. An early return before the end skips that
	    // teardown.
	    for( int i = 0; i < _outputServiceList.size(); i++)
        {
            _outputServiceList.get(i).setupCompute();
        }
	    
	    // Per-run counters are reset under the alternative's name, so the summary at the end
	    // reflects only this run.
	    STRUCTURE_DAMAGE_CACHE.clear();
	    NUM_STRUCTS_STARTED_INUDATED.put( alternative.getName(), new StartedInudnatedTotals() );
		NUM_STRUCTS_NO_ARRIVAL_TIME.put( alternative.getName(), new NoArrivalTime());
        NUM_STRUCTURES_NO_LIFESIM_STREAM_STATION.put( alternative.getName(), 0 );
        NUM_STRUCTURES_SAFE_ZONE_FLOODS_FIRST.put( alternative.getName(), 0 );
		addComputeMessage("Computing Alternative - " + alternative.getName() );
		
		if ( _lifeSimResultsList == null || TOTAL_RESULTS_MANAGER == null 
		    || TOTAL_IMPACT_AREA_RESULTS_MANAGER == null || STARTED_INUNDATED_MANAGER == null
			|| _lifeSimResultsList.getFile() == null || _lifeSimResultsList.getFile().getPath() == null || TOTAL_RESULTS_MANAGER.getFile() == null 
			|| TOTAL_RESULTS_MANAGER.getFile().getPath() == null || TOTAL_IMPACT_AREA_RESULTS_MANAGER.getFile() == null 
			|| TOTAL_IMPACT_AREA_RESULTS_MANAGER.getFile().getPath() == null || STARTED_INUNDATED_MANAGER.getFile() == null 
			|| STARTED_INUNDATED_MANAGER.getFile().getPath() == null || _totalDamageList == null 
			|| _totalDamageList.getFile() == null || _totalDamageList.getFile().getPath() == null || _damageList == null 
			|| _damageList.getFile() == null || _damageList.getFile().getPath() == null )
		{
	        String error = "Error obtaining file information";
	        addErrorMessage(error);
	        return false;
		}

		// Only the four life-sim outputs are deleted; the structure damage files are kept because
		// this run updates them in place.
		cleanFileDBFandMDX ( _lifeSimResultsList.getFile().getPath() );
		cleanFileDBFandMDX ( TOTAL_RESULTS_MANAGER.getFile().getPath() );
		cleanFileDBFandMDX ( TOTAL_IMPACT_AREA_RESULTS_MANAGER.getFile().getPath() );
		cleanFileDBFandMDX ( STARTED_INUNDATED_MANAGER.getFile().getPath() );
		
		if(mArrivalTime == null)
		{
			String error = "Error: No Arrival Time Method defined.";
			addErrorMessage(error);
			return false;
		}
	    
		boolean useDVGrid = m_simulation.useDVgrid();
		
		// These arrays come from prepareComputeAlternative; a null here means that step failed or
		// did not run.
		if (    INUNDATION_DEPTHS == null 
		        || ( useDVGrid && DEPTH_VELOCITIES == null )
    		    || _iaSet == null 
    		    || _ds == null 
    		    )
        {
            String error = "Error obtaining precomputed data";
            addErrorMessage(error);
            return false;
        }
		
		int itr = 0;
		boolean isMC = m_simulation.isMonteCarloCompute();
        boolean isSeeded = m_simulation.isSeededCompute();
		// Files are written for deterministic runs and for seeded Monte Carlo runs. Unseeded Monte
		// Carlo iterations write nothing and instead record convergence and output variables in
		// the finally block.
		boolean saveFiles = !isMC || isSeeded;

		if ( isMC )
		{
			itr = m_simulation.getIterationNumber();
			addComputeMessage("Computing Monte Carlo iteration " + m_simulation.getIterationNumber());
			// Input samples are drawn once before the structure loop, so every structure in an
			// iteration sees the same fatality rates and mobilization samples.
			if ( !randomizeMCInputVars( alternative, itr, isSeeded ))
			{
				String error = "Error Randomizing Monte Carlo Input Variables";
				addErrorMessage(error);
				return false;
			}
		}
		
		// Totals are rebuilt from scratch for each alternative or iteration, so computeConvVars
		// reads only this run's sums.
		TOTAL_RESULTS_MAP.clear();
		IMPACT_AREA_RESULTS_MAP.clear();

		// Evacuation function → (evacuation time in minutes → time-shifted copy). Structures with
		// the same function and evacuation time share one shifted function instead of each
		// building a new one.
		Map<Function,Map<Integer,Function>> TIME_SHIFTED_FUNCTION_CACHE = new HashMap<Function,Map<Integer,Function>>();
		// Warning function → (mobilization function → combined evacuation function). A new
		// combination replaces the whole inner map, so each warning function keeps only its latest
		// pairing.
		Map<WarningSystemFunction,Map<Function,Function>> COMBINED_FUNCTION_CACHE = new HashMap< WarningSystemFunction, Map<Function,Function> >();
		
		int NUM_STRUCTS = mInventory.getObjectCount();
		
		// Impact-area damage totals touched by car-value adjustments, keyed by impact area name.
		// Each is stored to _totalDamageList once in the finally block.
		Map<String , StructureImpactAreaDamageResults> mTotalHashMap = new HashMap<String, StructureImpactAreaDamageResults>();
        // Times of day actually evaluated. Its index ll is the index of the population and warning
        // arrays in the loop, which differs from TimeOfDay.getArrayIndex().
        List<TimeOfDay> lifeLossAtTimeOfDay = new ArrayList<TimeOfDay>();      
		
		try
		{
			// Same interval rule as the evacuation-point loop: 20% of the largest power of ten not
			// above the structure count, at least 1.
			int log10 = (int)RmaMath.log10(NUM_STRUCTS);
			int TEN_PERCENT = (int)( Math.pow (10,log10) * 0.20);
            if ( TEN_PERCENT < 1 )
                TEN_PERCENT = 1;
            
			addComputeMessage("Computing Structure Stream Stations");

			WorldPt STRUCTURE_LOC = new WorldPt();

			String[] CROSS_SECTION_STREAM = new String[1];

			//start the thread reading the structure layer
			StructureLoadManagerThread STRUCTURE_LOADER_THREAD = new StructureLoadManagerThread();
			// The loader's loadObject runs on the calling thread under its own lock. The started
			// thread only polls its queue until setQuitOnFinishLast is called near the end.
			STRUCTURE_LOADER_THREAD.setLifeSimResultsManager(_ds);
			Thread structureLoaderThread = new Thread(STRUCTURE_LOADER_THREAD);
			structureLoaderThread.start();			
			
			//start the thread writting the results
			ResultsWriterThread RESULTS_WRITER = null;
			// storeObject only queues a record; the writer thread passes it to the results manager
			// later. The loop must therefore wait for the thread to finish before the files are
			// closed.
			RESULTS_WRITER = new ResultsWriterThread();
			RESULTS_WRITER.setLifeSimResultsManager( _lifeSimResultsList );
			Thread t = new Thread(RESULTS_WRITER);
			t.start();
			
			// Keyed by impact area name plus time-of-day name. Each entry is a clone of the area's
			// warning function with its time of day set, so the base function is not changed.
			Map<String,WarningSystemFunction> WARNING_SYSTEM_CACHE = new HashMap<String,WarningSystemFunction>();

			String key;
			LifeSimTotalResults r;

	        _totalLifeLoss = 0.0f;
	        
			TimeOfDay[] tods = TimeOfDay.values();
			// Either the times of day enabled in the simulation are evaluated, or 2 AM and 2 PM
			// are used. The car-damage step reads the 2 AM result only when 2 AM is in the list.
			if ( m_simulation.computeLifeLossForRelTimes() )
			{
			    for ( int i = 0; i < tods.length; i++ )
			    {
			        if ( m_simulation.getComputeLossOfLife(tods[i]) )
			        {
			            lifeLossAtTimeOfDay.add( tods[i] );
			        }
			    }			    
			}
			else
			{
			    lifeLossAtTimeOfDay.add( TimeOfDay.TWO_AM );
			    lifeLossAtTimeOfDay.add( TimeOfDay.TWO_PM );
			}
			
			for ( int ll = 0; ll < lifeLossAtTimeOfDay.size(); ll++ )
			{
			    TimeOfDay tod = lifeLossAtTimeOfDay.get(ll); 
			    // "Total" entries for both age groups at every evaluated time exist before the
			    // loop, so later gets do not return null.
			    key = LifeSimTotalResultsManager.createResultsNameKey("Total", tod, LifeSimTotalResultsManager.UNDER_65 );
                r = new LifeSimTotalResults();
                r.setName(key);
                r.setTimeOfDay( tod );
                r.setAgeGroup( "Under 65" );
                TOTAL_RESULTS_MAP.put(key, r);
                
                key = LifeSimTotalResultsManager.createResultsNameKey("Total", tod, LifeSimTotalResultsManager.OVER_65 );
                r = new LifeSimTotalResults();
                r.setName(key);
                r.setTimeOfDay( tod );
                r.setAgeGroup( "Over 65" );
                TOTAL_RESULTS_MAP.put(key, r);
			}

			// LOOP through Structures
			for ( int i = 0; i < NUM_STRUCTS && !isCanceled(); i++ )
			{

				// Cleared for each structure so an evacuation point from a previous structure does
				// not carry over.
				EVACUATION_PT = null;
				
				if ( i % TEN_PERCENT == 0 )
                {
					addComputeMessage ( i + " structures processed for life loss damages");
					// Maps loop progress onto 30 to 100 percent of one alternative's share. For
					// example, with i = 500 of 1,000 and a share of 50: (30 + 0.5 × 70) × 0.5 =
					// 32.5, shown as 32.
					setComputeProgress ( (int) ((30.0 + ((double)i / (double)NUM_STRUCTS) * 70)  * (_fProgress / 100.0)) );
                }
				
				// Position i gives the id, and the coordinates used for impact-area lookup are
				// then fetched with that id.
				long structureId = mInventory.getStructIdAt(i);

				STRUCTURE_LOC.e = mInventory.getStructEastingAt(structureId);
				STRUCTURE_LOC.n = mInventory.getStructNorthingAt(structureId);
				
				double inundationDepth = INUNDATION_DEPTHS[i];
				// Structures with an invalid or no-data depth are skipped entirely: no results
				// record, no totals, and no count in the summaries.
				if (RMAConst.isValidValue( inundationDepth ) && inundationDepth != mInundationMap.getNoDataValue() )
				{

					// NaN stands for "no depth-velocity" both when the grid is off and when the
					// sample is invalid. NaN fails every comparison, so later threshold tests fall
					// through to the depth branch.
					double depthVelocity = useDVGrid ? DEPTH_VELOCITIES[i] : Double.NaN;
                    if (!RMAConst.isValidValue( depthVelocity ) || depthVelocity == mInundationMap.getNoDataValue())
                        depthVelocity = Double.NaN;
                    
                    
                    // A full record is needed for population, value, occupancy and stories. When
                    // loading returns null, the structure is skipped like a dry one.
                    IStructure structure = STRUCTURE_LOADER_THREAD.loadObject(structureId);
                    if ( structure != null )
                    {
                        ((Structure) structure).setDataList( mInventory );

                        LifeSimModelResults results = new LifeSimModelResults();

                        double streamStation = Double.NEGATIVE_INFINITY;
                        String lifeSimStreamStation = "";

                        results.setStructureId( structure.getId() );
                        CURRENT_STRUCTURE_NAME = mInventory.getStructNameAt(i);
                        results.setName( CURRENT_STRUCTURE_NAME );

                        results.setNorthing( structure.getNorthing() );
                        results.setEasting( structure.getEasting() );

                        // the impact area of the alternative's set that holds the structure
                        ImpactArea2 area = _iaSet.findImpactRegion(STRUCTURE_LOC, 0);

                        // Row 0 holds over-65 and row 1 under-65 population, with one column per
                        // time of day, selected by getArrayIndex().
                        double[][] structurePopulationTimes = structure.getStructurePopulationTimes();

                        // Filled per evaluated time of day, then scaled by the impact area's
                        // population adjustment before any category split.
                        double[] populationOver65 = new double[ lifeLossAtTimeOfDay.size() ];
                        double[] populationUnder65 = new double[ lifeLossAtTimeOfDay.size() ];

                        // structures without an impact area are totaled as "Undefined"
                        String iaNameKey = area != null ? area.getName() : "Undefined";
                        // Ensures impact-area total entries exist for this structure's key at
                        // every evaluated time, so the accumulation code can get them without null
                        // checks.
                        for ( int ll = 0; ll < lifeLossAtTimeOfDay.size(); ll++ )
                        {
                            TimeOfDay tod = lifeLossAtTimeOfDay.get(ll);
                            populationOver65[ll] = structurePopulationTimes[0][tod.getArrayIndex()];
                            populationUnder65[ll] = structurePopulationTimes[1][tod.getArrayIndex()];

                            // Invalid population counts as zero, so it adds nothing to any total.
                            if ( !RMAConst.isValidValue(populationOver65[ll]) )
                                populationOver65[ll] = 0.0;
                            if(!RMAConst.isValidValue(populationUnder65[ll]))
                                populationUnder65[ll] = 0.0;

                            // Impact-area entries are created lazily on the first structure met in
                            // each area.
                            key = LifeSimTotalResultsManager.createResultsNameKey(iaNameKey, tod, LifeSimTotalResultsManager.UNDER_65 );
                            r = IMPACT_AREA_RESULTS_MAP.get( key );
                            if (r == null )
                            {
                                r = new LifeSimTotalResults();
                                r.setName( key );
                                r.setTimeOfDay( tod );
                                r.setAgeGroup( "Under 65" );
                                IMPACT_AREA_RESULTS_MAP.put( key, r);
                            }
                            key = LifeSimTotalResultsManager.createResultsNameKey(iaNameKey, tod, LifeSimTotalResultsManager.OVER_65 );
                            r = IMPACT_AREA_RESULTS_MAP.get( key );
                            if (r == null )
                            {
                                r = new LifeSimTotalResults();
                                r.setName( key );
                                r.setTimeOfDay( tod );
                                r.setAgeGroup( "Over 65" );
                                IMPACT_AREA_RESULTS_MAP.put( key, r);
                            }

                        }

                        if ( area != null )
                        {
                            results.setImpactAreaName(area.getName() );

                            iaNameKey = area.getName();
                            ImpactArea2 fiaIa = _iaSet.findImpactRegion(area.getName() );
                            // An adjustment multiplies both age groups at every time; for example,
                            // 1.1 turns 10 people into 11. An invalid adjustment leaves the
                            // population unchanged.
                            double populationAdjustment = fiaIa.getPopulationAdjustment();
                            if (RMAConst.isValidValue(populationAdjustment))
                            {
                                for ( int ll = 0; ll < lifeLossAtTimeOfDay.size(); ll++ )
                                {
                                    populationOver65[ll] *= populationAdjustment;
                                    populationUnder65[ll] *= populationAdjustment;
                                }
                            }

                        }


                        // Parameters are looked up by impact area name, or by "Undefined" for
                        // structures outside every impact area.
                        AdditionalParameters ADDITIONAL_PARAMETERS = mLifeSimModel.getAdditionalParameters( iaNameKey );
                        double NON_EVAC_DEPTH = ADDITIONAL_PARAMETERS.getNonEvacuationDepth();
                        
                        // With unit system 2 the non-evacuation depth is converted from feet to
                        // meters, matching depths in that system.
                        if (Project.getCurrentProject().getUnitSystem() == 2 )
                        {
                            NON_EVAC_DEPTH = Units.convertUnits( NON_EVAC_DEPTH, "ft", "m" );
                        }

                        if ( !mUseArrivalTimeGrid )
                        {
                            results.setStreamName( CROSS_SECTION_STREAM[0] );
                            results.setStreamStation(lifeSimStreamStation);
                        }

                        // Every per-time result starts at zero, so structures that leave through
                        // an early branch still write complete records.
                        for ( int ll = 0; ll < lifeLossAtTimeOfDay.size(); ll++ )
                        {
                            results.setEvacuatedUnder65( lifeLossAtTimeOfDay.get(ll), 0.0);
                            results.setEvacuatedOver65( lifeLossAtTimeOfDay.get(ll), 0.0);		
                            results.setSafeZoneUnder65( lifeLossAtTimeOfDay.get(ll), 0.0);
                            results.setSafeZoneOver65( lifeLossAtTimeOfDay.get(ll), 0.0);
                            results.setCompromisedUnder65( lifeLossAtTimeOfDay.get(ll), 0.0);
                            results.setComprimisedOver65( lifeLossAtTimeOfDay.get(ll), 0.0);
                            results.setChanceUnder65( lifeLossAtTimeOfDay.get(ll), 0.0);
                            results.setChanceOver65( lifeLossAtTimeOfDay.get(ll), 0.0);
                            results.setPopulationFatalityUnder65( lifeLossAtTimeOfDay.get(ll), 0.0);
                            results.setPopulationFatalityOver65( lifeLossAtTimeOfDay.get(ll), 0.0);
                            results.setEvacuatedUnder65(lifeLossAtTimeOfDay.get(ll), 0.0);
                            results.setEvacuatedOver65(lifeLossAtTimeOfDay.get(ll), 0.0);
                            results.setSafeZoneUnder65(lifeLossAtTimeOfDay.get(ll), 0.0);
                            results.setSafeZoneOver65(lifeLossAtTimeOfDay.get(ll), 0.0);
                            results.setCompromisedUnder65(lifeLossAtTimeOfDay.get(ll), 0.0);
                            results.setComprimisedOver65(lifeLossAtTimeOfDay.get(ll), 0.0);
                            results.setChanceUnder65(lifeLossAtTimeOfDay.get(ll), 0.0);
                            results.setChanceOver65(lifeLossAtTimeOfDay.get(ll), 0.0);
                            results.setPopulationFatalityUnder65(lifeLossAtTimeOfDay.get(ll), 0.0);
                            results.setPopulationFatalityOver65(lifeLossAtTimeOfDay.get(ll), 0.0);
                            results.setPopulationOver65( lifeLossAtTimeOfDay.get(ll), populationOver65[ll] );
                            results.setPopulationUnder65( lifeLossAtTimeOfDay.get(ll), populationUnder65[ll] );
                        }

                        // Placeholder; replaced a few lines below by the value from the structure
                        // damage record.
                        results.setWaterSurfaceElevation( 0 );

                        results.setSimulationId(m_simulation.getIndex());
                        results.setSimulationName(m_simulation.getName());
                        results.setAlternativeId(alternative.getIndex());


                        double depthOfFlooding = getDepthOfFlooding( structure.getId() );
                        // Content and structure value are summed with sumValues, so an invalid
                        // value on one side yields the other value alone.
                        results.setLostCapital(sumValues(structure.getValue(Structure.CONTENT_VALUE), structure.getValue(Structure.STRUCTURE_VALUE)));
                        results.setDepthOfFlooding(depthOfFlooding);
                        results.setSimulationId(m_simulation.getIndex());
                        results.setAlternativeId(alternative.getIndex());
                        results.setStructureId(structure.getId());
                        results.setWaterSurfaceElevation(getWaterSurfaceElevation(structure.getId()));

                        // The base is the structure's ground elevation. The non-evacuation depth
                        // caps the depth added on top of it.
                        double groundElev = ((Structure) structure).getGroundElevation();
                        // The elevation used for the per-structure arrival time is the ground plus
                        // the smaller of the depth and the non-evacuation depth. For example,
                        // ground 100, depth 5 and non-evacuation depth 2 give 102.
                        if( inundationDepth < NON_EVAC_DEPTH)
                        {
                            groundElev += inundationDepth;
                        }
                        else
                        {
                            groundElev += NON_EVAC_DEPTH;
                        }

                        WarningSystemFunction[] warningSystems = new WarningSystemFunction[lifeLossAtTimeOfDay.size()];
                        // The impact area's own warning function is used when it exists; the base
                        // is cloned per time of day below, so the model's copy stays unchanged.
                        WarningSystemFunction warningSystemBase = mLifeSimModel.getWarningSystemFunction( iaNameKey );
                        // an impact area without warning curves of its own uses the default ones
                        if ( warningSystemBase == null )
                            warningSystemBase = mLifeSimModel.getWarningSystemFunction( LifeSimModel.DEFAULT_KEY );
                        for ( int ll = 0; ll < lifeLossAtTimeOfDay.size(); ll++ )
                        {
                            TimeOfDay tod = lifeLossAtTimeOfDay.get(ll);

                            WarningSystemFunction warningSystem = WARNING_SYSTEM_CACHE.get( iaNameKey+tod.getName() );
                            if (warningSystem == null)
                            {
                                // The clone carries the time of day in minutes since midnight;
                                // each impact area and time pair is cloned only once per
                                // computeAlternative call.
                                warningSystem = warningSystemBase.clone();
                                warningSystem.setTimeOfDay( tod.getMinutesSinceMidnight() );
                                WARNING_SYSTEM_CACHE.put(iaNameKey+tod.getName(), warningSystem );
                            }

                            warningSystems[ll] = warningSystem;
                        }
                        
                        // Single-element array used as an out parameter: the arrival-time helpers
                        // set it when the arrival equals the window start.
                        boolean[] isFirstTimeStep = new boolean[] { false };
                        boolean useOnlyOnceCrossSection = false;
                        
                        int floodArrivalTime = Integer.MIN_VALUE;
                        // Per-structure arrival-time path. As the levee flags stand when the check
                        // runs, the dam-break arrival time is computed for every structure here.
                        if ( !mUseArrivalTimeGrid )
                        {
                            boolean leveeFails = false;
                            boolean structureHasLevee = false;
                                
                            if ( area != null )
                            {
                                ImpactArea2 fiaIa = _iaSet.findImpactRegion(area.getName() );
                                if ( fiaIa != null )
                                {
                                    String leveeName = "";
                                    
                                    StreamAlignmentIfc sa = getStreamAlignment();
                                    Levee levee = loadLevee(leveeName);
                                    
                                    if ( sa != null && levee != null )
                                    {
                                        Vector elementVector = sa.getElementVector();
                                    }
                                }
                            }
                            
                            floodArrivalTime = Integer.MIN_VALUE;
                            if ( !structureHasLevee || leveeFails )
                            {
                                floodArrivalTime = computeDamBreakFloodArivalTime(
                                    STRUCTURE_LOC, CROSS_SECTION_STREAM[0], streamStation, groundElev,
                                    useOnlyOnceCrossSection, isFirstTimeStep);
                            }
                            
                        }
                        else
                        {
                            // Arrival-grid path. The arrival-time method's undefined value becomes
                            // Integer.MIN_VALUE, the sentinel the rest of the loop tests for "no
                            // arrival".
                            floodArrivalTime = STRUCTURE_ARRIVAL_GRID_TIME[i];
                            if(floodArrivalTime == mArrivalTime.getUndefinedValue())
                                floodArrivalTime = Integer.MIN_VALUE;
                            else
                                if(floodArrivalTime - mTimeWindow.getStartTime().getMinutes() == 0)
                                    isFirstTimeStep = new boolean[] { true } ;
                        }

                        // depth below the non evacuation depth: people walk away, no loss of life computed
                        if ( inundationDepth < NON_EVAC_DEPTH )
                        {
                            // Population below the non-evacuation depth is added to the
                            // walked-away totals for both age groups in "Total" and in the
                            // structure's impact area.
                            for ( int ll = 0; ll < lifeLossAtTimeOfDay.size(); ll++ )
                            {
                                TimeOfDay tod = lifeLossAtTimeOfDay.get(ll);

                                key = LifeSimTotalResultsManager.createResultsNameKey("Total", tod, LifeSimTotalResultsManager.UNDER_65 );
                                LifeSimTotalResults TOTAL_U65 = TOTAL_RESULTS_MAP.get( key );

                                key = LifeSimTotalResultsManager.createResultsNameKey("Total", tod, LifeSimTotalResultsManager.OVER_65 );
                                LifeSimTotalResults TOTAL_O65 = TOTAL_RESULTS_MAP.get( key );

                                key = LifeSimTotalResultsManager.createResultsNameKey(iaNameKey, tod, LifeSimTotalResultsManager.OVER_65 );
                                LifeSimTotalResults IA_TOTAL_O65 = IMPACT_AREA_RESULTS_MAP.get( key );

                                key = LifeSimTotalResultsManager.createResultsNameKey(iaNameKey, tod, LifeSimTotalResultsManager.UNDER_65 );
                                LifeSimTotalResults IA_UNDER_O65 = IMPACT_AREA_RESULTS_MAP.get( key );

                                double value = sumValues(TOTAL_U65.getWalkedAway(),populationUnder65[ll]);
                                TOTAL_U65.setWalkedAway(value);

                                value = sumValues(TOTAL_O65.getWalkedAway(),populationOver65[ll]);
                                TOTAL_O65.setWalkedAway(value);

                                value = sumValues(IA_TOTAL_O65.getWalkedAway(),populationOver65[ll]);
                                IA_TOTAL_O65.setWalkedAway(value);

                                value = sumValues(IA_UNDER_O65.getWalkedAway(),populationUnder65[ll]);
                                IA_UNDER_O65.setWalkedAway(value);
                            }

                            // Structures that never get an arrival time are counted with their
                            // population in the no-arrival summary and written with zeroed
                            // categories.
                            if (floodArrivalTime == Integer.MIN_VALUE)
                            {
                                NoArrivalTime noArrivalTime = NUM_STRUCTS_NO_ARRIVAL_TIME.get( alternative.getName() );
                                noArrivalTime.numStructures++;

                                for ( int ll = 0; ll < lifeLossAtTimeOfDay.size(); ll++ )
                                {
                                    noArrivalTime.totalPop[ll]  = sumValues( noArrivalTime.totalPop[ll], populationOver65[ll] + populationUnder65[ll] );
                                }
                                RESULTS_WRITER.storeObject(results);
                            }
                            else
                            {
                                // warning time in min
                                int wIssuanceTimeValue = Integer.MIN_VALUE;
                                // wIssuanceTimeValue is set to Integer.MIN_VALUE just above, so
                                // the condition fails: WARNING_TIME stays 0 and the issuance time
                                // is written blank.
                                int WARNING_TIME = 0;
                                if (!Const.isUndefined(wIssuanceTimeValue) && wIssuanceTimeValue != Integer.MIN_VALUE)
                                {
                                    WARNING_TIME = floodArrivalTime - wIssuanceTimeValue;
                                    FILTER_TIME.set( wIssuanceTimeValue);
                                    results.setWarningIssuanceTime( FILTER_TIME.dateAndTime(4) );
                                }
                                else
                                {
                                    results.setWarningIssuanceTime("");
                                }

                                results.setWarningTime( WARNING_TIME );
                                
                                FILTER_TIME.set( floodArrivalTime );
                                // Arrival time in minutes is turned into text through the shared
                                // FILTER_TIME.
                                results.setFloodArivalTime( FILTER_TIME.dateAndTime(4) );

                                double[] PCT_WARNED = new double[warningSystems.length];
                                double[] PCT_NOT_WARNED = new double[warningSystems.length];
                                for ( int ll = 0; ll < warningSystems.length; ll++ )
                                {
                                    // Percent warned is read from the time-of-day warning curve at
                                    // WARNING_TIME; for example, a curve value of 60 gives 60
                                    // warned and 40 not warned.
                                    PCT_WARNED[ll] = warningSystems[ll].getFunction().getValue(WARNING_TIME);
                                    PCT_NOT_WARNED[ll] = 100.0 - PCT_WARNED[ll];
                                }

                                // Below the non-evacuation depth no fatalities are computed. The
                                // population is only added to population at risk and split into
                                // warned and not warned without flooding.
                                calculateWarnedDepthLessThanFounadtionHt (
                                    lifeLossAtTimeOfDay,
                                    populationOver65,
                                    populationUnder65,
                                    PCT_WARNED,
                                    PCT_NOT_WARNED,
                                    results,
                                    iaNameKey);
                                    
                                RESULTS_WRITER.storeObject(results);
                           } // if there is a valid flood arrival time
                        } // depth less than Non Evacuation Depth
                        else
                        {
                            // all structures that receive loss of life
                            for ( int ll = 0; ll < lifeLossAtTimeOfDay.size(); ll++ )
                            {
                                // Above the non-evacuation depth, the whole adjusted population
                                // counts as at risk in "Total" and impact-area totals, whether or
                                // not an arrival time is found.
                                TimeOfDay tod = lifeLossAtTimeOfDay.get(ll);

                                LifeSimTotalResults totalResults = null;
                                key = LifeSimTotalResultsManager.createResultsNameKey("Total", tod, LifeSimTotalResultsManager.OVER_65);
                                totalResults = TOTAL_RESULTS_MAP.get( key );
                                double value = sumValues( totalResults.getPopulationAtRisk(), populationOver65[ll]);
                                totalResults.setPopulationAtRisk(value);

                                key = LifeSimTotalResultsManager.createResultsNameKey("Total", tod, LifeSimTotalResultsManager.UNDER_65);
                                totalResults = TOTAL_RESULTS_MAP.get( key );
                                value = sumValues( totalResults.getPopulationAtRisk(), populationUnder65[ll] );
                                totalResults.setPopulationAtRisk(value);

                                key = LifeSimTotalResultsManager.createResultsNameKey(iaNameKey, tod, LifeSimTotalResultsManager.OVER_65);
                                totalResults = IMPACT_AREA_RESULTS_MAP.get( key );
                                value = sumValues( totalResults.getPopulationAtRisk(), populationOver65[ll]);
                                totalResults.setPopulationAtRisk(value);

                                key = LifeSimTotalResultsManager.createResultsNameKey(iaNameKey, tod, LifeSimTotalResultsManager.UNDER_65);
                                totalResults = IMPACT_AREA_RESULTS_MAP.get( key );
                                value = sumValues( totalResults.getPopulationAtRisk(), populationUnder65[ll] );
                                totalResults.setPopulationAtRisk(value);
                            }

                            // As in the shallow branch, a missing arrival time means the structure
                            // is counted and written with zero fatality categories.
                            if (floodArrivalTime == Integer.MIN_VALUE)
                            {
                                NoArrivalTime noArrivalTime = NUM_STRUCTS_NO_ARRIVAL_TIME.get( alternative.getName() );
                                noArrivalTime.numStructures++;

                                for ( int ll = 0; ll < lifeLossAtTimeOfDay.size(); ll++ )
                                {
                                    noArrivalTime.totalPop[ll]  = sumValues( noArrivalTime.totalPop[ll], populationOver65[ll] + populationUnder65[ll] );
                                }
                                RESULTS_WRITER.storeObject(results);
                            }
                            else
                            {
                                // warning time in min
                                int wIssuanceTimeValue = Integer.MIN_VALUE;
                                // Same warning issuance handling as in the shallow branch; with
                                // the sentinel above, WARNING_TIME is 0.
                                int WARNING_TIME = 0;
                                if (!Const.isUndefined(wIssuanceTimeValue) && wIssuanceTimeValue != Integer.MIN_VALUE)
                                {
                                    WARNING_TIME = floodArrivalTime - wIssuanceTimeValue;
                                    FILTER_TIME.set( wIssuanceTimeValue);
                                    results.setWarningIssuanceTime( FILTER_TIME.dateAndTime(4) );
                                }
                                else
                                {
                                    results.setWarningIssuanceTime("");
                                }

                                results.setWarningTime( WARNING_TIME );
                                
                                FILTER_TIME.set( floodArrivalTime );
                                results.setFloodArivalTime( FILTER_TIME.dateAndTime(4) );

                                // Evacuation time in minutes comes either from the simulation's
                                // time setting or from the safe-zone distance and evacuation
                                // velocity.
                                int TIME_REQ_EVACUATE = computeEvacuationTime(structure, results);
                                results.setTimeRequiredToEvacuate(TIME_REQ_EVACUATE);


                                // Without computed evacuation times all three stay at
                                // WARNING_TIME, so the actual warning time equals the structure's
                                // own.
                                int TIME_STRUCTURE_AT_2_FT = WARNING_TIME;
                                int TIME_SAFE_BOUNDARY_AT_2_FT = WARNING_TIME;
                                int TIME_STRUCTURE_AT_2_FT_ACT = WARNING_TIME;
                                boolean[] boundaryFloodsFirstTimeStep = { false };

                                if ( m_simulation.getEvacuationTime().getType() == Time.COMPUTE_TIME_TYPE.COMPUTE )
                                {
                                    // The boundary counts as flooded in the first step when its
                                    // arrival equals the window start in minutes.
                                    boundaryFloodsFirstTimeStep[0] = (EVAC_PT_ARRIVAL_GRID_TIME[i] - mTimeWindow.getStartTime().getMinutes() == 0);
                                    
                                    int dbTime = EVAC_PT_ARRIVAL_GRID_TIME[i];
                                    FILTER_TIME.set( dbTime );
                                    results.setBoundaryArrivalTime( FILTER_TIME.dateAndTime(4) );
                                    // A boundary with no arrival time gets Integer.MAX_VALUE, so
                                    // the structure's own time wins the minimum below.
                                    if (dbTime == Integer.MIN_VALUE)
                                    {
                                        TIME_SAFE_BOUNDARY_AT_2_FT = Integer.MAX_VALUE;
                                    }
                                    else
                                    {
                                        // Boundary warning time = boundary arrival − structure
                                        // arrival + structure warning. For example, with arrival
                                        // 600, boundary 630 and warning 0, the result is 30
                                        // minutes.
                                        TIME_SAFE_BOUNDARY_AT_2_FT = dbTime - floodArrivalTime + WARNING_TIME;
                                    }
                                    results.setBoundaryWarningTime( TIME_SAFE_BOUNDARY_AT_2_FT );
                                }
                                //use the earlier of the structure and safe boundary times

                                TIME_STRUCTURE_AT_2_FT_ACT = Math.min(TIME_STRUCTURE_AT_2_FT, TIME_SAFE_BOUNDARY_AT_2_FT);
                                // The earlier of the structure and boundary warning times drives
                                // the percent warned and the not-mobilized share.
                                results.setActualWarningTime( TIME_STRUCTURE_AT_2_FT_ACT );

                                // did the safe zone flood first
                                if (TIME_SAFE_BOUNDARY_AT_2_FT < TIME_STRUCTURE_AT_2_FT )
                                {
                                    // Counts structures whose safe zone is cut off before the
                                    // structure floods.
                                    Integer iValue = NUM_STRUCTURES_SAFE_ZONE_FLOODS_FIRST.get( alternative.getName() );
                                    if (iValue != null )
                                    {
                                        int newValue = iValue.intValue();
                                        NUM_STRUCTURES_SAFE_ZONE_FLOODS_FIRST.put(alternative.getName(), ++newValue);
                                    }
                                    else
                                    {
                                        NUM_STRUCTURES_SAFE_ZONE_FLOODS_FIRST.put(alternative.getName(), 1);
                                    }
                                }

                                // A structure counts as started flooded if either it or its
                                // evacuation boundary floods in the first time step.
                                boolean isFloodedAtFirstTimeStep = isFirstTimeStep[0] || boundaryFloodsFirstTimeStep[0];

                                results.setStructureStartsFlooded(isFloodedAtFirstTimeStep);

                                LifeSimStartedInundatedResults startedInundated = null;
                                if ( isFloodedAtFirstTimeStep )
                                {
                                    StartedInudnatedTotals startedInundatedStruct = NUM_STRUCTS_STARTED_INUDATED.get( alternative.getName() );
                                    startedInundatedStruct.startedInundated++;
                                    NUM_STRUCTS_STARTED_INUDATED.put(alternative.getName(), startedInundatedStruct);
                                }

                                // Mobilization curve of the structure's impact area; it is
                                // combined with the warning curve into the percent that has
                                // evacuated over time.
                                Function mobilizationFunction = mLifeSimModel.getMobilizationFunction( iaNameKey );
                                Function[] evacuationPctFunction = new Function[ lifeLossAtTimeOfDay.size() ];

                                Map<Function, Function> f = null;
                                double droveSurvivedNight = 0.0;
                                for ( int ll = 0; ll < lifeLossAtTimeOfDay.size(); ll++ )
                                {
                                    TimeOfDay tod = lifeLossAtTimeOfDay.get(ll);

                                    LifeSimTotalResults TOTAL_RESULTS_O65 = null;
                                    LifeSimTotalResults TOTAL_RESULTS_U65 = null;
                                    LifeSimTotalResults IMPACT_AREA_RESULTS_O65 = null;
                                    LifeSimTotalResults IMPACT_AREA_RESULTS_U65 = null;

                                    key = LifeSimTotalResultsManager.createResultsNameKey("Total", tod, LifeSimTotalResultsManager.OVER_65 );
                                    TOTAL_RESULTS_O65 = TOTAL_RESULTS_MAP.get( key );
                                    key = LifeSimTotalResultsManager.createResultsNameKey("Total", tod, LifeSimTotalResultsManager.UNDER_65 );
                                    TOTAL_RESULTS_U65 = TOTAL_RESULTS_MAP.get( key );
                                    key = LifeSimTotalResultsManager.createResultsNameKey(iaNameKey, tod, LifeSimTotalResultsManager.OVER_65 );
                                    IMPACT_AREA_RESULTS_O65 = IMPACT_AREA_RESULTS_MAP.get( key );
                                    key = LifeSimTotalResultsManager.createResultsNameKey(iaNameKey, tod, LifeSimTotalResultsManager.UNDER_65 );
                                    IMPACT_AREA_RESULTS_U65 = IMPACT_AREA_RESULTS_MAP.get( key );
                                    // Get the combined function from the cache
                                    if ( ( f = COMBINED_FUNCTION_CACHE.get( warningSystems[ll] ) ) != null )
                                    {
                                        // Cache hit only when the stored pairing matches this
                                        // mobilization function; otherwise the combination is
                                        // rebuilt below.
                                        evacuationPctFunction[ll] = f.get( mobilizationFunction );
                                    }
                                    if (evacuationPctFunction[ll] == null )
                                    {
                                        // In Monte Carlo runs the impact area's sampled
                                        // mobilization value is passed; it is used only when
                                        // defined.
                                        evacuationPctFunction[ll] = combineFunctions( 
                                                warningSystems[ll].getFunction(), mobilizationFunction, isMC,
                                                getMCIARandom( alternative, iaNameKey, MC_PartE_MB)
                                                );

                                        Map<Function, Function> tMap = new HashMap<Function, Function>();
                                        tMap.put( mobilizationFunction, evacuationPctFunction[ll]);
                                        COMBINED_FUNCTION_CACHE.put( warningSystems[ll] , tMap );
                                    }
                                    Function shiftedEvacuationFunction = null;
                                    // Creates the per-function map on first use so the lookup by
                                    // evacuation time below can proceed.
                                    if ( TIME_SHIFTED_FUNCTION_CACHE.get( evacuationPctFunction[ll] ) == null )
                                    {
                                        TIME_SHIFTED_FUNCTION_CACHE.put( evacuationPctFunction[ll], new HashMap<Integer, Function>() );
                                    }
                                    if (    ( shiftedEvacuationFunction = TIME_SHIFTED_FUNCTION_CACHE.get( evacuationPctFunction[ll] ).get( TIME_REQ_EVACUATE ) ) == null )
                                    {
                                        // The evacuation curve is delayed by the evacuation time,
                                        // or by 0 when that time is invalid. Reading the shifted
                                        // curve at a time gives the share that has both mobilized
                                        // and finished travelling.
                                        shiftedEvacuationFunction = shiftFunctionInTime( evacuationPctFunction[ll], RMAConst.isValidValue(TIME_REQ_EVACUATE) ? TIME_REQ_EVACUATE : 0 );
                                        TIME_SHIFTED_FUNCTION_CACHE.get( evacuationPctFunction[ll] ).put( TIME_REQ_EVACUATE, shiftedEvacuationFunction );
                                    }

                                    // Percent warned is read at the actual warning time, which is
                                    // the earlier of structure and boundary.
                                    double PCT_WARNED = warningSystems[ll].getFunction().getValue( TIME_STRUCTURE_AT_2_FT_ACT );
                                    double PCT_NOT_WARNED = 100.0 - PCT_WARNED;

                                    // category 1: cleared, category 2: mobilized but caught, category 3: not mobilized
                                    double CATEGORY_1 = 0.0;
                                    // Category 3 also serves as the percent of people still in the
                                    // building when the fatality zones are chosen below.
                                    double CATEGORY_3 = 0.0;
                                    double CATEGORY_2 = 0.0;	
                                    if ( isFloodedAtFirstTimeStep )
                                    {
                                        // Reading the shifted curve at Integer.MAX_VALUE takes its
                                        // final value, the share that can ever clear. The
                                        // remainder counts as not mobilized, and everyone counts
                                        // as warned.
                                        CATEGORY_1 = shiftedEvacuationFunction.getValue( Integer.MAX_VALUE );
                                        CATEGORY_3 = 100.0 - CATEGORY_1;
                                        CATEGORY_2 = 0.0;

                                        double popDay = populationOver65[ll];
                                        double value = sumValues( popDay, TOTAL_RESULTS_O65.getStartedInundated());
                                        TOTAL_RESULTS_O65.setStartedInundated(value);
                                        value = sumValues( popDay, IMPACT_AREA_RESULTS_O65.getStartedInundated() );
                                        IMPACT_AREA_RESULTS_O65.setStartedInundated(value);

                                        popDay = populationUnder65[ll];
                                        value = sumValues( popDay, TOTAL_RESULTS_U65.getStartedInundated() );
                                        TOTAL_RESULTS_U65.setStartedInundated(value);
                                        value = sumValues( popDay, IMPACT_AREA_RESULTS_U65.getStartedInundated() );
                                        IMPACT_AREA_RESULTS_U65.setStartedInundated(value);

                                        PCT_WARNED = 100.0;
                                        PCT_NOT_WARNED = 0.0;

                                        // One record per started-flooded structure; the
                                        // loss-of-life total for each time is filled in at the end
                                        // of this iteration.
                                        startedInundated = new LifeSimStartedInundatedResults();
                                        startedInundated.setStructureId( structure.getId() );
                                        startedInundated.setStructureName( structure.getName() );
                                        startedInundated.setNorthing( structure.getNorthing() );
                                        startedInundated.setEasting( structure.getEasting() );
                                        startedInundated.setNonEvacuationDepth(NON_EVAC_DEPTH);
                                        startedInundated.setImpactAreaName( iaNameKey );
                                    }
                                    else if (PCT_WARNED > 0.0)
                                    {
                                        // Cleared share = shifted curve at the boundary warning
                                        // time, or 0 when that time is negative. Not mobilized =
                                        // 100 − unshifted curve at the actual warning time. For
                                        // example, cleared 50 and mobilized 70 give 30 not
                                        // mobilized, and caught takes the remaining 20.
                                        CATEGORY_1 = (TIME_SAFE_BOUNDARY_AT_2_FT < 0) ? 0.0 : shiftedEvacuationFunction.getValue( TIME_SAFE_BOUNDARY_AT_2_FT );

                                        CATEGORY_3 = 100.0 - ( (TIME_STRUCTURE_AT_2_FT_ACT < 0) ? 0.0 : evacuationPctFunction[ll].getValue( TIME_STRUCTURE_AT_2_FT_ACT ) );

                                        // The cap keeps cleared within the mobilized share; with
                                        // 60 mobilized and 70 cleared, cleared becomes 60 and
                                        // caught becomes 0.
                                        if ( CATEGORY_1 > 100.0 - CATEGORY_3 )
                                        {
                                            CATEGORY_1 = 100.0 - CATEGORY_3;
                                        }

                                        CATEGORY_2 = Math.max( 0.0, 100.0 - (CATEGORY_1 + CATEGORY_3) );
                                    }
                                    else
                                    {
                                        // nobody warned, everyone stays in category 3
                                        CATEGORY_3 = 100.0;
                                        // With nobody warned, nobody mobilizes.
                                        CATEGORY_1 = 0.0;
                                        CATEGORY_2 = 0.0;
                                    }

                                    results.setClearedPct( tod, CATEGORY_1 );
                                    results.setCaughtPct(tod, CATEGORY_2);
                                    results.setNotMobilizedPct(tod, CATEGORY_3);

                                    //compute population in safe zone, comprimised zone, chance zone
                                    double SAFE_ZONE_LESS_65 = 0.0, SAFE_ZONE_GREATER_65 = 0.0;
                                    double COMPRIMISED_ZONE_LESS_65 = 0.0, COMPRIMISED_ZONE_GREATER_65 = 0.0;
                                    double CHANCE_ZONE_LESS_65 = 0.0, CHANCE_ZONE_GREATER_65 = 0.0;

                                    //fatality calculations		
                                    double numStories = structure.getNumStories();
                                    // An invalid story count falls back to the occupancy type's
                                    // value; it is later truncated to an int that indexes the
                                    // in-building results.
                                    if ( !RMAConst.isValidValue(numStories) )
                                    {
                                        OccupancyType ot = loadOccupancyType( structure.getOccupancyTypeID() );
                                        if (ot != null )
                                        {
                                            numStories = ot.getNumberOfStories();
                                        }
                                    }

                                    // Share still in the building, in percent; it is placed in
                                    // exactly one fatality zone per age group below.
                                    double pctPeopleNotMobilized = CATEGORY_3 * 1.0;

                                    OccupancyType ot = loadOccupancyType( structure.getOccupancyTypeID() );

                                    // The partial-damage depth-velocity threshold depends on
                                    // construction type codes 5 and 1, with every other code using
                                    // the third value. Without an occupancy type the threshold is
                                    // -Float.MAX_VALUE.
                                    float partialDamageDVThreshold;
                                    int cType = structure.getConstructionType();
                                    if (ot == null)
                                    {
                                        partialDamageDVThreshold = -Float.MAX_VALUE;
                                    }
                                    else if (cType == 5)
                                    {
                                        partialDamageDVThreshold = (float)ot.getPartialDamageWoodFU();
                                    }
                                    else if (cType == 1)
                                    {
                                        partialDamageDVThreshold = (float)ot.getPartialDamageWoodFA();
                                    }
                                    else
                                    {
                                        partialDamageDVThreshold = (float)ot.getPartialDamageMasonryCB();
                                    }

                                    // The total-damage threshold is picked by the same
                                    // construction type codes as the partial threshold.
                                    float totalDamageDVThreshold;
                                    int cType1 = structure.getConstructionType();
                                    if (ot == null)
                                    {
                                        totalDamageDVThreshold = -Float.MAX_VALUE;
                                    }
                                    else if (cType1 == 5)
                                    {
                                        totalDamageDVThreshold = (float)ot.getTotalDamageWoodFU();
                                    }
                                    else if (cType1 == 1)	
                                    {
                                        totalDamageDVThreshold = (float)ot.getTotalDamageWoodFA();
                                    }
                                    else
                                    {
                                        totalDamageDVThreshold = (float)ot.getTotalDamageMasonryCB();
                                    }

                                    DepthType DEPTH_TYPE ;
                                    // When depth-velocity reaches the total-damage threshold,
                                    // everyone remaining is in the chance zone for both age
                                    // groups, regardless of depth.
                                    if( RMAConst.isValidValue( depthVelocity ) && Const.isDefined(totalDamageDVThreshold) && depthVelocity >= totalDamageDVThreshold)
                                    {
                                        CHANCE_ZONE_LESS_65 += pctPeopleNotMobilized;
                                        CHANCE_ZONE_GREATER_65 += pctPeopleNotMobilized;

                                        DEPTH_TYPE = DepthType.DEPTH_VELOCITY;
                                    }
                                    else if( RMAConst.isValidValue( depthVelocity ) && Const.isDefined(partialDamageDVThreshold) && depthVelocity >= partialDamageDVThreshold )
                                    {
                                        // When depth-velocity reaches only the partial threshold,
                                        // depth decides between compromised and chance; the safe
                                        // zone is not possible here.
                                        DEPTH_TYPE = DepthType.DEPTH_VELOCITY;

                                        if( RMAConst.isValidValue( depthOfFlooding ) )
                                        {
                                            if ( ot == null )
                                            {
                                                addErrorMessage( "Structure: " + structure.getName() + 
                                                  ", has undefined OccupancyType and can't find fatality thresholds."); 
                                                // continue skips the rest of this time of day only;
                                                // its fatality values stay at the zero defaults set
                                                // earlier.
                                                continue;
                                            }
                                            
                                            //partial damages
                                            double chanceZoneHeightU65 = ot.getChanceZoneHeightLessThan65();
                                            double chanceZoneHeightO65 = ot.getChanceZoneHeightGreaterThan65();

                                            // Below the age group's chance-zone height means
                                            // compromised. For example, a chance height of 6 with
                                            // depth 4 puts the under-65 share in compromised.
                                            if( depthOfFlooding < chanceZoneHeightU65)
                                            {
                                                COMPRIMISED_ZONE_LESS_65 += pctPeopleNotMobilized;
                                            }
                                            else
                                            {	
                                                CHANCE_ZONE_LESS_65 += pctPeopleNotMobilized;
                                            }

                                            if(depthOfFlooding < chanceZoneHeightO65)
                                            {
                                                COMPRIMISED_ZONE_GREATER_65 += pctPeopleNotMobilized;
                                            }
                                            else
                                            {
                                                CHANCE_ZONE_GREATER_65 += pctPeopleNotMobilized;
                                            }
                                        }
                                        else // no depth of flooding, assume compromised zone
                                        {
                                            COMPRIMISED_ZONE_LESS_65 += pctPeopleNotMobilized;
                                            COMPRIMISED_ZONE_GREATER_65 += pctPeopleNotMobilized;
                                        }

                                    }
                                    else// depth
                                    {
                                        // Without enough depth-velocity, depth alone chooses among
                                        // safe, compromised and chance using two heights per age
                                        // group.
                                        DEPTH_TYPE = DepthType.DEPTH;

                                        if(RMAConst.isValidValue( depthOfFlooding ))
                                        {
                                            if ( ot == null )
                                            {
                                                addErrorMessage( "Structure: " + structure.getName() + 
                                                  ", has undefined OccupancyType and can't find fatality thresholds."); 
                                                continue;
                                            }
                                            double compromisedZoneHeightU65 = ot.getCompromisedZoneHeightLessThan65();
                                            double compromisedZoneHeightO65 = ot.getCompromisedZoneHeightGreaterThan65();
                                            double chanceZoneHeightU65 = ot.getChanceZoneHeightLessThan65();
                                            double chanceZoneHeightO65 = ot.getChanceZoneHeightGreaterThan65();

                                            // For example, a compromised height of 2, a chance
                                            // height of 6 and depth 4 place the under-65 share in
                                            // compromised; depth 1 would be safe and depth 7
                                            // chance.
                                            if(depthOfFlooding < compromisedZoneHeightU65)
                                            {	
                                                SAFE_ZONE_LESS_65 += pctPeopleNotMobilized;
                                            }
                                            else if( depthOfFlooding < chanceZoneHeightU65)
                                            {
                                                COMPRIMISED_ZONE_LESS_65 += pctPeopleNotMobilized;
                                            }
                                            else
                                            {	
                                                CHANCE_ZONE_LESS_65 += pctPeopleNotMobilized;
                                            }

                                            if(depthOfFlooding < compromisedZoneHeightO65)
                                            {
                                                SAFE_ZONE_GREATER_65 += pctPeopleNotMobilized;
                                            }
                                            else if(depthOfFlooding < chanceZoneHeightO65)
                                            {
                                                COMPRIMISED_ZONE_GREATER_65 += pctPeopleNotMobilized;
                                            }
                                            else
                                            {
                                                CHANCE_ZONE_GREATER_65 += pctPeopleNotMobilized;
                                            }
                                        }
                                        else // no depth of flooding, assume all remaining are safe
                                        {
                                            // With no depth of flooding, the remaining people
                                            // count as safe.
                                            SAFE_ZONE_LESS_65 += pctPeopleNotMobilized;
                                            SAFE_ZONE_GREATER_65 += pctPeopleNotMobilized;
                                        }
                                    }

                                    // fatality rates, sampled ones are used for Monte Carlo computes
                                    double chZFatRate = getMCFARandom( alternative, MC_PartE_FA + MC_FA_ChZ);
                                    // Sampled rates replace the parameter rates only in Monte
                                    // Carlo runs with a defined sample; getMCFARandom returns
                                    // -Float.MAX_VALUE when there is none.
                                    double CHANCE_FATALITY_RATE = (isMC && Const.isDefined((float)chZFatRate))
                                        ? chZFatRate
                                        : ADDITIONAL_PARAMETERS.getChanceZoneFatalityRate();

                                    double coZFatRate = getMCFARandom( alternative, MC_PartE_FA + MC_FA_CoZ);
                                    double COMPROMISED_FATALITY_RATE = ( isMC && Const.isDefined((float)coZFatRate))
                                        ? coZFatRate
                                        : ADDITIONAL_PARAMETERS.getCompromisedZoneFatalityRate();

                                    double sfZFatRate = getMCFARandom( alternative, MC_PartE_FA + MC_FA_SfZ);
                                    double SAFE_ZONE_FATALITY_RATE = ( isMC && Const.isDefined((float)sfZFatRate))
                                        ? sfZFatRate
                                        : ADDITIONAL_PARAMETERS.getSafeZoneFatalityRate();

                                    //day fatalities
                                    double CAT_1_FATALITY_RATE_DAY = CATEGORY_1 * 0.0;
                                    // Rates are fractions while categories are percents, so each
                                    // product is a percent of population. For example, caught 20
                                    // with a chance rate of 0.5 gives 10 died and 10 survived.
                                    double CAT_2_FATALITY_RATE_DAY = CATEGORY_2 * (CHANCE_FATALITY_RATE);
                                    double CAT_2_SURVIVAL_RATE_DAY = CATEGORY_2 * (1.0 - CHANCE_FATALITY_RATE);
                                    double OVERALL_SAFE_ZONE_FATALITY_RATE_LESS_65_DAY = SAFE_ZONE_LESS_65 * SAFE_ZONE_FATALITY_RATE;
                                    double OVERALL_SAFE_ZONE_SURVIVAL_RATE_LESS_65_DAY = SAFE_ZONE_LESS_65 * (1.0 - SAFE_ZONE_FATALITY_RATE);

                                    double OVERALL_SAFE_ZONE_FATALITY_RATE_GREATER_65_DAY = SAFE_ZONE_GREATER_65 * SAFE_ZONE_FATALITY_RATE;
                                    double OVERALL_SAFE_ZONE_SURVIVAL_RATE_GREATER_65_DAY = SAFE_ZONE_GREATER_65 * (1.0 - SAFE_ZONE_FATALITY_RATE);

                                    double OVERAL_COMPRIMISED_FATALITY_RATE_LESS_65_DAY = COMPRIMISED_ZONE_LESS_65 * COMPROMISED_FATALITY_RATE;
                                    double OVERAL_COMPROMISED_SURVIVAL_RATE_LESS_65_DAY = COMPRIMISED_ZONE_LESS_65 * (1.0 - COMPROMISED_FATALITY_RATE);

                                    double OVERAL_COMPRIMISED_FATALITY_RATE_GREATER_65_DAY = COMPRIMISED_ZONE_GREATER_65 * COMPROMISED_FATALITY_RATE;
                                    double OVERAL_COMPROMISED_SURVIVAL_RATE_GREATER_65_DAY = COMPRIMISED_ZONE_GREATER_65 * (1.0 - COMPROMISED_FATALITY_RATE);

                                    double OVERAL_CHANCE_FAT_RATE_LESS_65_DAY = CHANCE_ZONE_LESS_65 * CHANCE_FATALITY_RATE;
                                    double OVERAL_CHANCE_SURVIVAL_RATE_LESS_65_DAY = CHANCE_ZONE_LESS_65 * (1.0 - CHANCE_FATALITY_RATE);

                                    double OVERAL_CHANCE_FAT_RATE_GREATER_65_DAY = CHANCE_ZONE_GREATER_65 * CHANCE_FATALITY_RATE;
                                    double OVERAL_CHANCE_SURVIVAL_RATE_GREATER_65_DAY = CHANCE_ZONE_GREATER_65 * (1.0 - CHANCE_FATALITY_RATE);

                                    double evacuatedOver65,safeZoneOver65,comprimisedOver65,chanceOver65;

                                    // Dividing by 100 turns percents into people. For example, 40
                                    // percent in the chance zone, a rate of 0.5 and a population
                                    // of 10 give 40 × 0.5 × 10 / 100 = 2 fatalities.
                                    evacuatedOver65 = CAT_1_FATALITY_RATE_DAY * populationOver65[ll] / 100.0;
                                    safeZoneOver65 = OVERALL_SAFE_ZONE_FATALITY_RATE_GREATER_65_DAY * populationOver65[ll] / 100.0;
                                    comprimisedOver65 = OVERAL_COMPRIMISED_FATALITY_RATE_GREATER_65_DAY * populationOver65[ll] / 100.0;
                                    chanceOver65 = OVERAL_CHANCE_FAT_RATE_GREATER_65_DAY * populationOver65[ll] / 100.0;

                                    results.setEvacuatedOver65(tod,  evacuatedOver65  );
                                    results.setSafeZoneOver65(tod, safeZoneOver65  );
                                    results.setComprimisedOver65(tod, comprimisedOver65  );		
                                    results.setChanceOver65(tod, chanceOver65  );
                                    // The total here covers the cleared, safe, compromised and
                                    // chance amounts; deaths among the caught are recorded
                                    // separately as mobilized-trapped deaths.
                                    results.setPopulationFatalityOver65(tod, evacuatedOver65 + safeZoneOver65 + comprimisedOver65 + chanceOver65 );

                                    double evacuatedUnder65,safeZoneUnder65,comprimisedUnder65,chanceUnder65;

                                    evacuatedUnder65 = CAT_1_FATALITY_RATE_DAY * populationUnder65[ll] / 100.0;
                                    safeZoneUnder65 = OVERALL_SAFE_ZONE_FATALITY_RATE_LESS_65_DAY * populationUnder65[ll] / 100.0;
                                    comprimisedUnder65 = OVERAL_COMPRIMISED_FATALITY_RATE_LESS_65_DAY * populationUnder65[ll] / 100.0;
                                    chanceUnder65 = OVERAL_CHANCE_FAT_RATE_LESS_65_DAY * populationUnder65[ll] /  100.0;

                                    results.setEvacuatedUnder65(tod, evacuatedUnder65 );
                                    results.setSafeZoneUnder65(tod,  safeZoneUnder65 );
                                    results.setCompromisedUnder65(tod,  comprimisedUnder65 );	
                                    results.setChanceUnder65(tod, chanceUnder65 );

                                    results.setPopulationFatalityUnder65(tod, evacuatedUnder65 + safeZoneUnder65 + comprimisedUnder65 + chanceUnder65   );

                                    // Warned and not-warned people for this time are stored on the
                                    // record and added to both age-group totals.
                                    calculateWarned(
                                        tod, 
                                        populationOver65[ll],
                                        populationUnder65[ll],
                                        PCT_WARNED,
                                        PCT_NOT_WARNED,
                                        results,
                                        TOTAL_RESULTS_O65,
                                        TOTAL_RESULTS_U65,
                                        IMPACT_AREA_RESULTS_O65,
                                        IMPACT_AREA_RESULTS_U65);

                                    results.setMobilizedPct( tod, CATEGORY_1 + CATEGORY_2 );
                                    double mobilized = (CATEGORY_1 + CATEGORY_2) / 100.0 * populationOver65[ll];
                                    // Code 2 goes with over-65 values and code 3 with under-65
                                    // values in every per-structure setter of this loop.
                                    results.setMobilized( tod, 2,  mobilized  );
                                    double value = sumValues( mobilized, TOTAL_RESULTS_O65.getMobilized());
                                    TOTAL_RESULTS_O65.setMobilized(value);
                                    value = sumValues( mobilized, IMPACT_AREA_RESULTS_O65.getMobilized());
                                    IMPACT_AREA_RESULTS_O65.setMobilized(value);

                                    mobilized = (CATEGORY_1 + CATEGORY_2) / 100.0 * populationUnder65[ll];
                                    results.setMobilized( tod, 3, mobilized  );
                                    value = sumValues( mobilized, TOTAL_RESULTS_U65.getMobilized() );
                                    TOTAL_RESULTS_U65.setMobilized(value);
                                    value = sumValues( mobilized, IMPACT_AREA_RESULTS_U65.getMobilized() );
                                    IMPACT_AREA_RESULTS_U65.setMobilized(value);                            

                                    double caught = CATEGORY_2 / 100.0 * populationOver65[ll];
                                    value = sumValues( caught, TOTAL_RESULTS_O65.getCaught());
                                    TOTAL_RESULTS_O65.setCaught(value);
                                    value = sumValues( caught, IMPACT_AREA_RESULTS_O65.getCaught());
                                    IMPACT_AREA_RESULTS_O65.setCaught(value);

                                    caught = CATEGORY_2 / 100.0 * populationUnder65[ll];
                                    value = sumValues( caught, TOTAL_RESULTS_U65.getCaught() );
                                    TOTAL_RESULTS_U65.setCaught(value);
                                    value = sumValues( caught, IMPACT_AREA_RESULTS_U65.getCaught() );
                                    IMPACT_AREA_RESULTS_U65.setCaught(value);

                                    double NOT_MOBILIZED  = 0;

                                    NOT_MOBILIZED = (CATEGORY_3 / 100.0) * populationOver65[ll];
                                    results.setNotMobilized(tod, 2, NOT_MOBILIZED  );

                                    value = sumValues( NOT_MOBILIZED, TOTAL_RESULTS_O65.getNotMobilized());
                                    TOTAL_RESULTS_O65.setNotMobilized(value);
                                    value = sumValues( NOT_MOBILIZED, IMPACT_AREA_RESULTS_O65.getNotMobilized());
                                    IMPACT_AREA_RESULTS_O65.setNotMobilized(value);

                                    NOT_MOBILIZED = (CATEGORY_3 / 100.0) * populationUnder65[ll];
                                    results.setNotMobilized(tod, 3, NOT_MOBILIZED  );

                                    value = sumValues( NOT_MOBILIZED, TOTAL_RESULTS_U65.getNotMobilized() );
                                    TOTAL_RESULTS_U65.setNotMobilized(value);
                                    value = sumValues( NOT_MOBILIZED, IMPACT_AREA_RESULTS_U65.getNotMobilized() );
                                    IMPACT_AREA_RESULTS_U65.setNotMobilized(value);

                                    // Cleared people of both age groups are summed; only the 2 AM
                                    // value is kept for the car-damage step, so it stays 0 when 2
                                    // AM is not evaluated.
                                    double droveSurvived = 0;
                                    double cleared = CATEGORY_1 / 100.0 * populationOver65[ll];
                                    droveSurvived = sumValues( droveSurvived, cleared);

                                    value = sumValues( cleared, TOTAL_RESULTS_O65.getCleared());
                                    TOTAL_RESULTS_O65.setCleared(value);
                                    value = sumValues( cleared, IMPACT_AREA_RESULTS_O65.getCleared());
                                    IMPACT_AREA_RESULTS_O65.setCleared(value);

                                    cleared = CATEGORY_1 / 100.0 * populationUnder65[ll];
                                    droveSurvived = sumValues( droveSurvived, cleared);

                                    value = sumValues( cleared, TOTAL_RESULTS_U65.getCleared() );
                                    TOTAL_RESULTS_U65.setCleared(value);
                                    value = sumValues( cleared, IMPACT_AREA_RESULTS_U65.getCleared() );
                                    IMPACT_AREA_RESULTS_U65.setCleared(value);

                                    if (tod == TimeOfDay.TWO_AM)
                                        droveSurvivedNight = droveSurvived;

                                    // Caught people who survive are added to totals only; the
                                    // per-structure record gets the trapped deaths.
                                    double survived = CAT_2_SURVIVAL_RATE_DAY / 100.0 * populationOver65[ll];
                                    value = sumValues( survived, TOTAL_RESULTS_O65.getMobilizedTrappedAndSurvived());
                                    TOTAL_RESULTS_O65.setMobilizedTrappedAndSurvived(value);

                                    value = sumValues( survived, IMPACT_AREA_RESULTS_O65.getMobilizedTrappedAndSurvived());
                                    IMPACT_AREA_RESULTS_O65.setMobilizedTrappedAndSurvived(value);

                                    survived = CAT_2_SURVIVAL_RATE_DAY / 100.0 * populationUnder65[ll];
                                    value = sumValues( survived, TOTAL_RESULTS_U65.getMobilizedTrappedAndSurvived() );
                                    TOTAL_RESULTS_U65.setMobilizedTrappedAndSurvived(value);
                                    value = sumValues( survived, IMPACT_AREA_RESULTS_U65.getMobilizedTrappedAndSurvived() );
                                    IMPACT_AREA_RESULTS_U65.setMobilizedTrappedAndSurvived(value);

                                    double died = CAT_2_FATALITY_RATE_DAY / 100.0 * populationOver65[ll];
                                    results.setMobilizedTrappedDied( tod, 2, died  );

                                    value = sumValues( died, TOTAL_RESULTS_O65.getMobilizedTrappedDied());
                                    TOTAL_RESULTS_O65.setMobilizedTrappedDied(value);

                                    value = sumValues( died, IMPACT_AREA_RESULTS_O65.getMobilizedTrappedDied());
                                    IMPACT_AREA_RESULTS_O65.setMobilizedTrappedDied(value);

                                    died = CAT_2_FATALITY_RATE_DAY / 100.0 * populationUnder65[ll];
                                    results.setMobilizedTrappedDied(tod, 3, died );

                                    value = sumValues( died, TOTAL_RESULTS_U65.getMobilizedTrappedDied() );
                                    TOTAL_RESULTS_U65.setMobilizedTrappedDied(value);
                                    value = sumValues( died, IMPACT_AREA_RESULTS_U65.getMobilizedTrappedDied() );
                                    IMPACT_AREA_RESULTS_U65.setMobilizedTrappedDied(value);

                                    double chncZnInBldg = (OVERAL_CHANCE_FAT_RATE_GREATER_65_DAY / 100.0) * populationOver65[ll];
                                    double compZnInBldg = (OVERAL_COMPRIMISED_FATALITY_RATE_GREATER_65_DAY / 100.0) * populationOver65[ll];
                                    double safeZnInBldg = (OVERALL_SAFE_ZONE_FATALITY_RATE_GREATER_65_DAY / 100.0) * populationOver65[ll];

                                    double remainedInBldg = safeZnInBldg + compZnInBldg + chncZnInBldg;
                                    // In-building deaths are indexed by story count and recorded
                                    // per depth type and zone in both totals.
                                    results.setRemainedInBuildingsDied(tod, 2, (int)numStories, remainedInBldg );

                                    double existingValue = TOTAL_RESULTS_O65.getRemainedInBuildingDied( (int)numStories, DEPTH_TYPE, ZoneType.CHANCE  );
                                    value = sumValues( chncZnInBldg, existingValue );
                                    TOTAL_RESULTS_O65.setRemainedInBuildingDied( (int)numStories, ZoneType.CHANCE, DEPTH_TYPE, value );

                                    existingValue = TOTAL_RESULTS_O65.getRemainedInBuildingDied( (int)numStories, DEPTH_TYPE, ZoneType.COMPROMISED  );
                                    value = sumValues( compZnInBldg, existingValue );
                                    TOTAL_RESULTS_O65.setRemainedInBuildingDied( (int)numStories, ZoneType.COMPROMISED, DEPTH_TYPE, value );

                                    existingValue = TOTAL_RESULTS_O65.getRemainedInBuildingDied( (int)numStories, DEPTH_TYPE, ZoneType.SAFE  );
                                    value = sumValues( safeZnInBldg, existingValue );
                                    TOTAL_RESULTS_O65.setRemainedInBuildingDied( (int)numStories, ZoneType.SAFE, DEPTH_TYPE, value );

                                    existingValue = IMPACT_AREA_RESULTS_O65.getRemainedInBuildingDied( (int)numStories, DEPTH_TYPE, ZoneType.CHANCE  );
                                    value = sumValues( chncZnInBldg, existingValue );
                                    IMPACT_AREA_RESULTS_O65.setRemainedInBuildingDied( (int)numStories, ZoneType.CHANCE, DEPTH_TYPE, value );

                                    existingValue = IMPACT_AREA_RESULTS_O65.getRemainedInBuildingDied( (int)numStories, DEPTH_TYPE, ZoneType.COMPROMISED  );
                                    value = sumValues( compZnInBldg, existingValue );
                                    IMPACT_AREA_RESULTS_O65.setRemainedInBuildingDied( (int)numStories, ZoneType.COMPROMISED, DEPTH_TYPE, value );

                                    existingValue = IMPACT_AREA_RESULTS_O65.getRemainedInBuildingDied( (int)numStories, DEPTH_TYPE, ZoneType.SAFE  );
                                    value = sumValues( safeZnInBldg, existingValue );
                                    IMPACT_AREA_RESULTS_O65.setRemainedInBuildingDied( (int)numStories, ZoneType.SAFE, DEPTH_TYPE, value );                                

                                    chncZnInBldg = (OVERAL_CHANCE_FAT_RATE_LESS_65_DAY / 100.0) * populationUnder65[ll];
                                    compZnInBldg = (OVERAL_COMPRIMISED_FATALITY_RATE_LESS_65_DAY / 100.0) * populationUnder65[ll];
                                    safeZnInBldg = (OVERALL_SAFE_ZONE_FATALITY_RATE_LESS_65_DAY / 100.0) * populationUnder65[ll];

                                    remainedInBldg = safeZnInBldg + compZnInBldg + chncZnInBldg;
                                    results.setRemainedInBuildingsDied(tod, 3, (int)numStories, remainedInBldg );

                                    existingValue = TOTAL_RESULTS_U65.getRemainedInBuildingDied( (int)numStories, DEPTH_TYPE, ZoneType.CHANCE  );
                                    value = sumValues( chncZnInBldg, existingValue );
                                    TOTAL_RESULTS_U65.setRemainedInBuildingDied( (int)numStories, ZoneType.CHANCE, DEPTH_TYPE, value );

                                    existingValue = TOTAL_RESULTS_U65.getRemainedInBuildingDied( (int)numStories, DEPTH_TYPE, ZoneType.COMPROMISED  );
                                    value = sumValues( compZnInBldg, existingValue );
                                    TOTAL_RESULTS_U65.setRemainedInBuildingDied( (int)numStories, ZoneType.COMPROMISED, DEPTH_TYPE, value );

                                    existingValue = TOTAL_RESULTS_U65.getRemainedInBuildingDied( (int)numStories, DEPTH_TYPE, ZoneType.SAFE  );
                                    value = sumValues( safeZnInBldg, existingValue );
                                    TOTAL_RESULTS_U65.setRemainedInBuildingDied( (int)numStories, ZoneType.SAFE, DEPTH_TYPE, value );

                                    existingValue = IMPACT_AREA_RESULTS_U65.getRemainedInBuildingDied( (int)numStories, DEPTH_TYPE, ZoneType.CHANCE  );
                                    value = sumValues( chncZnInBldg, existingValue );
                                    IMPACT_AREA_RESULTS_U65.setRemainedInBuildingDied( (int)numStories, ZoneType.CHANCE, DEPTH_TYPE, value );

                                    existingValue = IMPACT_AREA_RESULTS_U65.getRemainedInBuildingDied( (int)numStories, DEPTH_TYPE, ZoneType.COMPROMISED );
                                    value = sumValues( compZnInBldg, existingValue );
                                    IMPACT_AREA_RESULTS_U65.setRemainedInBuildingDied( (int)numStories, ZoneType.COMPROMISED, DEPTH_TYPE, value );

                                    existingValue = IMPACT_AREA_RESULTS_U65.getRemainedInBuildingDied( (int)numStories, DEPTH_TYPE, ZoneType.SAFE  );
                                    value = sumValues( safeZnInBldg, existingValue );
                                    IMPACT_AREA_RESULTS_U65.setRemainedInBuildingDied( (int)numStories, ZoneType.SAFE, DEPTH_TYPE, value );

                                    // In-building survivors sum the three zones' survival shares
                                    // and are stored by story count.
                                    remainedInBldg = (OVERAL_CHANCE_SURVIVAL_RATE_GREATER_65_DAY / 100.0) * populationOver65[ll] +
                                    (OVERAL_COMPROMISED_SURVIVAL_RATE_GREATER_65_DAY / 100.0) * populationOver65[ll] +
                                    (OVERALL_SAFE_ZONE_SURVIVAL_RATE_GREATER_65_DAY / 100.0) * populationOver65[ll];

                                    value = sumValues( remainedInBldg, TOTAL_RESULTS_O65.getRemainedInBuildingsSurvived( (int)numStories ) );
                                    TOTAL_RESULTS_O65.setRemainedInBuildingSurvived( (int)numStories, value  );

                                    value = sumValues( remainedInBldg, IMPACT_AREA_RESULTS_O65.getRemainedInBuildingsSurvived( (int)numStories ) );
                                    IMPACT_AREA_RESULTS_O65.setRemainedInBuildingSurvived( (int)numStories, value  );

                                    remainedInBldg = (OVERAL_CHANCE_SURVIVAL_RATE_LESS_65_DAY / 100.0) * populationUnder65[ll] +
                                    (OVERAL_COMPROMISED_SURVIVAL_RATE_LESS_65_DAY / 100.0) * populationUnder65[ll] +
                                    (OVERALL_SAFE_ZONE_SURVIVAL_RATE_LESS_65_DAY / 100.0) * populationUnder65[ll];

                                    value = sumValues( remainedInBldg, TOTAL_RESULTS_U65.getRemainedInBuildingsSurvived( (int)numStories ) );
                                    TOTAL_RESULTS_U65.setRemainedInBuildingSurvived( (int)numStories, value  );

                                    value = sumValues( remainedInBldg, IMPACT_AREA_RESULTS_U65.getRemainedInBuildingsSurvived( (int)numStories ) );
                                    IMPACT_AREA_RESULTS_U65.setRemainedInBuildingSurvived( (int)numStories, value  );

                                    // if started inuandated then go through and total the loss of life 
                                    if (results.getStructureStartsFlooded() )
                                    {
                                        // startedInundated is always set here, because this flag
                                        // and the record's creation both come from
                                        // isFloodedAtFirstTimeStep.
                                        startedInundated.setTotlLossOfLife ( tod, results.getTotalLossOfLife(tod) );
                                        startedInundated.setTotlLossOfLife( tod, results.getTotalLossOfLife(tod) );

                                        StartedInudnatedTotals startedInundatedStruct = NUM_STRUCTS_STARTED_INUDATED.get( alternative.getName() );
                                        // Summed by time-of-day array index, which is also how the
                                        // summary reads it back.
                                        startedInundatedStruct.totalLossOfLife[tod.getArrayIndex()] = sumValues(
                                            startedInundatedStruct.totalLossOfLife[tod.getArrayIndex()],
                                            results.getTotalLossOfLife(tod) );
                                    }
                                }

                                // Output services get every structure on this path, whether or not
                                // files are saved.
                                for(int osSrvIdx = 0; osSrvIdx < _outputServiceList.size(); osSrvIdx++ )
                                {
                                    LifeSimOutputService lifeSimOutputService = _outputServiceList.get(osSrvIdx);
                                    lifeSimOutputService.writeRecord( results );
                                }

                                if (saveFiles)
                                {	
                                    // Queued for the writer thread; the record is not on disk
                                    // until that thread has drained the queue.
                                    RESULTS_WRITER.storeObject(results);
                                    if (startedInundated != null)
                                        STARTED_INUNDATED_MANAGER.addStructureDamage(startedInundated);

                                    // Car damage is adjusted only when a damage record exists and
                                    // both the night cleared count and the car damage are valid.
                                    StructDamage damage = _damageList.getStructureDamage(structureId);

                                    if ( damage != null && RMAConst.isValidValue(droveSurvivedNight) && RMAConst.isValidValue(damage.getCarDamage()) )
                                    {
                                        float carDamage = damage.getCarDamage();

                                        OccupancyType occType = loadOccupancyType( structure.getOccupancyTypeID()  );

                                        // Cars and carry capacity come from the structure first,
                                        // then the occupancy type, and carry capacity finally
                                        // defaults to 3.
                                        double maxCarsAvail = structure.getNumberCars();
                                        if ( RMAConst.isUndefinedValue(maxCarsAvail) && occType != null )
                                        {
                                            maxCarsAvail = occType.getNumCars();
                                        }

                                        if ( RMAConst.isValidValue(maxCarsAvail) )
                                        {
                                            double carryCap = structure.getCarCarryCap();
                                            if ( RMAConst.isUndefinedValue(carryCap) && occType != null )
                                            {
                                                carryCap = occType.getCarCarryCap();
                                            }

                                            if ( RMAConst.isUndefinedValue(carryCap) )
                                                carryCap = 3;

                                            // Removed share = min(1, night drivers / carry
                                            // capacity / cars). For example, 6 people, capacity 3
                                            // and 4 cars give 0.5, so half the car damage moves to
                                            // removed car value.
                                            float carReducedDamage = carDamage * (float)Math.min(1.0, droveSurvivedNight / carryCap / maxCarsAvail);

                                            damage.setCarDamage(carDamage - carReducedDamage);
                                            damage.setRemovedCarValue(carReducedDamage);

                                            _damageList.storeStructureDamage(damage);

                                            // The impact-area total is fetched from file on first
                                            // use and its removed car value restarts at 0. Later
                                            // structures in the same area update the cached
                                            // object.
                                            StructureImpactAreaDamageResults iaDamage = mTotalHashMap.get(damage.getImpactAreaName());
                                            if (iaDamage == null)
                                            {
                                                iaDamage = _totalDamageList.getStructureDamage(damage.getImpactAreaName());
                                                mTotalHashMap.put(damage.getImpactAreaName(), iaDamage);
                                                iaDamage.setImpactAreaName(damage.getImpactAreaName());
                                                iaDamage.setRemovedCarValue(0);
                                            }

                                            float iaCarDamage = iaDamage.getCarDamage();
                                            iaDamage.setCarDamage(iaCarDamage - carReducedDamage);

                                            float iaRemCarVal = iaDamage.getRemovedCarValue();
                                            iaDamage.setRemovedCarValue(iaRemCarVal + carReducedDamage);
                                        }
                                    }
                                }
                            } // if there is a valid flood arrival time
                        }// has depth greater than Non Evacuation Depth
                    }// structure loaded
				}// has valid inundated depth and it is not no data value

			}// for each structure

			// Impact-area totals are written in the TreeMap's key order.
			Set<String> keySet = IMPACT_AREA_RESULTS_MAP.keySet();
			Iterator<String> iter = keySet.iterator();
			while( iter.hasNext() )
			{
				key = iter.next();
				LifeSimTotalResults results = IMPACT_AREA_RESULTS_MAP.get(key);
				if (saveFiles)
				    TOTAL_IMPACT_AREA_RESULTS_MANAGER.addTotalResults(results);
			}

			Set<String> keySet1 = TOTAL_RESULTS_MAP.keySet();
			Iterator<String> iter1 = keySet1.iterator();
			while( iter1.hasNext() )
			{
				key = iter1.next();
				LifeSimTotalResults results = TOTAL_RESULTS_MAP.get(key);
				if (saveFiles)
				    TOTAL_RESULTS_MANAGER.addTotalResults(results);
				
				// Every "Total" entry adds to the run's life loss, which Monte Carlo convergence
				// reads after the loop.
				_totalLifeLoss = (float)sumValues(_totalLifeLoss, results.getTotalLossOfLife());
			}
			
			
			String msg = NUM_STRUCTS + " structures processed for life loss damages";
			addComputeMessage (msg );
			System.out.println ( NUM_STRUCTS + " structures processed for life loss damages" );
			
			

			if ( RESULTS_WRITER != null )
			{
				// Once quit is requested, the writer stops after its queue is empty. Polling every
				// 250 ms waits until every record is stored, before the finally block closes the
				// files.
				RESULTS_WRITER.setQuitOnFinishLast(true);
				if (!RESULTS_WRITER.isFinished())
					addComputeMessage ( "Waiting for Life Sim Results Thread to finish storing results");
		
				while ( !RESULTS_WRITER.isFinished() )
					Thread.sleep(250);
				
				addComputeMessage("Finished storing Life Sim Results.");
			}

			if ( STRUCTURE_LOADER_THREAD != null )
			{
				// Same shutdown handshake for the loader thread, which closes its random-access
				// file before marking itself finished.
				STRUCTURE_LOADER_THREAD.setQuitOnFinishLast(true);
				if (!STRUCTURE_LOADER_THREAD.isFinished())
					addComputeMessage ( "Waiting for Structure Thread to finish updated Life Sim Stream Stations");
		
				while ( !STRUCTURE_LOADER_THREAD.isFinished() )
					Thread.sleep(250);
				
				addComputeMessage("Finished storing updated Life Sim Stream Stations.");
			}
			
		}
		catch(Exception e)
		{
			// Any failure ends this alternative with false; the finally block still runs, closing
			// files or recording Monte Carlo data.
			addErrorMessage(e.getMessage());
			System.out.println( e.getMessage());
			e.printStackTrace();
			return false;
		}
		finally
		{
			//close the files
			if(saveFiles)
			{
				// Files are closed only when they were written; the structure damage lists are
				// closed after the impact-area totals are stored, inside the nested finally.
				_lifeSimResultsList.getDataStorage().workspaceClosing();
				mStructureDamageList.getDataStorage().workspaceClosing();
				TOTAL_RESULTS_MANAGER.getDataStorage().workspaceClosing();
				STARTED_INUNDATED_MANAGER.getDataStorage().workspaceClosing();
				TOTAL_IMPACT_AREA_RESULTS_MANAGER.getDataStorage().workspaceClosing();

				try
				{
				    Set<Map.Entry<String,StructureImpactAreaDamageResults>> entrySet = mTotalHashMap.entrySet();
				    Iterator<Map.Entry<String,StructureImpactAreaDamageResults>> iter = entrySet.iterator();
				    while ( iter.hasNext() )
				    {
				        Map.Entry<String,StructureImpactAreaDamageResults> entry = iter.next();
				        StructureImpactAreaDamageResults sd = entry.getValue();
				        // Each impact-area total changed by car adjustments is written once here
				        // rather than once per structure.
				        _totalDamageList.storeStructureDamage( sd );
				    }
				}
				finally
				{
					_damageList.getDataStorage().workspaceClosing();
					_totalDamageList.getDataStorage().workspaceClosing();
				}
			}
			else if ( !computeConvVars(itr) )
			{
				// A return in finally replaces any pending result, so a convergence failure
				// reports false even after the loop succeeded.
				String error = "Error Computing Monte Carlo Convergence Variables";
				addErrorMessage(error);
				return false;
			}

			// Summary counts use grouping separators, for example 12345 is shown as "12,345".
			DecimalFormat df = new DecimalFormat("###,###,###");

			String msg = "";
			StartedInudnatedTotals numStructsStartedInundate = NUM_STRUCTS_STARTED_INUDATED.get( alternative.getName() );
			
			msg = "For Alterntive: " + alternative.getName() + ":";
			addComputeMessage(msg);
			System.out.println ( msg ); 

			Integer valuesNotAssignedStreamStaion = NUM_STRUCTURES_NO_LIFESIM_STREAM_STATION.get( alternative.getName() );
            // A missing counter is reported as 0.
            int v = (valuesNotAssignedStreamStaion != null) ? valuesNotAssignedStreamStaion.intValue() : 0;
		    msg = v + " structure(s) were not assigned a life sim stream station.";
			addComputeMessage( msg );
			System.out.println ( msg ); 
			
			Integer valueSafeZoneFloodsFirst = NUM_STRUCTURES_SAFE_ZONE_FLOODS_FIRST.get( alternative.getName() );
			v = (valueSafeZoneFloodsFirst != null) ? valueSafeZoneFloodsFirst.intValue() : 0;
			msg = v + " structure(s) had their evacuation point flooded first.";
			System.out.println ( msg );
			addComputeMessage( msg  );
			
			
			addComputeMessage( df.format( numStructsStartedInundate.startedInundated ) + " structures started inundated in the first time period of the simulation.");
			
			for ( int ll = 0; ll < lifeLossAtTimeOfDay.size(); ll++ )
			{
				TimeOfDay tod = lifeLossAtTimeOfDay.get(ll);
				msg = "   The total loss of life at " + tod.getName() + " for these structures is: " + df.format( numStructsStartedInundate.totalLossOfLife[tod.getArrayIndex()] );
                System.out.println( msg );
                addComputeMessage( msg );
			}	


			NoArrivalTime noArrivalTime =
				NUM_STRUCTS_NO_ARRIVAL_TIME.get( alternative.getName() );
			// Counts structures above the non-evacuation depth that got no arrival time, with
			// their population per evaluated time.
			msg = df.format( noArrivalTime.numStructures ) + " structures that had depth greater than the specified Non Evacuation depth, but never showed arrival time from hydrograph data.";
			addComputeMessage( msg );
            System.out.println( msg );
			for ( int ll = 0; ll < lifeLossAtTimeOfDay.size(); ll++ )
			{
				TimeOfDay tod = lifeLossAtTimeOfDay.get(ll);
                msg = "   Total population during at " + tod.getName() + " for these structures is : " + df.format( noArrivalTime.totalPop[tod.getArrayIndex()] );
                addComputeMessage( msg  );
                System.out.println ( msg );
			}
            addComputeMessage("");
		}

		for(int i = 0; i < _outputServiceList.size(); i++)
		{
			// Closes the compute phase of each service, matching setupCompute at the start of the
			// method.
			_outputServiceList.get(i).tearDownCompute();
		}
		
		return true;
	}

	/**
	 * Copies the two rows of the curve and adds the time to every x value; y values are unchanged.
	 * For example, points (0,0),(60,100) shifted by 30 become (30,0),(90,100), so evaluating at 60
	 * gives the value the original had at 30.
	 */
	private Function shiftFunctionInTime( Function f, int time )
    {
	    double[][] shiftedFunction = new double[f.getFunction().length][ f.getFunction()[0].length ];
	    
	    System.arraycopy( f.getFunction()[0], 0, shiftedFunction[0], 0, shiftedFunction[0].length );
	    System.arraycopy( f.getFunction()[1], 0, shiftedFunction[1], 0, shiftedFunction[1].length );
	    
	    for ( int i = 0; i < shiftedFunction[0].length; i++ )
	    {
	        shiftedFunction[0][i] += time;
	    }
	    
        return new PctEvacuationFunction( shiftedFunction );
        
    }
	
/**
 * Wraps a two-row x/y array; evaluation of values is inherited from AbstractFunction.
 */
private class PctEvacuationFunction extends AbstractFunction
{
	
	public PctEvacuationFunction(double[][] function)
	{
		setFunction(function);
	}
}
	/**
	 * Builds the percent-evacuated curve by convolving increments of the warning curve with the
	 * mobilization curve, one point per minute from 1 to Tw_max + Tm_max. In Monte Carlo runs a
	 * defined mobSample selects a sampled mobilization curve.
	 */
	protected Function combineFunctions(Function warningFunction, Function mobilizationFunction, boolean useUncert, double mobSample)
	{
		//get the max Tw to determine the size of the evacuation array
		double Tw_max = 0.0;
		double max_value = Integer.MIN_VALUE;
		double wArrays[][] = warningFunction.getFunction();
		// Tw_max is the x of the first point with the largest y; the strict > keeps the earliest
		// when the curve levels off. For example, a curve reaching 100 at 45 and staying there
		// gives 45.
		for (int i = 0; wArrays.length > 1 && i < wArrays[0].length; i++)
		{
			if (wArrays[1][i] > max_value)
			{
				Tw_max = wArrays[0][i];
				max_value = wArrays[1][i];
			}
		}

		
		//get the max Tm to determine the size of the evacuation array

		double Tm_max = 0.0;
		// With uncertainty and a defined sample, the sampled mobilization curve is used both for
		// its extent and for its values.
		double mobArrays[][] = (useUncert && Const.isDefined((float)mobSample))
                ? ((MobilizationFunction)mobilizationFunction).getSampleFunction(mobSample) 
                : mobilizationFunction.getFunction();
		max_value = Integer.MIN_VALUE;
		for (int i = 0; mobArrays.length > 1 && i < mobArrays[0].length; i++)
		{
			if (mobArrays[1][i] > max_value)
			{
				Tm_max = mobArrays[0][i];
				max_value = mobArrays[1][i];
			}
		}
		
		// The curve length is the sum of the truncated extents; for example, Tw_max 60 and Tm_max
		// 120 give 180 points at x = 1…180.
		int num_times = (int)Tw_max + (int)Tm_max;
		

		int t = 0;
		double f[][] = new double[2][num_times];//array
		for ( t = 1; t <= num_times; t++ )
		{
			f[0][t-1] = t;
			
			double c = 0.0;
			
			double X;
			double Wm;
			X = Wm = 0.0;
			
			// For each t, X sums over i the warning increment W(i) − W(i−1) times the mobilization
			// value at t − i, divided by 100. Both curves are in percent, so X is a percent of the
			// population.
			for ( int i = 1; i < num_times; i++ )
			{
				double incWarned = ( warningFunction.getValue( i ) - warningFunction.getValue( i-1 ) );
					
				double incMob = ( useUncert && Const.isDefined((float)mobSample))
                        ? ((MobilizationFunction)mobilizationFunction).getSampleValue( t-i, mobSample )
                        : mobilizationFunction.getValue( t-i );
				
					Wm = ((incWarned) * incMob) / 100 ;
				
				X += Wm;
			}
			f[1][t-1] = X;
		}		
		
		// The three curves are printed to standard output each time a combination is built.
		System.out.println( "********************* Warning Function *********************");
		for (int i = 0; i < wArrays[0].length; i++)
			System.out.println( i + ")\t" + wArrays[0][i] + "\t" + wArrays[1][i]);
		
		System.out.println("********************* Mobilization Function *********************");
		for (int i = 0; i < mobArrays[0].length; i++)
			System.out.println( i + ")\t" + mobArrays[0][i] + "\t" + mobArrays[1][i]);
		
		System.out.println("********************* Combined Function *********************");
		for (int i = 0; i < f[0].length; i++)
			System.out.println( i + ")\t" + f[0][i] + "\t" + f[1][i]);
        
		return new PctEvacuationFunction(f);
		
	}

	/**
	 * A configured evacuation time comes from the simulation's Time setting for the structure;
	 * computed times come from the safe-zone distance.
	 */
	private int computeEvacuationTime(IStructure structure, LifeSimModelResults results)
	{
		Time evacuationTime = m_simulation.getEvacuationTime();
		if(evacuationTime.getType() != Time.COMPUTE_TIME_TYPE.COMPUTE)
		{
			return (int)evacuationTime.getTime( structure );
		}
		else
		{
		    return computeSafeZoneEvacuationTime (structure, results);
		}
	}

	/**
	 * Region outlines are built once per safe-zone region and reused for every structure.
	 */
	HashMap<WorldRegion,WorldLine> REGION_LINE_MAP = new HashMap<WorldRegion,WorldLine>();
	/**
	 * Checks the cheap bounding rectangle before testing containment. It measures to the outline
	 * of each safe-zone region containing the point and returns Double.MAX_VALUE when no region
	 * contains it.
	 */
	private double computeShortestDistance(double northing, double easting)
	{
		double shortestDistance = Double.MAX_VALUE;
		WorldLine wl = new WorldLine();
		WorldPt bestPt = new WorldPt();
		WorldRect boundingRect;
		WorldPt structureLoc = new WorldPt();
		structureLoc.e = easting;
		structureLoc.n = northing;

		AiShapeMap safeZoneMap= m_simulation.getEvacuationTime().getShapeFileMap();
		List shapes = safeZoneMap.getShapes();
		for (int i = 0; i<shapes.size(); i++)
		{
			AiShapeObject shape = (AiShapeObject) shapes.get(i);
			if(shape instanceof AiShapePolygon)
			{
				boundingRect = shape.getExtent();
				if(boundingRect.contains(structureLoc))
				{
					List regions = ((AiShapePolygon) shape).getRegions();
					for (int j = 0; j < regions.size(); j++)
					{
						WorldRegion region = (WorldRegion)regions.get(j);
						if (region.contains(structureLoc))
						{
							
							wl = REGION_LINE_MAP.get(region);
							if(wl ==null)
							{
								wl = new WorldLine();
								region.getOutline(wl);
								REGION_LINE_MAP.put(region, wl);
							}
							double tempDist = wl.getNearestLocation(structureLoc, bestPt);
							if(tempDist < shortestDistance)
							{
								shortestDistance = tempDist;
								if ( EVACUATION_PT == null )
								    EVACUATION_PT = new WorldPt();
								// The nearest boundary point is copied into the shared field
								// rather than kept as a reference, since bestPt is reused for each
								// region.
								EVACUATION_PT.init(bestPt);
							}
						}
					}
				}
			}
		}

		return shortestDistance;
	}

	/**
	 * Combines the bit patterns of both coordinates into one key. The northing bits are cut to
	 * their low 32 bits and sign-extended before the XOR with the full easting bits.
	 */
	private long hash ( double     northing,
	        double     easting    )
	{
	    long le = Double.doubleToLongBits(easting);
	    long ln = Double.doubleToLongBits(northing);
	    return (int)ln ^ le; 
	}
	
	/**
	 * Minutes = round(distance × conversion factor / velocity × 60). For example, 5,280 U.S. feet
	 * give 1 mile, and at 2 per hour that is 0.5 hours, or 30 minutes. Returns Integer.MIN_VALUE
	 * when no distance was recorded or the structure is outside every region.
	 */
	private int computeSafeZoneEvacuationTime ( IStructure structure, LifeSimModelResults results )
	{
		int TIME = Integer.MIN_VALUE;
		double evacuationVelocity = m_simulation.getEvacuationTime().getEvacuationVelocity();
		double shortestDistance = Double.MAX_VALUE;
		
		Object shortestDistanceObj = SHORTEST_DISTANCE_MAP.get( hash (structure.getNorthing(), structure.getEasting()) );
		if (shortestDistanceObj == null )
		    return TIME;
		
		// The stored Double is read back through its text form.
		shortestDistance = Double.parseDouble(shortestDistanceObj.toString());

		if (shortestDistance == Double.MAX_VALUE)
			return TIME;
		
		results.setDistanceToEvacuationPoint(shortestDistance );
		
		//convert shortest distance to miles
		CoordinateInfo coordinateInfo = m_simulation.getProject().getCoordSys();
		String units = coordinateInfo.getUnits();
		double DISTANCE_CONVERSION_FACTOR;			
		// The project's coordinate units pick the factor that turns distance into miles; every
		// units string other than "U.S. Feet" uses the second factor.
		if ( "U.S. Feet".equals( units ))  
			DISTANCE_CONVERSION_FACTOR = (1.0 / 5280.0);//miles/foot
		else
			DISTANCE_CONVERSION_FACTOR = 0.0006210022977085016;

		shortestDistance = DISTANCE_CONVERSION_FACTOR * shortestDistance;	
		double tempTime = shortestDistance / evacuationVelocity;

	    //now need to convert hours to minutes
		TIME = (int)Math.round(tempTime * 60);
		return TIME;
	}

	Map<String,List> SORTED_PATHNAME_CACHE = new HashMap<String,List>();
	MessageFormat SORTED_PATHNAME_KEY = new MessageFormat("{0}-STAGE-{1}");
	Comparator DOUBLE_COMPARE = new RMASort.DoubleCompare();
	Map<String,TimeSeriesContainer> TIME_SERIES_CACHE = new HashMap<String,TimeSeriesContainer>();
	MessageFormat TIME_SERIES_CACHE_KEY = new MessageFormat("{0}-{1}");
	String[] TIME_SERIES_KEY_ARRAY = new String[2];
	Map<String,Vector> PATHNAME_CACHE = new HashMap<String,Vector>();

	/**
	 * Removes one trailing asterisk, for example "ABC*" becomes "ABC"; other text is returned
	 * unchanged.
	 */
	private String cleanBPart (String bPart )
	{
		String results = bPart;
		if (bPart.endsWith("*"))
		{
			results = bPart.substring(0,bPart.length()-1);
		}
		return results;
	}
	
	/**
	 * Asks the arrival-time method about one point at the given elevation, with negative infinity
	 * as the no-data value. Returns Integer.MIN_VALUE when the point is never reached, and sets
	 * firstTimeStep[0] when the arrival equals the window start.
	 */
	public int computeDamBreakFloodArivalTime( WorldPt pt, String streamName, double streamStation, double elevation, 
	    boolean useOneCrossSectionForTime, boolean[] firstTimeStep ) throws IOException
	{
		double xvalues[] = { pt.e };
		double yvalues[] = { pt.n };
		float[] evaluesalues = { (float)elevation };
		int[] computeArrivalTime = mArrivalTime.computeArrivalTime ( xvalues, yvalues, evaluesalues, Float.NEGATIVE_INFINITY );
		if ( computeArrivalTime[0] == mArrivalTime.getUndefinedValue() )
		{
		    firstTimeStep[0] = false;
		    return Integer.MIN_VALUE;
		}
		firstTimeStep[0] = (computeArrivalTime[0] - mTimeWindow.getStartTime().getMinutes() == 0);
		return computeArrivalTime[0];
	}
	
	private int findPeakTime(TimeSeriesContainer tsc, boolean[] isFirstTimeStep)
	{
		int time = Integer.MIN_VALUE;
		double peakElev = -999;
		for(int i = 0; i < tsc.values.length; i++)
		{
			 if ( tsc.values[i] > peakElev ) 
			 {
			     time = tsc.times[i];
			     if (isFirstTimeStep != null && isFirstTimeStep.length > 0 )
	                 isFirstTimeStep[0] = i==0;
			 }
		}
		return time;
	}
	
	/**
	 * Returns the time of the first value above the elevation, or Integer.MIN_VALUE when none is
	 * higher. For example, values 95 and 101 with elevation 100 give the second time and leave the
	 * first-step flag false.
	 */
	private int findTime(TimeSeriesContainer tsc, double elevation, boolean[] isFirstTimeStep )
	{
		int time = Integer.MIN_VALUE;
		for(int i = 0; i < tsc.values.length; i++)
		{
			 if ( tsc.values[i] > elevation ) 
			 {
			     time = tsc.times[i];
	             if (isFirstTimeStep != null && isFirstTimeStep.length > 0 )
	                 isFirstTimeStep[0] = i==0;
			     break;
			 }
		}
		return time;
	}
	
	/**
	 * Finds the cross-section polygon containing the point and interpolates its station linearly
	 * by distance from the downstream section. For example, stations 1000 downstream and 2000
	 * upstream with distances 30 and 70 give 1300. Returns negative infinity when no polygon
	 * contains the point or a distance is invalid.
	 */
	public double computeStructureStreamStation( WorldPt pt, List<CrossSectionPolygon> crossSectionPolygons, String[] streamName, LifeSimModelResults results )
	{
		for ( int i = 0; i < crossSectionPolygons.size(); i++ )
		{
			CrossSectionPolygon polygon = crossSectionPolygons.get(i);
			// The rectangle test runs first so the costlier polygon test is done only for
			// candidates.
			if ( polygon.xsectionRegion.getWorldRectBounds().contains( pt )  &&
			    polygon.xsectionRegion.contains( pt ))
			{
				AiShapeArc upstreamSection = polygon.upstreamArc;
				AiShapeArc downstreamSection = polygon.downstreamArc;
				
				// compute the station from the proportions of the distances to the two cross sections
				double upstreamDistance = computeShortestDistance(pt, upstreamSection );
				double downstreamDistance = computeShortestDistance(pt, downstreamSection );
				if ( RMAConst.isValidValue(upstreamDistance)
				    && RMAConst.isValidValue(downstreamDistance) )
				{
				    
				    double y1 = polygon.downstreamStation;
				    double y2 = polygon.upstreamStation;
                    double x1 = 0;
                    double x2 = (upstreamDistance + downstreamDistance);
                    double x = downstreamDistance;
                    
                    double streamStation = RmaMath.linearInterpolate( x1, y1, x2, y2, x );

                    if ( streamName != null && streamName.length >= 1 )
                    {
                        streamName[0] = polygon.streamName;
                    }

                    if ( results != null )
                    {
                        results.setDistanceFromDownstreamXSection( downstreamDistance );
                        results.setDistanceFromUpstreamXSection( upstreamDistance );
                        results.setUpstreamXSectionStation( polygon.upstreamStation );
                        results.setDownstreamXSectionStation( polygon.downstreamStation );
                    }
                    return streamStation;
				}
				
				// The first containing polygon decides the result even when its distances are
				// invalid; later polygons are not tried.
				return Double.NEGATIVE_INFINITY;
			}
		}
		return Double.NEGATIVE_INFINITY;
	}
	
	/**
	 * Nearest distance from the point to any line of the arc, or Double.MAX_VALUE when the arc has
	 * no lines.
	 */
	private double computeShortestDistance(WorldPt pt, AiShapeArc arc)
	{
		double distance = Double.MAX_VALUE;
		
		List arcs = arc.getArcLines();
		for (int i = 0; i < arcs.size(); i++)
		{
			WorldLine wl = (WorldLine)arcs.get(i);
			
			double testdist = wl.getNearestLocation( pt, null );
			if ( testdist < distance )
				distance = testdist;
		}
		
		return distance;
	}

	/**
	 * Requires the PROFILEM station and RIVERCODE fields, matched case-insensitively, and throws
	 * IOException naming the missing column otherwise. It groups arcs by river code in shapefile
	 * order, turns each consecutive pair into a polygon, and sorts each stream's station list
	 * ascending.
	 */
	public List<CrossSectionPolygon> createRegionsFromCrossSection( AiShapeMap crossSectionMap ) throws IOException
	{
		addComputeMessage("Creating cross section polygons.");
		addComputeMessage("Sorting cross sections by stream.");
		
		Map<Object,List<CrossSection>> streamSortedXsection = new HashMap<Object,List<CrossSection>>();  
		crossSectionMap.load();
		List fieldDescriptors = crossSectionMap.getFieldDescriptors();
		List attributes = crossSectionMap.getAttributes();
		List xSectionShapes = crossSectionMap.getShapes();
		
		final int STREAM_STATION_ATTRIB_IDX;
		int RIVER_CODE_IDX =  -1;
		int idx = -1;

		for (int i = 0; i < fieldDescriptors.size(); i++)
		{
			AiShapeFieldDescriptor fd = (AiShapeFieldDescriptor) fieldDescriptors.get(i);
			// If a field name appears more than once, the last matching column is used.
			if(fd.toString().equalsIgnoreCase( "PROFILEM" ))
				idx = i;
			if ( fd.toString().equalsIgnoreCase( "RIVERCODE" ))
			    RIVER_CODE_IDX = i;
		}
		STREAM_STATION_ATTRIB_IDX = idx;

		if (STREAM_STATION_ATTRIB_IDX==-1)
			throw new IOException("Stream station column \"ProfileM\" not found in Shapefile Database");
		if (RIVER_CODE_IDX==-1)
		    throw new IOException("Stream station column \"RiverCode\" not found in Shapefile Database");

		// group the cross sections by river code
		for ( int i = 0; i < xSectionShapes.size(); i++ )
		{
			AiShapeArc arc = (AiShapeArc) xSectionShapes.get( i );
			// Attributes are read by the same index as the shapes, so both lists must be in the
			// same order.
			Attribute attrib = (Attribute)attributes.get(i);
			Field f = attrib.getField( RIVER_CODE_IDX );
			Object riverCode = f.getValue();
			List<CrossSection> xsection = streamSortedXsection.get( riverCode );
			
			f = attrib.getField( STREAM_STATION_ATTRIB_IDX );
			double sStation = RMAIO.parseDouble( f.getValue() );
			
			if ( xsection == null )
			{
				xsection = new ArrayList<CrossSection>();
				streamSortedXsection.put( riverCode, xsection );
			}
			
			List<Double> stationList = STREAMNAME_CROSS_SECTION_STATIONS_MAP.get( riverCode.toString() );
			if ( stationList == null )
			{
			    stationList = new ArrayList<Double>();
			    STREAMNAME_CROSS_SECTION_STATIONS_MAP.put(riverCode.toString(), stationList);
			}
			// Stations are collected per stream here and sorted after all shapes are read.
			stationList.add(sStation);
			
			CrossSection cs = new CrossSection();
			cs.xsection = arc;
			cs.streamStation = sStation;
			cs.streamName = riverCode.toString();
			xsection.add( cs );
		}
	
		List<CrossSectionPolygon> crossSectionPolygons = new ArrayList<CrossSectionPolygon>();
		
		Set<Object> keys = streamSortedXsection.keySet();
		Iterator<Object> iter = keys.iterator();
		while ( iter.hasNext() )
		{
			List<CrossSection> csList = streamSortedXsection.get(iter.next());
			List<CrossSectionPolygon> tempList = createRegionsFromCrossSection( csList );
			if ( tempList != null && tempList.size() > 0  )
				crossSectionPolygons.addAll( tempList );
		}
		
		Set<String> streamNameKeys = STREAMNAME_CROSS_SECTION_STATIONS_MAP.keySet();
		Iterator<String> streamNameIter = streamNameKeys.iterator();
		while ( streamNameIter.hasNext() )
		{
		    List<Double> streamStations = STREAMNAME_CROSS_SECTION_STATIONS_MAP.get( streamNameIter.next() ); 
			RMASort.quickSort(streamStations);
		}
		
		return crossSectionPolygons;
	}

	/**
	 * Pairs neighbours in list order, treating the earlier one as upstream: n sections give n − 1
	 * polygons, and a stream with fewer than two sections gives none.
	 */
	private List<CrossSectionPolygon> createRegionsFromCrossSection(List<CrossSection> crossSections)
	{
		List<CrossSectionPolygon> polygons = new ArrayList<CrossSectionPolygon>();
		
		for (int i = 0; i < crossSections.size() - 1 ; i++)
		{
			CrossSectionPolygon polygon = new CrossSectionPolygon();
			CrossSection upstream = crossSections.get(i);
			CrossSection downStream = crossSections.get(i+1);
			
			polygon.upstreamArc = upstream.xsection;
			polygon.downstreamArc = downStream.xsection;
			polygon.upstreamStation = upstream.streamStation;
			polygon.downstreamStation = downStream.streamStation;
			polygon.xsectionRegion = joinCrossSections( upstream.xsection, downStream.xsection );
			polygon.streamName = upstream.streamName;
			polygons.add(polygon);
		}
		
		return polygons;
	}
	
	/**
	 * Forms a ring from the upstream points in order followed by the downstream points in reverse,
	 * so the outline runs across one section and back along the other.
	 */
	private WorldRegion joinCrossSections(AiShapeArc upstreamArc, AiShapeArc downStreamArc)
	{
		List lines = upstreamArc.getArcLines();
		WorldRegion region = new WorldRegion();
		
		for (int i = 0; i < lines.size(); i++)
		{
			WorldLine wl = (WorldLine)lines.get(i);
			if ( wl.pts != null )
				if (i == 0)
					region.pts = (Vector)wl.pts.clone();
				else
					for (int j = 0; j < wl.pts.size(); j++)
						region.insertPt( (WorldPt)wl.pts.get(j));
		}
		
		lines = downStreamArc.getArcLines();
		for (int i = 0; i < lines.size(); i++)
		{
			WorldLine wl = (WorldLine)lines.get(i);
			if ( wl.pts != null )
				for (int j = wl.pts.size() - 1; j >= 0; j--)
					region.pts.add( wl.pts.get(j));
		}
		
		return region;
	}
	
	public boolean isComputable()
	{
		return true;
	}
	
	/**
	 * Wraps the single listener in a list because the superclass takes listeners as a collection.
	 */
	public void addComputeListener(ComputeProgressListener listener)
	{
		List listeners = new ArrayList();
		listeners.add(listener);
		super.addComputeListeners(listeners);
	}
	
	/**
	 * Removes every registration of this exact listener; i-- re-examines the slot that the removal
	 * shifted.
	 */
	public void removeComputeProgressListener(ComputeProgressListener listener)
	{
		for(int i = 0; i < _computeProgressListeners.size(); i++)
		{
			ComputeProgressListener cpl = (ComputeProgressListener)_computeProgressListeners.get(i);
			if(cpl == listener)
			{
				_computeProgressListeners.remove(cpl);
				i--;
			}
		}
	}
	
	public int getModelCount()
	{
		return 1;
	}
	
	public String getLogFile()
	{
		return null;
	}
	
	public String getName()
	{
		return "Life Sim Compute";
	}

	public boolean needToCompute()
	{
		return true;
	}


	private class CrossSection
	{
			public AiShapeArc xsection;
			public double streamStation;
			public String streamName;
	}

	public class CrossSectionPolygon
	{
		public WorldRegion xsectionRegion;
		public AiShapeArc upstreamArc;
		public AiShapeArc downstreamArc;
		public double upstreamStation;
		public double downstreamStation;
		public String streamName;
	}

	public void run()
	{
		
	}

	/**
	 * Called for structures below the non-evacuation depth that have an arrival time. For each
	 * evaluated time it adds population at risk, and splits the population into warned and not
	 * warned using percentages by ll index, with invalid populations counting as 0.
	 */
	private void calculateWarnedDepthLessThanFounadtionHt (
		List<TimeOfDay> todList,
		double[] populationOver65,
		double[] populationUnder65,
		double[] PCT_WARNED,
		double[] PCT_NOT_WARNED,
		LifeSimModelResults results,
		String iaNameKey )
	{
		for ( int ll = 0; ll < todList.size(); ll++ )
		{
			TimeOfDay tod = todList.get(ll);

			double warned065 = RMAConst.isValidValue(populationOver65[ll]) ? PCT_WARNED[ll] / 100.0 * populationOver65[ll] : 0.0;
			results.setWarnedNotFlooded( tod, 2, warned065 );
			double warnedU65 = RMAConst.isValidValue(populationUnder65[ll]) ? PCT_WARNED[ll] / 100.0 * populationUnder65[ll] : 0.0;
			results.setWarnedNotFlooded( tod, 3, warnedU65 );

			String key = LifeSimTotalResultsManager.createResultsNameKey("Total", tod, LifeSimTotalResultsManager.OVER_65 );
			LifeSimTotalResults totalResultsO65 = TOTAL_RESULTS_MAP.get( key );
			key = LifeSimTotalResultsManager.createResultsNameKey("Total", tod, LifeSimTotalResultsManager.UNDER_65 );
			LifeSimTotalResults totalResultsU65 = TOTAL_RESULTS_MAP.get( key );
			key = LifeSimTotalResultsManager.createResultsNameKey(iaNameKey, tod, LifeSimTotalResultsManager.OVER_65 );
			LifeSimTotalResults iaTotalResultsO65 = IMPACT_AREA_RESULTS_MAP.get( key );
			key = LifeSimTotalResultsManager.createResultsNameKey(iaNameKey, tod, LifeSimTotalResultsManager.UNDER_65 );
			LifeSimTotalResults iaTotalResultsU65 = IMPACT_AREA_RESULTS_MAP.get( key );

			double value = sumValues( populationOver65[ll], totalResultsO65.getPopulationAtRisk() );
			totalResultsO65.setPopulationAtRisk( value );
			value = sumValues( populationUnder65[ll], totalResultsU65.getPopulationAtRisk() );
			totalResultsU65.setPopulationAtRisk( value );
			value = sumValues( populationOver65[ll], iaTotalResultsO65.getPopulationAtRisk() );
			iaTotalResultsO65.setPopulationAtRisk( value );
			value = sumValues( populationUnder65[ll], iaTotalResultsU65.getPopulationAtRisk() );
			iaTotalResultsU65.setPopulationAtRisk( value );

			value = sumValues( warned065, totalResultsO65.getRecievedWarningNotFlooded() );
			totalResultsO65.setRecievedWarningNotFlooded( value );
			value = sumValues( warnedU65, totalResultsU65.getRecievedWarningNotFlooded() );
			totalResultsU65.setRecievedWarningNotFlooded( value );
			value = sumValues( warned065, iaTotalResultsO65.getRecievedWarningNotFlooded() );
			iaTotalResultsO65.setRecievedWarningNotFlooded( value );
			value = sumValues( warnedU65, iaTotalResultsU65.getRecievedWarningNotFlooded() );
			iaTotalResultsU65.setRecievedWarningNotFlooded( value );

			double notWarnedO65 = RMAConst.isValidValue(populationOver65[ll]) ? PCT_NOT_WARNED[ll] / 100.0 * populationOver65[ll] : 0.0;
			results.setNotWarnedNotFlooded( tod, 2, notWarnedO65 );
			double notWarnedU65 = RMAConst.isValidValue(populationUnder65[ll]) ? PCT_NOT_WARNED[ll] / 100.0 * populationUnder65[ll] : 0.0;
			results.setNotWarnedNotFlooded( tod, 3, notWarnedU65 );

			value = sumValues( notWarnedO65, totalResultsO65.getRecievedNoWarningNotFlooded() );
			totalResultsO65.setRecievedNoWarningNotFlooded( value );
			value = sumValues( notWarnedU65, totalResultsU65.getRecievedNoWarningNotFlooded() );
			totalResultsU65.setRecievedNoWarningNotFlooded( value );
			value = sumValues( notWarnedO65, iaTotalResultsO65.getRecievedNoWarningNotFlooded() );
			iaTotalResultsO65.setRecievedNoWarningNotFlooded( value );
			value = sumValues( notWarnedU65, iaTotalResultsU65.getRecievedNoWarningNotFlooded() );
			iaTotalResultsU65.setRecievedNoWarningNotFlooded( value );
		}
	}

	/**
	 * Splits one time of day's population into warned and not warned with percentages from 0 to
	 * 100, stores both on the record, and adds them to the "Total" and impact-area totals of each
	 * age group.
	 */
	private void calculateWarned(
		TimeOfDay tod,
		double populationOver65,
		double populationUnder65,
		double PCT_WARNED,
		double PCT_NOT_WARNED,
		LifeSimModelResults results,
		LifeSimTotalResults TOTAL_RESULTS_O65,
		LifeSimTotalResults TOTAL_RESULTS_U65,
		LifeSimTotalResults IMPACT_AREA_RESULTS_O65,
		LifeSimTotalResults IMPACT_AREA_RESULTS_U65 )
	{
		double warned = RMAConst.isValidValue(populationOver65) ? PCT_WARNED / 100.0 * populationOver65 : 0.0;
		results.setWarned( tod, 2, warned );
		double value = sumValues( warned, TOTAL_RESULTS_O65.getReceivedWarning() );
		TOTAL_RESULTS_O65.setReceivedWarning( value );
		value = sumValues( warned, IMPACT_AREA_RESULTS_O65.getReceivedWarning() );
		IMPACT_AREA_RESULTS_O65.setReceivedWarning( value );

		warned = RMAConst.isValidValue(populationUnder65) ? PCT_WARNED / 100.0 * populationUnder65 : 0.0;
		results.setWarned( tod, 3, warned );
		value = sumValues( warned, TOTAL_RESULTS_U65.getReceivedWarning() );
		TOTAL_RESULTS_U65.setReceivedWarning( value );
		value = sumValues( warned, IMPACT_AREA_RESULTS_U65.getReceivedWarning() );
		IMPACT_AREA_RESULTS_U65.setReceivedWarning( value );

		double NOT_WARNED = PCT_NOT_WARNED / 100.0 * populationOver65;
		results.setNotWarned( tod, 2, NOT_WARNED );
		value = sumValues( NOT_WARNED, TOTAL_RESULTS_O65.getReceivedNoWarning() );
		TOTAL_RESULTS_O65.setReceivedNoWarning( value );
		value = sumValues( NOT_WARNED, IMPACT_AREA_RESULTS_O65.getReceivedNoWarning() );
		IMPACT_AREA_RESULTS_O65.setReceivedNoWarning( value );

		NOT_WARNED = PCT_NOT_WARNED / 100.0 * populationUnder65;
		results.setNotWarned( tod, 3, NOT_WARNED );
		value = sumValues( NOT_WARNED, TOTAL_RESULTS_U65.getReceivedNoWarning() );
		TOTAL_RESULTS_U65.setReceivedNoWarning( value );
		value = sumValues( NOT_WARNED, IMPACT_AREA_RESULTS_U65.getReceivedNoWarning() );
		IMPACT_AREA_RESULTS_U65.setReceivedNoWarning( value );
	}
	
	/**
	 * Per-alternative tally of structures with no arrival time and their population; totalPop has
	 * one slot per TimeOfDay value.
	 */
	private class NoArrivalTime 
	{
		public double numStructures = 0;
		public double[] totalPop = null;

		public NoArrivalTime()
		{
			totalPop = new double[ TimeOfDay.values().length ];
			Arrays.fill(totalPop, 0);
		}
	}
	
	/**
	 * Per-alternative count of structures that started flooded, with total loss of life in slots
	 * by time-of-day array index.
	 */
	private class StartedInudnatedTotals 
	{
		public double startedInundated = 0;
		public double[] totalLossOfLife  = new double[ TimeOfDay.values().length ];
	}

	//storage and retrevie classes, and threads
	
	private class StructureLoadManagerThread implements Runnable
	{
		/**
		 * The queue takes structure records; it is thread-safe on its own and is also guarded by
		 * mQueueMutex in storeObject and popObject.
		 */
		Queue<IStructure> mQueue = new ConcurrentLinkedQueue<IStructure>();
		private boolean mFinished = false;
		private boolean mQuitOnFinishLast = false;
		private StructureDataStorage mManager = null;
		Statement mStatement = null;
		String mFile = "";
		
		public StructureLoadManagerThread( ) throws Exception
		{
		}
		
		/**
		 * Reads the DBF header to find the byte offset of the LF_STATN field by summing the sizes
		 * of the fields before it. It then polls the queue every 500 ms until quit is requested
		 * and the queue is empty, closes the file, and marks itself finished.
		 */
		public void run()
		{
            DBFHeader header = DBaseIIIHeader.readHeader(new File( mManager.getFilename() ));
                        
            header.getHeaderSize();
            header.getRecordSize();

            List fieldDescriptors = header.getFieldDescriptors();

            int lifeSimStartLocation = 0;
            int lifeSimFieldSize = 0;
            for ( int i = 0; i < fieldDescriptors.size(); i++ )
            {
                DBFFieldDescriptor fd = (DBFFieldDescriptor) fieldDescriptors.get(i);
                if ( fd.getFieldName().equalsIgnoreCase("LF_STATN"))
                {
                    lifeSimFieldSize = fd.getFieldSize();
                    break;
                }
                lifeSimStartLocation += fd.getFieldSize();
            }
		    
			try
			{
	            // Opened read-write for the thread's whole run and closed only on the quit path;
	            // an exception ends the loop and is printed.
	            RandomAccessFile fos = new RandomAccessFile( new File( mManager.getFilename() ), "rw");
				
				while ( true )
				{
					IStructure results = popObject();
					if (results != null)
					{
						synchronized( mStoreRetreiveMutex )
					    {
	                    }
				    }
					else
					{
						if (mQuitOnFinishLast)
						{
							fos.close();
							break;
						}
						else
						{
							try
							{
	                            Thread.currentThread().sleep(500);
							}
							catch(Exception e)
							{
							}
						}
					}
				}
			}
			catch( Exception e)
			{
			    System.out.println ( e.getMessage() );
			}
			
			System.out.println("*********************************************************************");
			System.out.println("Structure Updater Thread Finished" );
			System.out.println("*********************************************************************");
			// Set after the loop on both the normal and the exception path, so the waiting loop in
			// computeAlternative always sees it.
			mFinished = true;
		}
		
		
		Map<Long,Integer> rowMap = new HashMap<Long, Integer>();
		/**
		 * Loads the structure on the calling thread under mStoreRetreiveMutex, so reads do not
		 * overlap with the thread's locked section. It records the row index as current row − 1
		 * because loading advances the storage past the record.
		 */
		public IStructure loadObject(long structureId)
		{
			IStructure view = new Structure();
			synchronized( mStoreRetreiveMutex )
	        {
				view = (IStructure)mManager.loadObject( structureId, (DBFSerializable)view );
				rowMap  .put( structureId, ((DBFDataStorage)mManager).getCurrentRowIndex() - 1);
            }
		    return view;
        }

		public void setQuitOnFinishLast( boolean b )
		{
			mQuitOnFinishLast = b;
		}
		
		public boolean isFinished()
		{
			return mFinished;
		}
		
		/**
		 * The two locks are separate objects created with new, so the queue and the storage are
		 * guarded independently.
		 */
		private final Integer mQueueMutex = new Integer(0);
		private final Integer mStoreRetreiveMutex = new Integer(1);

		public void storeObject( IStructure results )
		{
			synchronized( mQueueMutex )
			{
				mQueue.add(results);
			}
		}
		
		private IStructure popObject()
		{
			synchronized( mQueueMutex )
			{
				return mQueue.poll();
			}
		}
		
		private void setLifeSimResultsManager( StructureDataStorage structureDataStorage )
		{
			mManager = structureDataStorage;
		}
	}
	
	/**
	 * Reads depth and water surface elevation of every damage record into a map, pausing while the
	 * map holds MAX_BUF_SIZE entries. Readers call removeValue to free space; on completion the
	 * map is emptied.
	 */
	private class StructureResultsReaderThread implements Runnable
	{
		private static final int DEPTH_OF_FLOODING = 0;
		private static final int WSE = 1;
		
		Map<Long,float[]> mDamageMap = new HashMap<Long,float[]>();
		
		StructDamageDataList mDamageList = null;
	
		boolean mFinished = false;
		
		/**
		 * Buffer limit in map entries; the loop sleeps 500 ms at a time while the count is at or
		 * above it.
		 */
		int MAX_BUF_SIZE = 1000000000;
        int mBufSize = 0;
		
		public void setStructureDamageDataList( StructDamageDataList sdl )
		{
			mDamageList = sdl;
		}
		
		private final Integer mMutex = new Integer(0);
		public void run()
		{
					
			int objectCount = mDamageList.getDataStorage().getObjectCount();
	        for ( int i = 0; i < objectCount && !mQuit; i++ )
	        {
				
				while ( mBufSize >= MAX_BUF_SIZE )
				{
					try
					{
						Thread.currentThread().sleep(500);
					}
					catch(Exception e)
					{
					}
				}
	        	
	        	StructDamage sd = mDamageList.getStructureDamageByRecordId(i);
	        	if (sd == null)
	        	{
	        		continue;
	        	}
				
	        	long structId = sd.getStructureId();
	        	
	        	float[] values = new float[2];
	        	values[DEPTH_OF_FLOODING] = sd.getDepth();
	        	values[WSE] = sd.getWse();

	        	synchronized( mMutex )
	        	{
	        		mDamageMap.put( structId, values );     
	        		mBufSize++;
	        	}
	        }
	        
	        mFinished = true;
	        mDamageMap.clear();
		}

		public boolean isFinished()
		{
			return mFinished;
		}

		public float getWaterSurfaceElevation( long structId )
		{
			return getValue( structId, WSE );
		}

		public float getDepthOfFlooding( long structId )
		{
			return getValue( structId, DEPTH_OF_FLOODING );
		}
		
		/**
		 * Returns negative infinity when the structure has no entry, the same marker
		 * getDepthOfFlooding uses for missing records.
		 */
		private float getValue(long structId, int valueId )
		{
			float[] values = null;
			synchronized( mMutex )
        	{
				values = mDamageMap.get( structId );
        	}
			if ( values == null )
				return Float.NEGATIVE_INFINITY;
			return values[valueId];
		}

		public void removeValue(long structId)
		{
			synchronized( mMutex )
        	{
				mDamageMap.remove(structId);
				mBufSize--;
        	}
		}
		
		boolean mQuit = false;
		private void setQuit( boolean b )
		{
			mQuit = b;
		}
	}
	
	/**
	 * Single consumer that moves queued per-structure results into the LifeSimResultsManager, so
	 * file writes happen off the compute thread.
	 */
	private class ResultsWriterThread implements Runnable
	{
		Queue<LifeSimModelResults> mQueue = new ConcurrentLinkedQueue<LifeSimModelResults>();
	    List<LifeSimOutputService> outputServiceList;
	    
	    private boolean mFinished = false;
		private boolean mQuitOnFinishLast = false;
		private LifeSimResultsManager mManager = null;

		public ResultsWriterThread()
		{
		}
		
		/**
		 * Stores records as they arrive and sleeps 500 ms when the queue is empty. It exits only
		 * when the queue is empty and quit was requested, so no queued record is dropped at
		 * shutdown.
		 */
		public void run()
		{
			while (true)
			{
				LifeSimModelResults results = popObject();
				if (results != null)
				{
					mManager.addStructureDamage(results);
				}
				else if (mQuitOnFinishLast)
				{
					System.out.println("*********************************************************************");
					System.out.println("Results Writer Thread Finished" );
					System.out.println("*********************************************************************");
					mFinished = true;
					return;
				}
				else
				{
					try
					{
						Thread.currentThread().sleep(500); 
					}
					catch(Exception e)
					{
					}
				}
			}
		}
		
		public void setQuitOnFinishLast( boolean b )
		{
			mQuitOnFinishLast = b;
		}
		
		public boolean isFinished()
		{
			return mFinished;
		}

		private final Integer mMutex = new Integer(0);

		public void storeObject( LifeSimModelResults results )
		{
			synchronized( mMutex )
			{
				mQueue.add(results);
			}
		}
		
		private LifeSimModelResults popObject()
		{
			synchronized( mMutex )
			{
				return mQueue.poll();
			}
		}
		
		private void setLifeSimResultsManager( LifeSimResultsManager lifeSimResultsList )
		{
			mManager = lifeSimResultsList;
		}
	}
	
	/**
	 * Adds two values, treating an invalid one as absent: (5, −∞) gives 5 and (−∞, 3) gives 3, and
	 * when both are invalid value2 is returned. Totals therefore never turn invalid because one
	 * structure has an undefined value.
	 */
	private double sumValues ( double value1, double value2 )
	{
		if ( RMAConst.isValidValue(value1) && RMAConst.isValidValue(value2) )
		{
			return (value1 + value2);
		}
		else if ( !RMAConst.isValidValue(value1) )
		{
			return value2;
		}
		else if ( !RMAConst.isValidValue(value2) )
		{
			return value1;
		}
		  
		return Double.NEGATIVE_INFINITY;
	}

	/**
	 * For grid maps, returns the sampled elevation only when the map supports a no-data value and
	 * the sample differs from it. Other maps are checked with Const.isDefined. -Float.MAX_VALUE
	 * marks an unusable elevation in both cases.
	 */
	private float findElevation( ElevationMap elevationMap, WorldPt wpt )
	{
		float elevation = elevationMap.getElevation(wpt);
		if ( elevationMap instanceof GridMap )
		{
			GridMap map = (GridMap)elevationMap;
			elevationMap.getNoDataValue();
			if ( map.supportsNoDataValue() && elevation != map.getNoDataValue() )
				return elevation;
			else
				return -Float.MAX_VALUE;
		}
		else if ( Const.isDefined(elevation) )
			return elevation;
		else
			return -Float.MAX_VALUE;
	}

	Map<String, Levee> mLeveeCache = new HashMap<String, Levee>();
	/**
	 * An empty or null name yields null without a lookup. A levee that is not found is cached as
	 * null, which reads back as a miss, so it is looked up again next time.
	 */
	private Levee loadLevee ( String leveeName )
	{
		if ( leveeName == null || leveeName.length() == 0 )
		{
			return null;
		}
		
		Levee levee = mLeveeCache.get( leveeName );
		if ( levee != null )
			return levee;
		
		CommonDataList dl = DataListLoader.getDataListLoader().getCommonDataList( Levee.class.getName() );
		levee = (Levee)dl.getObject(leveeName );
		mLeveeCache.put( leveeName, levee );
		
		return levee;
	}

	Map<Double,ImpactArea> mImpactAreaCache = new HashMap<Double,ImpactArea>();
	Map<Long,OccupancyType> mOccupancyTypeCache = new HashMap<Long,OccupancyType>();

	/**
	 * Occupancy types are cached by id; a null lookup is stored but reads back as a miss, so a
	 * missing type is looked up again each time.
	 */
	private OccupancyType loadOccupancyType ( long occTypeId )
	{
		OccupancyType dc = mOccupancyTypeCache.get( occTypeId );
		if (dc!=null)
		{
			return dc;
		}
		
		CommonDataList dl = DataListLoader.getDataListLoader().getCommonDataList( OccupancyType.class.getName() );
		dc = (OccupancyType)dl.getObject(occTypeId );
		mOccupancyTypeCache.put( occTypeId, dc );
		
		return dc;
	}
	
	StreamAlignmentIfc mStreamAlignment = null;
	/**
	 * Takes the first stream alignment manager of the current project and keeps it once found;
	 * while none exists, each call looks again.
	 */
	public StreamAlignmentIfc getStreamAlignment()
	{
		if ( mStreamAlignment == null )
		{
			List l = Project.getCurrentProject().getManagerListForType(StreamAlignmentContainer.class);
			if ( l.size() > 0 )
				mStreamAlignment = (StreamAlignmentIfc)l.get(0);
		}
		
		return mStreamAlignment;
	}

	/**
	 * Uses insertion points in the sorted ascending station list to collect stations from the
	 * downstream value (inclusive) up to the upstream value (exclusive). For example, with [100,
	 * 200, 300, 400], upstream 350 and downstream 150, the insertion points are 3 and 1, so 300
	 * and 200 are returned. The result is then re-sorted by RMASort.quickSort with its false flag.
	 */
	private List<Double> findCrossSectionStationsBetweenStations(String streamName, double upstreamStation, double downStreamStations)
	{
	        List<Double> filteredStationList = new ArrayList<Double>();
	        List<Double> unFilteredStationList = STREAMNAME_CROSS_SECTION_STATIONS_MAP.get(streamName);
	        
	        int upStreamInsertPt = Collections.binarySearch( unFilteredStationList, new Double(upstreamStation));
	        if ( upStreamInsertPt < 0 )
	            upStreamInsertPt = -upStreamInsertPt - 1;
	
	        int downStreamInsertPt = Collections.binarySearch( unFilteredStationList, new Double(downStreamStations));
	        if ( downStreamInsertPt < 0 )
	            downStreamInsertPt = -downStreamInsertPt - 1;
	        
	        for ( int i = upStreamInsertPt-1; i >= downStreamInsertPt && i >= 0 && i < unFilteredStationList.size(); i--  )
	        {
	            filteredStationList.add( unFilteredStationList.get(i) );
	        }
	        
	        RMASort.quickSort( filteredStationList, false );
	        return filteredStationList;
	}

	/**
	 * Appended to a fatality description to key its companion probability realization in
	 * _mcInputVarMap.
	 */
	public static final String PROBABILITY = ":Probablility";
	public static final String MC_PartC_ITER = "ITERATION-";
	public static final String MC_PartD_INPUT = "MC INPUT";
	/**
	 * The fatality keys are MC_PartE_FA plus a zone name, for example MC_PartE_FA + MC_FA_ChZ; the
	 * same text is the DSS E part.
	 */
	public static final String MC_PartE_FA = "Fatality Rate:";
	public static final String MC_FA_ChZ = "Chance Zone";
	public static final String MC_FA_CoZ = "Compromized Zone";
	public static final String MC_FA_SfZ = "Safe Zone";
	/**
	 * Mobilization realizations are keyed as "<impact area name>:" + MC_PartE_MB.
	 */
	public static final String MC_PartE_MB = "Mobilization Function";
	public static final String MC_PartE_WT = "Warning Time:";
	public static final String MC_WT_AS = "All Structures";
	public static final String MC_WT_IA = "Impact Area";
	public static final String MC_WT_IS = "Individual Structure";
	public static final String MC_WT_WR = "Warning Region";
	/**
	 * Input realizations by key; entries can be null when a variable has no uncertainty, and the
	 * readers skip nulls.
	 */
	Map<String,MCInputVarRealizations> _mcInputVarMap;

	/**
	 * Initialises input, convergence and output realizations in that order; the first failure
	 * stops the rest and fails the prepare step.
	 */
	private boolean initMCVariables(FiaAlternative alternative, String dssFile, double seed)
	{
		if (!initMCInputVariableIterator(alternative,dssFile,seed))
			return false;
		
		if (!initMCConvVariableIterator(alternative,dssFile))
			return false;
		
		if (!initMCOutputVariableIterator(alternative,dssFile))
			return false;
		
		return true;
	}
	
	/**
	 * Creates two realizations per fatality zone, a probability variate and the rate it maps to,
	 * and one mobilization realization per impact area of the project. The map is rebuilt on every
	 * call, so realizations never carry over between alternatives.
	 */
	private boolean initMCInputVariableIterator(FiaAlternative alternative, String dssFile, double seed)
	{
		String description;
		String altName = alternative.getName();
		FiaProject project = (FiaProject)alternative.getProject();

		_mcInputVarMap = new HashMap<String,MCInputVarRealizations>();
	
		FatalityRates fr = FatalityRates.getInstance();
		if (fr != null)
		{
			description = MC_PartE_FA + MC_FA_ChZ;
			Function frf = fr.getChanceZoneFunction();
			_mcInputVarMap.put( description, initMCFatalityRate(dssFile,frf,altName,description, seed) );
			_mcInputVarMap.put( description+PROBABILITY, initMCFatalityRate(dssFile,frf,altName,description+PROBABILITY, seed) );
			
			frf = fr.getCompromisedZoneFunction();
			description = MC_PartE_FA + MC_FA_CoZ;
			_mcInputVarMap.put( description, initMCFatalityRate(dssFile,frf,altName,description, seed) );
			_mcInputVarMap.put( description+PROBABILITY, initMCFatalityRate(dssFile,frf,altName,description+PROBABILITY, seed) );

			frf = fr.getSafeZoneFunction();
			description = MC_PartE_FA + MC_FA_SfZ;
			_mcInputVarMap.put( description, initMCFatalityRate(dssFile,frf,altName,description, seed) );
			_mcInputVarMap.put( description+PROBABILITY, initMCFatalityRate(dssFile,frf,altName,description+PROBABILITY, seed) );
            
		}
		
		ImpactAreaManager iaManager = (ImpactAreaManager)project.getCommonDataList(ImpactArea.class.getName());
		Object []ias = iaManager.getObjectArray(); 
		int numIas = ias == null ? 0 : ias.length;
		for (int idx=0; idx<numIas; idx++)
		{
			ImpactArea ia = (ImpactArea)( ias[idx] );
			String iaName = ia.getName();
			
			description = MC_PartE_MB;
			_mcInputVarMap.put(iaName+":"+description,initMCMobilizFunction(ia,dssFile,altName,iaName,description, seed));
		}
		return true;
	}

	/**
	 * Returns null when there is no impact area, the model has no mobilization function for it, or
	 * its error distribution is "None"; null entries are skipped when sampling.
	 */
	private MCInputVarRealizations initMCMobilizFunction(ImpactArea ia, String dssFile, String altName, String iaName, String description, double seed)
	{
		if (ia == null)
			return null;
		
		MobilizationFunction mf = mLifeSimModel.getMobilizationFunction(iaName);
		if (mf == null)
			return null;
		
		String type = mf.getErrorDistributionType();
    if ("None".equals(type))
        return null;

		int paramId = -1;
   	return initMCInputVar(dssFile,iaName,paramId,description,altName, seed);
	}

	/**
	 * Returns null when the zone has no fatality function. Fatality variables use an empty B part,
	 * so their DSS paths differ only in the E part.
	 */
	private MCInputVarRealizations initMCFatalityRate(String dssFile, Function frf, String altName, String description, double seed)
	{
		if (frf == null)
			return null;
		
		int paramId = -1;
   	return initMCInputVar(dssFile,"",paramId,description,altName, seed);
	}
	
	/**
	 * Returns null when the name or time source is missing; otherwise the DSS B part is the given
	 * name.
	 */
	private MCInputVarRealizations initMCWarningTime(TimeInterface timeInt, String dssFile, String altName, String name, String description, double seed)
	{
		if (name == null || timeInt == null)
			return null;

		int paramId = -1;
   	return initMCInputVar(dssFile,name,paramId,description,altName, seed);
	}

	public static final String MC_PartB_LL = "Life Loss";
	public static final String MC_PartD_CONV = "MC CONV";
	public static final String MC_PartE_LL = "Life Loss";
	private static final String MC_PartD_OUTPUT = "MC OUTPUT";
	public static final String MC_PartE_LOL_DAY_U65 = "Life Loss Day Under 65";

	/**
	 * DSS path parts: A is the simulation name, B the given part, C "ITERATION-" plus the
	 * parameter string, D "MC OUTPUT", E the description and F the alternative. The table type is
	 * 2 for seeded runs and 1 otherwise, and the save policy throttles writes.
	 */
	private MCOutputVarRealizations initMCOutputVar(String dssFile, String bPart, int paramId, String description, String altName, double confidence, double relTolerance)
	{
		DSSPathname path = new DSSPathname();
		path.setAPart(m_simulation.getName());
		path.setBPart(bPart);
		path.setCPart(MC_PartC_ITER+Parameter.getParamString(paramId));
		int unitSystem = m_simulation.getProject().getUnitSystem();
		String units = Parameter.getUnitsStringForSystem(paramId, unitSystem);
		path.setDPart(MC_PartD_OUTPUT);
		path.setEPart(description);
		path.setFPart(altName);
		DSSIdentifier dssId = new DSSIdentifier(dssFile, path.getPathname());
		dssId.setType("");
		dssId.setUnits(units);
		
		boolean isSeeded = m_simulation.isSeededCompute();
		int tableType = 1;
		if (isSeeded)
			tableType = 2;
		
		MCOutputVarRealizations var = new MCOutputVarRealizations(altName + ":" + bPart + ":" + description, dssId, tableType, false, false, "", 0.0, false, confidence, relTolerance);
		var.setSavePolicy(new SavePolicy());
		return var;
	}
	
	/**
	 * Same DSS path layout as the output variables but with D set to "MC INPUT"; the seed is
	 * passed to the realization so draws can be reproduced.
	 */
	private MCInputVarRealizations initMCInputVar(String dssFile, String bPart, int paramId, String description, String altName, double seed)
	{
		DSSPathname path = new DSSPathname();
		path.setAPart(m_simulation.getName());
		path.setBPart(bPart);
		path.setCPart(MC_PartC_ITER+Parameter.getParamString(paramId));
		int unitSystem = m_simulation.getProject().getUnitSystem();
		String units = Parameter.getUnitsStringForSystem(paramId, unitSystem);
		path.setDPart(MC_PartD_INPUT);
		path.setEPart(description);
		path.setFPart(altName);
		DSSIdentifier dssId = new DSSIdentifier(dssFile, path.getPathname());
		dssId.setType("");
		dssId.setUnits(units);

		boolean isSeeded = m_simulation.isSeededCompute();
		int tableType = 1;
		if (isSeeded)
			tableType = 2;
		MCInputVarRealizations var = new MCInputVarRealizations(altName + ":" + bPart + ":" + description, dssId, tableType, false, seed);
		var.setSavePolicy(new SavePolicy());
		return var;
	}
	
	/**
	 * Draws this iteration's samples. Seeded runs always draw realization 1, so every iteration
	 * reuses the same variates. Each fatality rate comes from its zone function evaluated at the
	 * probability variate: for example, a probability variate of 0.3 gives a rate of frf(0.3).
	 * Returns false only when no input map exists.
	 */
	private boolean randomizeMCInputVars( FiaAlternative alternative, int iter, boolean isSeeded )
	{
		String description;
		int frmRealizIter = iter;
		if (isSeeded)
			frmRealizIter = 1;

		if (_mcInputVarMap == null)
			return false;

		FiaProject project = (FiaProject)alternative.getProject();
		
		MCInputVarRealizations inputVarIter;
		MCInputVarRealizations inputVarIterP;
	
		FatalityRates fr = FatalityRates.getInstance();
		if (fr != null)
		{
			description = MC_PartE_FA + MC_FA_ChZ;
	    inputVarIter = _mcInputVarMap.get( description );
    	inputVarIterP = _mcInputVarMap.get( description+PROBABILITY );
	    if (inputVarIter != null)
			{
	    	Function frf = fr.getChanceZoneFunction();
	    	// The probability variate is drawn first because the rate's drawn variate is replaced
	    	// with the function value at that probability.
	    	inputVarIterP.generateVariate(frmRealizIter);
	      inputVarIter.generateVariate(frmRealizIter);
	      inputVarIter.setVariate( frf.getValue( inputVarIterP.getVariate()) );
	      inputVarIter.saveVariate();
	    	inputVarIterP.saveVariate();
			}
			
			description = MC_PartE_FA + MC_FA_CoZ;
	    inputVarIter = _mcInputVarMap.get( description );
    	inputVarIterP = _mcInputVarMap.get( description+PROBABILITY );
	    if (inputVarIter != null)
			{
	    	Function frf = fr.getCompromisedZoneFunction();
	    	inputVarIterP.generateVariate(frmRealizIter);
	      inputVarIter.generateVariate(frmRealizIter);
	      inputVarIter.setVariate( frf.getValue( inputVarIterP.getVariate()) );
	      inputVarIter.saveVariate();
	    	inputVarIterP.saveVariate();
			}

			description = MC_PartE_FA + MC_FA_SfZ;
	    inputVarIter = _mcInputVarMap.get( description );
    	inputVarIterP = _mcInputVarMap.get( description+PROBABILITY );
	    if (inputVarIter != null)
			{
	    	Function frf = fr.getSafeZoneFunction();
	    	inputVarIterP.generateVariate(frmRealizIter);
	      inputVarIter.generateVariate(frmRealizIter);
	      inputVarIter.setVariate( frf.getValue( inputVarIterP.getVariate()) );
	      inputVarIter.saveVariate();
	    	inputVarIterP.saveVariate();
			}
		}
			
		ImpactAreaManager iaManager = (ImpactAreaManager)project.getCommonDataList(ImpactArea.class.getName());
		Object []ias = iaManager.getObjectArray(); 
		int numIas = ias == null ? 0 : ias.length;
		for (int idx=0; idx<numIas; idx++)
		{
			ImpactArea ia = (ImpactArea)( ias[idx] );
			String iaName = ia.getName();

			description = MC_PartE_MB;
    	inputVarIter = _mcInputVarMap.get(iaName+":"+description);
	    if (inputVarIter != null)
			{
	      // Mobilization samples are drawn per impact area and read later through getMCIARandom.
	      inputVarIter.generateVariate(frmRealizIter);
	      inputVarIter.saveVariate();
			}
		}
		return true;
	}
	
	/**
	 * Returns this iteration's mobilization sample for the area, or -Float.MAX_VALUE when none
	 * exists; combineFunctions then falls back to the unsampled curve.
	 */
	private double getMCIARandom(FiaAlternative alternative, String iaName, String description)
  {
  	if (_mcInputVarMap == null)
  		return -Float.MAX_VALUE;
  	
    MCInputVarRealizations inputVarIter = _mcInputVarMap.get( iaName+":"+description );
    if (inputVarIter == null)
    	return -Float.MAX_VALUE;
    
    return inputVarIter.getVariate();
  }

	/**
	 * Returns this iteration's fatality-rate sample, or -Float.MAX_VALUE when none exists, in
	 * which case the structure loop uses the parameter rate.
	 */
	private double getMCFARandom(FiaAlternative alternative, String description)
  {
  	if (_mcInputVarMap == null)
  		return -Float.MAX_VALUE;
  	
    MCInputVarRealizations inputVarIter = _mcInputVarMap.get( description );
    if (inputVarIter == null)
    	return -Float.MAX_VALUE;
    
    return inputVarIter.getVariate();
  }

	/**
	 * Integer counterpart for warning-time samples, with Integer.MIN_VALUE meaning no sample.
	 */
	private int getMCWTRandom(FiaAlternative alternative, String weName, String description)
  {
  	if (_mcInputVarMap == null)
  		return Integer.MIN_VALUE;
  	
    MCInputVarRealizations inputVarIter = _mcInputVarMap.get( weName+":"+description );
    if (inputVarIter == null)
    	return Integer.MIN_VALUE;
    
    return (int)inputVarIter.getVariate();
  }

	Map<String,MCOutputVarRealizations> _mcOutputVarMap;
	
	/**
	 * Creates "Total" output variables for every TimeOfDay and both age groups, keyed exactly like
	 * TOTAL_RESULTS_MAP, so computeConvVars can pair them by key.
	 */
	private boolean initMCOutputVariableIterator(FiaAlternative alternative, String dssFile)
	{
		String altName = alternative.getName();
		_mcOutputVarMap = new HashMap<String,MCOutputVarRealizations>();
		
    MCOutputVarRealizations initMCOutputVar;
    
    TimeOfDay[] values = TimeOfDay.values();

     for ( int ll = 0; ll < values.length; ll++ )
     {
         TimeOfDay tod = values[ll];
			 
         String key = LifeSimTotalResultsManager.createResultsNameKey("Total", tod, LifeSimTotalResultsManager.UNDER_65 );
         initMCOutputVar = initMCOutputVar(dssFile,MC_PartB_LL,-1,key,altName,m_simulation.getMCLifeLossConfidence(),m_simulation.getMCTotDamageRelTolerance());
    		_mcOutputVarMap.put( key, initMCOutputVar );

         key = LifeSimTotalResultsManager.createResultsNameKey("Total", tod, LifeSimTotalResultsManager.OVER_65 );
         initMCOutputVar = initMCOutputVar(dssFile,MC_PartB_LL,-1,key,altName,m_simulation.getMCLifeLossConfidence(),m_simulation.getMCTotDamageRelTolerance());
    		_mcOutputVarMap.put( key, initMCOutputVar );
     }
     
     return true;
	}

	Map<String,MCConvVarRealizations> _mcConvVarMap;
	
	/**
	 * Life loss is the only convergence variable, keyed by MC_PartE_LL.
	 */
	private boolean initMCConvVariableIterator(FiaAlternative alternative, String dssFile)
	{
		String altName = alternative.getName();
		_mcConvVarMap = new HashMap<String,MCConvVarRealizations>();
					
    MCConvVarRealizations initMCOutputVar;
    
        String key = MC_PartE_LL;

        initMCOutputVar = initMCConvVar(dssFile,MC_PartB_LL,-1,key,altName,m_simulation.getMCTotDamageConfidence(),m_simulation.getMCTotDamageRelTolerance());
   		_mcConvVarMap.put( key, initMCOutputVar );

    return true;
	}

	/**
	 * Same DSS path layout with D set to "MC CONV", plus the confidence and relative tolerance
	 * that decide convergence.
	 */
	private MCConvVarRealizations initMCConvVar(String dssFile, String bPart, int paramId, String description, String altName, double confidence, double relTolerance)
	{
		DSSPathname path = new DSSPathname();
		path.setAPart(m_simulation.getName());
		path.setBPart(bPart);
		path.setCPart(MC_PartC_ITER+Parameter.getParamString(paramId));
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
		if (isSeeded)
			tableType = 2;
		
		MCConvVarRealizations var = new MCConvVarRealizations(altName + ":" + bPart + ":" + description, dssId, tableType, false, confidence, relTolerance);
		var.setSavePolicy(new SavePolicy());
		return var;
	}
	
	/**
	 * Records the iteration's total life loss when life-loss convergence is enabled. It also
	 * records each "Total" key's loss of life for the times of day evaluated in this run; keys
	 * with no totals entry are skipped.
	 */
	private boolean computeConvVars(int iter)
	{
		if (_mcConvVarMap == null)
			return false;

		String description;
		MCConvVarRealizations convVarIter;
    LifeSimTotalResults r;
    
		if (m_simulation.isMCConvLifeLoss())
		{
			description = MC_PartE_LL;
	    convVarIter = _mcConvVarMap.get( description );
	    if (convVarIter != null)
			{
	    	convVarIter.setRealization( iter );
	      convVarIter.setVariate( _totalLifeLoss );
	      convVarIter.saveVariate();
			}
		}

		TimeOfDay[] values = TimeOfDay.values();
		MCOutputVarRealizations outputVar;
    
    int [] ageGroup = new int[]{LifeSimTotalResultsManager.OVER_65,LifeSimTotalResultsManager.UNDER_65};
     
     for (int agIdx = 0; agIdx < ageGroup.length; agIdx++  )
     {
         int ageGroupIndex = ageGroup[agIdx];
         for ( int ll = 0; ll < values.length; ll++ )
         {
             TimeOfDay tod = values[ll];
             
             String key = LifeSimTotalResultsManager.createResultsNameKey("Total", tod, ageGroupIndex );

             outputVar = _mcOutputVarMap.get( key );
             r = TOTAL_RESULTS_MAP.get( key );
             if (outputVar != null && r != null)
             {
			 	 	    	 outputVar.setRealization( iter );
			           outputVar.setVariate( r.getTotalLossOfLife() );
			           outputVar.saveVariate();
             }
         }
     }
    return true;
	}

	/**
	 * Reports converged when no convergence variables exist or life-loss convergence is off;
	 * otherwise it defers to the life-loss realization.
	 */
	public boolean convergedMC()
	{
		boolean converged = true;
		
		if (_mcConvVarMap == null)
			return converged;

		String description;
		MCConvVarRealizations convVarIter;
    
		if (m_simulation.isMCConvLifeLoss())
		{
			description = MC_PartE_LL;
	    convVarIter = _mcConvVarMap.get( description );
	    if (convVarIter != null)
	    	converged &= convVarIter.hasConverged();
		}
		return converged;
	}
	
	/**
	 * Allows saving on the first call and every 1,500th call after it: calls 0, 1500, 3000 and so
	 * on return true.
	 */
	private class SavePolicy implements MCVarSavePolicy
	{
		int count = 0;
		final int MAX_COUNT = 1500;
		
		public boolean canSave()
		{
		    return count++ % MAX_COUNT == 0;
		}
	}

	/**
	 * Flushes buffered variates of every non-null realization. It reads all three maps, so it
	 * depends on initMCVariables having run for this alternative.
	 */
	private void flushMCVars()
	{
    Collection<MCInputVarRealizations> values = _mcInputVarMap.values();
    for( MCInputVarRealizations inputVar : values )
    {
    	if (inputVar == null)
    		continue;
    	
    	inputVar.flushVariate();
    }

    Collection<MCConvVarRealizations> conValues = _mcConvVarMap.values();
    for( MCConvVarRealizations var : conValues )
    {
    	if (var == null)
    		continue;
    	
    	var.flushVariate();
    }

    Collection<MCOutputVarRealizations> outValues = _mcOutputVarMap.values();
    for( MCOutputVarRealizations var : outValues )
    {
    	if (var == null)
    		continue;
    	
    	var.flushVariate();
    }
	}
}
