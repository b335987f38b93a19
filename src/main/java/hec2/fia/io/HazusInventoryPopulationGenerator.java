/*
 * Distributes census block population from a Hazus database over the inventory's structures,
 * writing day and night, over-65 and under-65 counts onto each one. run checks the database file,
 * the census block shapefile and the connection, then assigns each structure to the first census
 * block polygon, in shapefile order, that contains its location. For each block that received
 * structures it queries total and over-65 population, gets residential day and night population
 * from a HazusLifeSimPopulationGenerator, and splits it by the household units of each structure's
 * occupancy type. Errors collect in mErrorBuffer and go out through fireGeneratorFinished, which
 * runs from the finally block even after an early return.
 */
package hec2.fia.io;

import hec.map.WorldPt;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeObject;
import hec.map.aishape.Field;

import hec2.fia.model.IStructure;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.OccupancyTypeManager;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

/**
 * The HazusInventoryPopulationGenerator calculates the day/night and over/under 65
 * population for the structures in the inventory.  It takes a map of the 
 * region's census blocks and a hazus file as input.  The hazus file is used to 
 * specify the population in each census block.
 */

public class HazusInventoryPopulationGenerator extends HazusGenerator  {
    
    /**
     * Alias given to the selected column in both population queries, so a single getString call
     * reads the result of either one.
     */
    private static final String TOTAL_POPULATION_COLUMN = "TotalPopulation";
    private static final Logger LOGGER = Logger.getLogger( HazusInventoryPopulationGenerator.class.getName() );

	/**
	 * Using the Census Block shapefile, identify the column index
	 * which contains the census block identifier. */
    private int findCensusBlockId() {
        // Matches the descriptor's text case-insensitively and stops at the first hit; -1 remains
        // the result when nothing matches, which run reports as a missing column and then stops.
        List fieldDescriptors = mCensusBlockFile.getFieldDescriptors();
        int censusBlockFieldIdx = -1;
        for (int i = 0; i < fieldDescriptors.size(); i++) {
            AiShapeFieldDescriptor fd = (AiShapeFieldDescriptor) fieldDescriptors.get(i);
            if (fd.toString().equalsIgnoreCase("CensusBloc")) {
                censusBlockFieldIdx = i;
                break;
            }
        }
        return censusBlockFieldIdx;
    }
    
    
    /**
     * Source of OccupancyType objects for loadOccupancyType; it must be set before run, because a
     * cache miss dereferences it.
     */
    OccupancyTypeManager mOccupancyTypeManager = null;
    public void setOccupancyTypeManager( OccupancyTypeManager occTypeManager){
    	mOccupancyTypeManager = occTypeManager;
    }
    Map<Long,OccupancyType> mOccupancyTypeCache = new HashMap<>();
	/**
	 * Returns the type from mOccupancyTypeCache when present, otherwise fetches it from
	 * mOccupancyTypeManager and stores it. run looks up each structure's type twice, once when
	 * totalling households and once when assigning population, so the second lookup is normally a
	 * cache hit. A null result makes run leave the structure out of the household totals and skip
	 * its household-based figures.
	 */
	private OccupancyType loadOccupancyType(long occTypeId) {
        OccupancyType dc = mOccupancyTypeCache.get(occTypeId);
        if (dc!=null)
            return dc;
        dc = (OccupancyType) mOccupancyTypeManager.getObject(occTypeId);
        mOccupancyTypeCache.put(occTypeId, dc);
        return dc;
	}
	
    /** 
     * Query used to retrieve total population and population over 65
     * from a census block. */
    MessageFormat TOTAL_POPULATION_QUERY = new MessageFormat("select hzDemographicsB.Population as " + TOTAL_POPULATION_COLUMN + " FROM hzDemographicsB WHERE hzDemographicsB.CensusBlock=''{0}''");
    /**
     * Same shape as TOTAL_POPULATION_QUERY, but it sums the male and female over-65 columns. In
     * both patterns the doubled apostrophes are MessageFormat's escape for one literal quote, so
     * {0} lands inside a quoted SQL string.
     */
    MessageFormat POPULATION_OVER_65 = new MessageFormat("select (hzDemographicsB.MaleOver65 + hzDemographicsB.FemaleOver65) as " + TOTAL_POPULATION_COLUMN + " FROM hzDemographicsB WHERE hzDemographicsB.CensusBlock=''{0}''");

	@Override
	public void run() {        
        try {
        	// Clears messages from a previous run so that only this run's errors are reported.
        	mErrorBuffer.setLength(0);
        	if (mHazusFile==null || !new File(mHazusFile).exists()) {
        		mErrorBuffer.append(ERROR_FORMAT.format(new String[]{"The specified Hazus database file (" + mHazusFile + ") does not exist.\n"}));
        		return;
        	}
        	if (mCensusBlockFile==null) {
        		mErrorBuffer.append(ERROR_FORMAT.format(new String[]{"The census block shapefile has not been defined.  The population generator is being terminated.\n"}));
        		return;
        	}
        	Connection con = createConnection(mHazusFile);
        	if (con==null) {
        		mErrorBuffer.append(ERROR_FORMAT.format(new String[]{"Unable to create connection to the specified Hazus database file (" + mHazusFile + ").\n"}));
        		return;
        	}
            // One statement is reused for both population queries of every block and is also
            // passed to computeDayNightPopulation.
            Statement s = con.createStatement();
            
            int censusBlockFieldIdx = findCensusBlockId();
            if (censusBlockFieldIdx == -1) {
                mErrorBuffer.append(ERROR_FORMAT.format(new String[]{"Could not find column \"CensusBloc\" in Census Block shapefile."}));
                return;
            }
            
            int NUM_STRUCTS = _inventory.getNumStructures();

            //Initialize progress bar information.
            List shapes = mCensusBlockFile.getShapes();
            if (_progressMonitor!=null) {
                _progressMonitor.setMinimum( 0 );
                // The maximum covers the sorting stage, which reports structure indices up to
                // NUM_STRUCTS, and the block stage, which reports NUM_STRUCTS plus the block
                // index, with 20 to spare. For example, 1000 structures and 50 blocks give 1070.
                _progressMonitor.setMaximum( shapes!=null ? shapes.size()+20+NUM_STRUCTS : 0);
                _progressMonitor.setMillisToDecideToPopup( 0 );
                _progressMonitor.setMillisToPopup(0);
            }
            
            //Sort all of the structures based on which census block they reside in.
            //That way we only have to perform the calculations once for any given census block.
            WorldPt wPt = new WorldPt();
            // Maps each polygon to the structures inside it. A list is created for every polygon
            // tested, so polygons holding no structures end up with empty lists, which the second
            // loop skips.
            Map<AiShapeObject, List<IStructure>> SHAPE_TO_STRUCTURE = new HashMap<>();
            int progress = 0;
            if (_progressMonitor!=null) {
                progress=10;
                _progressMonitor.setProgress(progress);
                _progressMonitor.setNote("Sorting structures by Census Block");
            }
            MessageFormat SORTING_MESSAGE = new MessageFormat("{0} of {1} structures sorted by census block.");
            MessageFormat CENSUS_BLOCK_MESSAGE = new MessageFormat("{0} of {1} census blocks processed.");
            for (int i=0; i<NUM_STRUCTS; i++) {
                if (i!=0 && i % 100 == 0 && _progressMonitor!=null) {
                    _progressMonitor.setNote(SORTING_MESSAGE.format(new String[]{Integer.toString(i), Integer.toString(NUM_STRUCTS)}));
                    _progressMonitor.setProgress(i);
                }
                IStructure iStruct = _inventory.getStructureAt( i );
                wPt.e = iStruct.getEasting();
                wPt.n = iStruct.getNorthing();
                
                for (int j=0; j<shapes.size(); j++) {
                    AiShapeObject shape = (AiShapeObject) shapes.get(j);
                    List<IStructure> structureList = SHAPE_TO_STRUCTURE.get(shape);
                    if (structureList==null) {
                        structureList = new ArrayList<>();
                        SHAPE_TO_STRUCTURE.put(shape, structureList);
                    }
                    
                    // The extent test is a cheap bounding-box filter applied before the exact
                    // polygon test. The break keeps a structure in only the first polygon that
                    // contains it, and a structure inside no polygon gets no population at all.
                    if (shape.getExtent().contains(wPt) && shape.contains(0.0, wPt)) {
                        structureList.add(iStruct);
                        break;
                    }
                }
            }
            if (_progressMonitor!=null) {
                _progressMonitor.setProgress(NUM_STRUCTS);
                _progressMonitor.setNote("Finished sorting structures by census block");
            }
            
            //Now that the structures have been sorted into lists based on which census block they reside in,
            //we go through each list and distribute the census block population over its structures.
            HazusLifeSimPopulationGenerator hazusLifeSimGenerator = new HazusLifeSimPopulationGenerator();
            // Hands the map set through setOccupancyTypeMap to the helper that later answers
            // getHouseHoldCountByOccupancyType.
            hazusLifeSimGenerator.setHazusOccupancyTypeMap(mOccupancyTypeMap);

            int NUM_SHAPES = shapes.size();
            // Cancelling stops the loop between blocks, and structures already saved keep their
            // new values. Progress in this stage continues from NUM_STRUCTS, where the sorting
            // stage ended.
            for (int j=0; j<NUM_SHAPES && (_progressMonitor==null || !_progressMonitor.isCanceled()); j++) {
            	if (j!=0 && j % 100 == 0 && _progressMonitor!=null) {
            		_progressMonitor.setNote(CENSUS_BLOCK_MESSAGE.format(new String[]{Integer.toString(j), Integer.toString(NUM_SHAPES)}));
            		_progressMonitor.setProgress(NUM_STRUCTS+j);
            	}            		
                AiShapeObject shape = (AiShapeObject) shapes.get(j);
                List<IStructure> structureList = SHAPE_TO_STRUCTURE.get(shape);
                // Blocks with no structures get no queries, so none of their population is
                // distributed.
                if (structureList!=null && structureList.isEmpty()==false) {
                    Field cbField = shape.getAttribute().getField( censusBlockFieldIdx);
                    String CB_FIELD_NAME = cbField.toString();
                    // Census block value escaped for use inside a quoted SQL literal.
                    String cbLiteral = CB_FIELD_NAME.replace("'", "''");
                    String query = TOTAL_POPULATION_QUERY.format( new String[]{cbLiteral});
                    s.execute(query);
                    
                    ResultSet rs = s.getResultSet();
                    double TOTAL_POPULATION = 0;
                    double TOTAL_POPULATION_65 = 0;
                    if (rs!=null) {
                    	// When the block has no row, the population stays 0. The value is read as
                    	// a string and parsed with RMAIO.parseDouble.
                    	if (rs.next())
                    		TOTAL_POPULATION = RMAIO.parseDouble(rs.getString(TOTAL_POPULATION_COLUMN));
                        rs.close();
                    }

                    query = this.POPULATION_OVER_65.format(new String[]{cbLiteral});
                    s.execute(query);
                    rs = s.getResultSet();
                    if (rs!=null) {
                    	if (rs.next())
                    		TOTAL_POPULATION_65 = RMAIO.parseDouble(rs.getString(TOTAL_POPULATION_COLUMN));
                        rs.close();
                    }
                    
                    int NUM_STRUCTS_IN_CB = structureList.size();

                    // Index 0 holds the day figure and index 1 the night figure, matching the 0/1
                    // argument passed to getHouseHoldCountByOccupancyType below.
                    double[] residentialPopulation = hazusLifeSimGenerator.computeDayNightPopulation( s, CB_FIELD_NAME);
                    
                    double totalHouseHoldsInCBDay = 0;
                    double totalHouseHoldsInCBNight = 0;
                    // Totals household units over the block's structures for day and for night. A
                    // negative count from the helper counts as one unit, and structures whose
                    // occupancy type is not found are left out of both totals.
                    for (int i=0; i<NUM_STRUCTS_IN_CB; i++) {
                    	IStructure iStruct = structureList.get(i);
                        OccupancyType ot = loadOccupancyType(iStruct.getOccupancyTypeID());
                        if (ot == null)
                            continue;
                        double value = -1;
                    	value = hazusLifeSimGenerator.getHouseHoldCountByOccupancyType(ot.getName(), 0);
                        if (value < 0)
                            value = 1;
                        totalHouseHoldsInCBDay+= value;
                    	value = hazusLifeSimGenerator.getHouseHoldCountByOccupancyType(ot.getName(), 1);
                        if (value < 0)
                            value = 1;
                        totalHouseHoldsInCBNight+= value;
                    }
                    
                    // Average people per household unit; for example, a day population of 30 over
                    // 12 units gives 2.5. A zero total yields 0 instead of dividing by zero.
                    double avgHSDay = totalHouseHoldsInCBDay != 0 ? residentialPopulation[0] / totalHouseHoldsInCBDay : 0;
                    double avgHSNight = totalHouseHoldsInCBNight != 0 ? residentialPopulation[1] / totalHouseHoldsInCBNight : 0;

                    double popStructDay = 1;
                    double popStructNight = 1;
                    
                    // Even per-structure shares of the block totals. NUM_STRUCTS_IN_CB is at least
                    // 1 here, because empty lists were skipped.
                    double avgPopulation = TOTAL_POPULATION / (double)NUM_STRUCTS_IN_CB;
                    double avgPopulationOver65 = TOTAL_POPULATION_65 / (double)NUM_STRUCTS_IN_CB;

    				double fractionalPop = 0.0;
    				double fractionalPopOver65 = 0.0;                    
                    for (int i=0; i<NUM_STRUCTS_IN_CB && (_progressMonitor==null || !_progressMonitor.isCanceled()); i++) {
                    	StringBuilder sb  = new StringBuilder();
                    	
	    				// Gives each structure the whole part of the average and carries the
	    				// fractional remainder, releasing one whole person whenever the remainder
	    				// reaches one, so the integer shares add up to the block total. For
	    				// example, 10 people over 4 structures (2.5 each) gives shares of 2, 3, 2
	    				// and 3.
	    				int sPopulation = (int) avgPopulation;
	    				int sPopulationOver65 = (int) avgPopulationOver65;
	    				fractionalPop += avgPopulation - sPopulation;
	    				fractionalPopOver65 += avgPopulationOver65 - sPopulationOver65;
	    				sPopulation += (int) fractionalPop;
	    				fractionalPop -= (int) fractionalPop;
	    				sPopulationOver65 += (int) fractionalPopOver65;
	    				fractionalPopOver65 -= (int) fractionalPopOver65;
	    				// Any remainder left at the last structure is rounded onto it, so a
	    				// leftover of 0.5 or more adds one person.
	    				if (i == NUM_STRUCTS_IN_CB - 1) {
		    				sPopulation += Math.round(fractionalPop);
		    				sPopulationOver65 += Math.round(fractionalPopOver65);	    					
	    				}
	    				
	    				IStructure iStruct = structureList.get(i);
	    				// These age-split values come from the even split. They stand only when
	    				// the structure's occupancy type cannot be loaded, because the branch
	    				// below overwrites all four.
	    				iStruct.setPopulationUnder65Day(sPopulation-avgPopulationOver65);
	    				iStruct.setPopulationUnder65Night(sPopulation-avgPopulationOver65);
	    				
	    				iStruct.setPopulationOver65Day(sPopulationOver65);
	    				iStruct.setPopulationOver65Night(sPopulationOver65);
                    	
                    	OccupancyType ot = loadOccupancyType(iStruct.getOccupancyTypeID());
                        // Household-based figures: people per unit times this structure's unit
                        // count, split by the block's over-65 fraction. For example, 2.5 people
                        // per unit, 2 day units, and a block of 100 people of whom 20 are over 65
                        // give 5 people by day: 1 over 65 and 4 under.
                        if (ot!=null) {
                        	double houseHoldUnitsDay = hazusLifeSimGenerator.getHouseHoldCountByOccupancyType(ot.getName(),0);
                        	double houseHoldUnitsNight = hazusLifeSimGenerator.getHouseHoldCountByOccupancyType(ot.getName(),1);
                        	
                        	// A count of exactly -1 is treated as one unit.
                        	if (houseHoldUnitsDay == -1)
                        		houseHoldUnitsDay = 1;
                        	if (houseHoldUnitsNight == -1)
                        		houseHoldUnitsNight = 1;
                        	
                        	popStructDay = avgHSDay * houseHoldUnitsDay;
                        	popStructNight = avgHSNight * houseHoldUnitsNight;
        		           
                            // A total population of zero gives an over-65 share of zero, so
                            // everyone is counted as under 65.
                            double over65Share = TOTAL_POPULATION != 0 ? TOTAL_POPULATION_65 / TOTAL_POPULATION : 0;
                            iStruct.setPopulationOver65Day(popStructDay * over65Share);
                            iStruct.setPopulationUnder65Day(popStructDay - popStructDay * over65Share);
                        	
                        	iStruct.setPopulationOver65Night(popStructNight * over65Share);
                        	iStruct.setPopulationUnder65Night(popStructNight - popStructNight * over65Share);
                        }

                        // Each structure is saved right after its values are set, whether or not
                        // the household figures applied.
                        iStruct.save();
                    }
                }
            }
            s.close();
            con.close();
        }
        catch (Exception e) {
        	// Any failure, including SQL errors, is recorded with its message and logged, and the
        	// finally block still runs.
        	mErrorBuffer.append(ERROR_FORMAT.format(new String[]{e.getMessage() + "\n"}));
			LOGGER.log(Level.SEVERE, e.getMessage(), e);
        }
        finally{
            // Moves the monitor to its maximum so the dialog finishes even after an early return
            // or a cancel.
            if (_progressMonitor!=null)
                _progressMonitor.setProgress( _progressMonitor.getMaximum() );
        	List errors = new ArrayList();
        	String errorMsgs = mErrorBuffer.toString();
        	if (errorMsgs.length() > 0)
        		errors.add(errorMsgs);
        	// Listeners receive an empty list when no message was recorded, or otherwise one entry
        	// holding all the accumulated messages.
        	fireGeneratorFinished(errors);
        }
	}

	
	/** Used for translating occupancy types between Occupancy Type Library
	 * Occupancy Types and Hazus Occupancy Types. */
	Map<String,String> mOccupancyTypeMap = null;
	/**
	 * Maps occupancy type names to Hazus occupancy types for the household-count helper that run
	 * creates; set it before calling run.
	 */
	public void setOccupancyTypeMap(Map<String,String> occupancyTypeMap){
		mOccupancyTypeMap = occupancyTypeMap; 
	}
}
