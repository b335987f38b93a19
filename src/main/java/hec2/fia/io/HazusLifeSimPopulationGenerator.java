/*
 * Estimates the day and night occupants of each structure from Hazus census-block tables read over
 * a JDBC connection, and splits each figure into over-65 and under-65 shares. run first finds
 * which census block polygon in the shapefile holds each structure's location. Then, for each
 * block, it derives people per household unit from the block's population totals and its weighted
 * building counts. Each structure gets that average times the household units of its occupancy
 * type, and the updated structure is queued to a background thread that saves it through the
 * StructureProvider. The structure provider and occupancy type manager are read by run, so they
 * need to be set first, and run reports collected error text through fireGeneratorFinished from a
 * finally block.
 */
package hec2.fia.io;

import hec.io.dbf.DBFHeader;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeObject;
import hec.map.aishape.Field;

import hec2.fia.model.OccupancyType;
import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.model.Structure;

import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.lang.RmaMath;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * run relies on inherited members that are not declared here: mHazusFile, mCensusBlockFile,
 * mErrorBuffer, ERROR_FORMAT, _progressMonitor and createConnection.
 */
public class HazusLifeSimPopulationGenerator extends HazusGenerator {
	protected static boolean DEBUG = false;

	/**
	 * These are indices into the two-element array returned by computeDayNightPopulation. They are
	 * also the selector passed to getHouseHoldCountByOccupancyType, which picks the day map only
	 * for DAY.
	 */
	protected static final int DAY = 0;
	protected static final int NIGHT = 1;
	String DAY_POPULATION_COL = "DayPopulation";
	String NIGHT_POPULATION_COL = "NightPopulation";
	
	/**
	 * Two quotes in a MessageFormat pattern produce one literal quote, so {2} lands inside a
	 * quoted SQL string. The day and night expressions fill {0} and {1} and are aliased to the two
	 * column names that computeDayNightPopulation reads back.
	 */
	private final MessageFormat TIME_DEPENDANT_POPULATION_QUERY = new MessageFormat(
			"select {0} as " + DAY_POPULATION_COL + ", {1} as " + NIGHT_POPULATION_COL 
			+ " from hzDemographicsB where CensusBlock=''{2}''");

	String TOTAL_HOUSEHOLDS_COL = "TotalHouseHolds";
	/**
	 * These are the alias names for the age-fraction column read back by
	 * getPercentStructurePopulation.
	 */
	public String TOTAL_POPULATION_OVER65 = "TotalPopOver65";
	public String TOTAL_POPULATION_UNDER65 = "TotalPopUnder65";
	
	/**
	 * Counts the household units in a census block. Each residential building count is multiplied
	 * by the same units per building as the RES entries of the maps below, so 4 RES3B buildings
	 * give 4 * 3.5 = 14 units. run adds the day or night nonresidential term before querying.
	 */
	static final String TOTAL_HOUSEHOLDS_IN_CB = "(hzBldgCountOccupB.RES1I + hzBldgCountOccupB.RES2I + (hzBldgCountOccupB.RES3AI * 2) + (hzBldgCountOccupB.RES3BI * 3.5)" +
	"   + (hzBldgCountOccupB.RES3CI * 7) + (hzBldgCountOccupB.RES3DI * 14.5)  + (hzBldgCountOccupB.RES3EI * 34.5) + " +
	"(hzBldgCountOccupB.RES3FI * 50) + (hzBldgCountOccupB.RES4I  * 50)    + (hzBldgCountOccupB.RES5I  * 50) + " +
	"(hzBldgCountOccupB.RES6I  * 50))";
	
	/**
	 * This is the night nonresidential term: commercial and education counts weigh 0.1 unit each
	 * and industrial counts weigh 1, matching the COM, EDU and IND night map values. For example,
	 * 10 COM and 2 IND buildings give 1 + 2 = 3 units.
	 */
	static final String TOTAL_HOUSEHOLD_IN_CB_NIGHT = "((hzBldgCountOccupB.COM1I +" +
	" hzBldgCountOccupB.COM2I + hzBldgCountOccupB.COM3I +  hzBldgCountOccupB.COM4I +" +
	" hzBldgCountOccupB.COM5I + hzBldgCountOccupB.COM6I +  hzBldgCountOccupB.COM7I + " +
	"hzBldgCountOccupB.COM8I + hzBldgCountOccupB.COM9I + hzBldgCountOccupB.COM10I)" +
	" * .1) +((hzBldgCountOccupB.IND1I + hzBldgCountOccupB.IND2I + hzBldgCountOccupB.IND3I +  " +
	"hzBldgCountOccupB.IND4I + hzBldgCountOccupB.IND5I + hzBldgCountOccupB.IND6I) * 1)" +
	" + ((hzBldgCountOccupB.EDU1I + hzBldgCountOccupB.EDU2I) * 0.1)";
	
	/**
	 * This is the day counterpart, with weights 2, 5 and 5 matching the day map, so the same 10
	 * COM and 2 IND buildings give 20 + 10 = 30 units. Block totals and per-structure units share
	 * one scale, so a block's per-structure populations add back to its total when its structures
	 * match these counts.
	 */
	static final String TOTAL_HOUSEHOLD_IN_CB_DAY = "((hzBldgCountOccupB.COM1I +" +
	" hzBldgCountOccupB.COM2I + hzBldgCountOccupB.COM3I +  hzBldgCountOccupB.COM4I +" +
	" hzBldgCountOccupB.COM5I + hzBldgCountOccupB.COM6I +  hzBldgCountOccupB.COM7I + " +
	"hzBldgCountOccupB.COM8I + hzBldgCountOccupB.COM9I + hzBldgCountOccupB.COM10I)" +
	" * 2) +((hzBldgCountOccupB.IND1I + hzBldgCountOccupB.IND2I + hzBldgCountOccupB.IND3I +  " +
	"hzBldgCountOccupB.IND4I + hzBldgCountOccupB.IND5I + hzBldgCountOccupB.IND6I) * 5)" +
	" + ((hzBldgCountOccupB.EDU1I + hzBldgCountOccupB.EDU2I) * 5)";
	
	
	/**
	 * Gives the fraction of the block's people under 65, from the male and female age columns, and
	 * it sums to 1 with PctCbPopOver65. run does not query this; it takes the under-65 share as 1
	 * minus the over-65 result.
	 */
	public static final String PctCbPopUnder65 = "((hzDemographicsB.MaleLess16 + hzDemographicsB.Male16to65) " +
	"+ (hzDemographicsB.FemaleLess16 + hzDemographicsB.Female16to65)) " +
	"/((hzDemographicsB.MaleLess16 + hzDemographicsB.Male16to65 + " +
	"hzDemographicsB.MaleOver65) + " +
	"(hzDemographicsB.FemaleLess16 + hzDemographicsB.Female16to65 +" +
	"\thzDemographicsB.FemaleOver65))";

	/**
	 * Gives the fraction over 65; for example, 30 of 200 people gives 0.15.
	 */
	public static final String PctCbPopOver65 = "((hzDemographicsB.MaleOver65 + hzDemographicsB.FemaleOver65)) / ((hzDemographicsB.MaleLess16 + " +
	"hzDemographicsB.Male16to65 + hzDemographicsB.MaleOver65) + " +
	"(hzDemographicsB.FemaleLess16 + hzDemographicsB.Female16to65 + " +
	"hzDemographicsB.FemaleOver65))";

	/**
	 * {0} takes a household expression and {1} the quoted block id, and the result is aliased to
	 * TOTAL_HOUSEHOLDS_COL, which getNumberHouseholds reads.
	 */
	private MessageFormat QUERY = new MessageFormat("select {0} as "+
	TOTAL_HOUSEHOLDS_COL +" from hzBldgCountOccupB where CensusBlock=''{1}''");
	/**
	 * In this form, {1} names the alias that getPercentStructurePopulation then reads from the
	 * result set.
	 */
	private MessageFormat QUERY2 = new MessageFormat("select {0} as {1} from hzDemographicsB where CensusBlock=''{2}''");
	
	/**
	 * These maps hold household units per building, keyed by exact RES subtype or by the COM, EDU
	 * and IND family. The values match the weights in the SQL constants above, so per-structure
	 * units and block totals agree.
	 */
	private final Map<String, Double> OCCUPANCY_TYPE_TO_HOUSEHOLD_DAY = new HashMap<String, Double>();
	private final Map<String, Double> OCCUPANCY_TYPE_TO_HOUSEHOLD_NIGHT = new HashMap<String, Double>();
	/**
	 * This optional name-to-key table is consulted before the prefix search. While it is null,
	 * only the prefix search is used.
	 */
	private Map<String, String> OCCUPANCY_TYPE_MAP = null;
	private final Map<String, String> DAMAGE_CATEGORY_MAP = new HashMap<String, String>();
	
	{
		// Populate OCCUPANCY_TYPE_TO_HOUSEHOLD
		OCCUPANCY_TYPE_TO_HOUSEHOLD_DAY.put("RES1",1.0d);
		OCCUPANCY_TYPE_TO_HOUSEHOLD_DAY.put("RES2",1.0d);
		OCCUPANCY_TYPE_TO_HOUSEHOLD_DAY.put("RES3A",2.0d);
		OCCUPANCY_TYPE_TO_HOUSEHOLD_DAY.put("RES3B",3.5d);
		OCCUPANCY_TYPE_TO_HOUSEHOLD_DAY.put("RES3C",7.0d);
		OCCUPANCY_TYPE_TO_HOUSEHOLD_DAY.put("RES3D",14.5d);
		OCCUPANCY_TYPE_TO_HOUSEHOLD_DAY.put("RES3E",34.5d);
		OCCUPANCY_TYPE_TO_HOUSEHOLD_DAY.put("RES3F",50.0d);
		OCCUPANCY_TYPE_TO_HOUSEHOLD_DAY.put("RES4",50.0d);
		OCCUPANCY_TYPE_TO_HOUSEHOLD_DAY.put("RES5",50.0d);
		OCCUPANCY_TYPE_TO_HOUSEHOLD_DAY.put("RES6",50.0d);
		OCCUPANCY_TYPE_TO_HOUSEHOLD_DAY.put("COM",2.0d);
		OCCUPANCY_TYPE_TO_HOUSEHOLD_DAY.put("EDU",5.0d);
		OCCUPANCY_TYPE_TO_HOUSEHOLD_DAY.put("IND",5.0d);
		
		// Populate OCCUPANCY_TYPE_TO_HOUSEHOLD
		OCCUPANCY_TYPE_TO_HOUSEHOLD_NIGHT.put("RES1",1.0d);
		OCCUPANCY_TYPE_TO_HOUSEHOLD_NIGHT.put("RES2",1.0d);
		OCCUPANCY_TYPE_TO_HOUSEHOLD_NIGHT.put("RES3A",2.0d);
		OCCUPANCY_TYPE_TO_HOUSEHOLD_NIGHT.put("RES3B",3.5d);
		OCCUPANCY_TYPE_TO_HOUSEHOLD_NIGHT.put("RES3C",7.0d);
		OCCUPANCY_TYPE_TO_HOUSEHOLD_NIGHT.put("RES3D",14.5d);
		OCCUPANCY_TYPE_TO_HOUSEHOLD_NIGHT.put("RES3E",34.5d);
		OCCUPANCY_TYPE_TO_HOUSEHOLD_NIGHT.put("RES3F",50d);
		OCCUPANCY_TYPE_TO_HOUSEHOLD_NIGHT.put("RES4",50d);
		OCCUPANCY_TYPE_TO_HOUSEHOLD_NIGHT.put("RES5",50d);
		OCCUPANCY_TYPE_TO_HOUSEHOLD_NIGHT.put("RES6",50d);
		OCCUPANCY_TYPE_TO_HOUSEHOLD_NIGHT.put("COM",.1d);
		OCCUPANCY_TYPE_TO_HOUSEHOLD_NIGHT.put("EDU",.1d);
		OCCUPANCY_TYPE_TO_HOUSEHOLD_NIGHT.put("IND",1.0d);
	}

	OccupancyTypeManager mOccupancyTypeManager = null;
	public void setOccupancyTypeManager(OccupancyTypeManager occTypeManager)
	{
		mOccupancyTypeManager = occTypeManager;
	}
	
	
	/**
	 * This provider supplies structure ids, locations and records. run reads from it on its own
	 * thread, while the loader thread saves through it.
	 */
	StructureProvider mStructureProvider = null;
	public void setStructureManager(StructureProvider structureProvider)
	{
		mStructureProvider = structureProvider;
	}
	
	public static void main(String[] args) {
	}

	/**
	 * Each failed input check appends a message and returns early, and the finally block still
	 * reports that message.
	 */
	@Override
	public void run() {
		StructureLoadManagerThread startedLoaderThread = null;
		try {
			mErrorBuffer.setLength(0);

			if (mHazusFile == null || !new File(mHazusFile).exists()) {
				mErrorBuffer.append(ERROR_FORMAT
						.format(new String[] { "The specified Hazus database file ("
								+ mHazusFile + ") does not exist.\n" }));
				return;
			}

			if (mCensusBlockFile == null) {
				mErrorBuffer
						.append(ERROR_FORMAT
								.format(new String[] { "The census block shapefile has not been defined.  The population generator is being terminated.\n" }));
				return;
			}

			Connection con = createConnection(mHazusFile);

			if (con == null) {
				mErrorBuffer
						.append(ERROR_FORMAT
								.format(new String[] { "Unable to create connection to the specified Hazus database file ("
										+ mHazusFile + ").\n" }));
				return;
			}

			int censusBlockFieldIdx = findCensusBlockId();
			if (censusBlockFieldIdx == -1) {
				mErrorBuffer
				.append(ERROR_FORMAT
						.format(new String[] { "Could not find column \"CensusBloc\" in Census Block shapefile." }));
				return;
			}
			
			// Both tables get an index on CensusBlock because every per-block query filters on it.
			// Failures to create the index are ignored, and the queries then run without it.
			Statement s = con.createStatement();
			try {
				s.execute("CREATE INDEX IF NOT EXISTS HzBldgCntCbIDX ON hzBldgCountOccupB (CensusBlock)");	
			} catch (SQLException e) {

			}
			
			try {
				s.execute("CREATE INDEX IF NOT EXISTS HzDemographicsCbIDX ON hzDemographicsB (CensusBlock)");	
			} catch (SQLException e) {

			}
			
			long structureId = -1;

			int NUM_STRUCTS = mStructureProvider.getNumberStructures();

			List shapes = mCensusBlockFile.getShapes();

			int PROGRESS = 0;
			if (_progressMonitor != null) {
				_progressMonitor.setMinimum(0);
				_progressMonitor.setMaximum(100);
				_progressMonitor.setMillisToDecideToPopup(0);
				_progressMonitor.setMillisToPopup(0);
			}

			if (_progressMonitor != null) {
				PROGRESS = 10;
				_progressMonitor.setProgress(PROGRESS);
				_progressMonitor.setNote("Sorting structures by Census Block");
			}

			MessageFormat SORTING_MESSAGE = new MessageFormat(
			"{0} of {1} structures sorted by census block");
			MessageFormat SHAPE_MESSAGE = new MessageFormat("{0} of {1} shapes processed");

			WorldPt wPt = new WorldPt();

			// Maps each shape to the ids of structures inside it. A list can stay empty, because a
			// list is created for every shape that is tested, not only for the one that matches.
			Map<AiShapeObject, List<Long>> SHAPE_TO_STRUCTURE = new HashMap();
			// Maps each horizontal band of the extent to the shapes whose extent lies in or
			// crosses that band.
			Map<WorldRect, List<AiShapeObject>> WORLD_RECT_TO_SHAPE = new HashMap();

			// split the shapefile extent into horizontal bands to narrow the point-in-shape search
			WorldRect shapeFileBounds = mCensusBlockFile.getExtent();
			int NUM_SLICES = 10;
			// For example, an extent spanning northings 0 to 1000 gives bands 0-100, 100-200, up
			// to 900-1000, each covering the full east-west width.
			for (int i = 0; i < NUM_SLICES; i++) {
				WorldRect rect = new WorldRect();
				rect.e = shapeFileBounds.e;
				rect.w = shapeFileBounds.w;
				rect.s = shapeFileBounds.s + i * shapeFileBounds.height() / NUM_SLICES;
				rect.n = shapeFileBounds.s + (i + 1) * shapeFileBounds.height() / NUM_SLICES;
				WORLD_RECT_TO_SHAPE.put(rect, new ArrayList());
			}

			Set<WorldRect> keySet = WORLD_RECT_TO_SHAPE.keySet();
			// A shape wholly inside a band is added there and the scan stops. A shape spanning
			// bands is contained by none, so it is added to every band it intersects and can be
			// found from any of them.
			for (int j = 0; j < shapes.size(); j++) {
				AiShapeObject shape = (AiShapeObject) shapes.get(j);

				Iterator<WorldRect> iter = keySet.iterator();
				while (iter.hasNext()) {
					WorldRect wr = iter.next();

					WorldRect shapeRect = shape.getExtent();
					if (wr.contains(shapeRect)) {
						WORLD_RECT_TO_SHAPE.get(wr).add(shape);
						break;
					}
					if (wr.intersects(shapeRect))
						WORLD_RECT_TO_SHAPE.get(wr).add(shape);
				}
			}
			// Band keys are scanned in array order for each structure, so when two bands both
			// contain a point, the first one found wins.
			WorldRect[] worldRectKeys = keySet.toArray(new WorldRect[0]);

			// The note interval is the largest power of ten not above the count, divided by ten.
			// For example, 4500 structures give log10 3 and 1000 * 0.1 = 100, so the note changes
			// every 100 structures. Under 10 structures, the product truncates to 0 and is raised
			// to 1.
			int log10 = (int) RmaMath.log10(NUM_STRUCTS);
			int TEN_PERCENT = (int) (Math.pow(10, log10) * .10);
			if (TEN_PERCENT == 0)
				TEN_PERCENT = 1;
			for (int i = 0; i < NUM_STRUCTS; i++) {

				if (_progressMonitor != null) {
					if (i % TEN_PERCENT == 0) {
						_progressMonitor.setNote(SORTING_MESSAGE.format(new String[] {
								Integer.toString(i), Integer.toString(NUM_STRUCTS) }));
						// Sorting fills 10 to 60 percent of the bar; halfway through, this gives
						// 10 + 0.5 * 50 = 35.
						_progressMonitor.setProgress((int) (10.0 + ((double) i / (double) (NUM_STRUCTS) * 50)));
					}
					_progressMonitor.setProgress((int) (10.0 + ((double) i / (double) (NUM_STRUCTS) * 50)));
				}
				
				structureId =  mStructureProvider.getStructureIdAt(i);
				Point2D pt =  mStructureProvider.getStructureLocation(structureId);


				wPt.e = pt.getX();
				wPt.n = pt.getY();

				// A structure outside every band keeps a null list, joins no census block and gets
				// no population update.
				List filteredShapes = null;
				for (int z = 0; z < worldRectKeys.length; z++) {
					if (worldRectKeys[z].contains(wPt)) {
						filteredShapes = WORLD_RECT_TO_SHAPE.get(worldRectKeys[z]);
						break;
					}
				}

				// The cheap extent test runs before the polygon test. The first shape whose
				// polygon holds the point claims the structure, so a point on a shared block edge
				// goes to only one block.
				if (filteredShapes != null) {
					for (int j = 0; j < filteredShapes.size(); j++) {
						AiShapeObject shape = (AiShapeObject) filteredShapes.get(j);
						List<Long> structureList = SHAPE_TO_STRUCTURE.get(shape);
						if (structureList == null) {
							structureList = new ArrayList();
							SHAPE_TO_STRUCTURE.put(shape, structureList);
						}
						if (shape.getExtent().contains(wPt) && shape.contains(0, wPt)) {
							structureList.add(structureId);
							break;
						}

					}
				}
			}
			
			if (_progressMonitor != null) {
				_progressMonitor.setProgress(60);
				_progressMonitor.setNote("Finished sorting structures by census block");
			}

			// The loader thread is started only after sorting. startedLoaderThread keeps a
			// reference so the finally block can tell it to stop if an exception ends the run
			// early.
			StructureLoadManagerThread STRUCTURE_LOADER_THREAD = new StructureLoadManagerThread();
			startedLoaderThread = STRUCTURE_LOADER_THREAD;
			STRUCTURE_LOADER_THREAD.setLifeSimResultsManager(mStructureProvider);
			Thread structureLoaderThread = new Thread(STRUCTURE_LOADER_THREAD);
			structureLoaderThread.start();

			// For Each of the Shape Files
			log10 = (int) RmaMath.log10(shapes.size());
			// The same interval rule applies here over the shape count, and this stage fills 60 to
			// 100 percent of the bar.
			TEN_PERCENT = (int) (Math.pow(10, log10) * .10);

			if (TEN_PERCENT == 0)// for small structure files
				TEN_PERCENT = 1;// print every iteration

			if (_progressMonitor != null) {
				_progressMonitor.setNote("Processing Shapes");
			}

			for (int j = 0; j < shapes.size(); j++) {

				if (j != 0 && j % TEN_PERCENT == 0) {
					if (_progressMonitor != null) {
						_progressMonitor.setNote(SHAPE_MESSAGE.format(new String[] {
								Integer.toString(j), Integer.toString(shapes.size()) }));
						_progressMonitor.setProgress((int) (60.0+ ((double) j / (double) (shapes.size()) * 40.0)));
					}
				}
				
				AiShapeObject shape = (AiShapeObject) shapes.get(j);

				List<Long> structureList = SHAPE_TO_STRUCTURE.get(shape);

				// Shapes without structures are skipped before any database query, which also
				// covers the empty lists created during sorting.
				if (structureList == null || structureList.isEmpty())
					continue;

				// The census block id is the text of the CensusBloc attribute that
				// findCensusBlockId located, and it keys every query below.
				Field cbField = shape.getAttribute().getField(censusBlockFieldIdx);
				String CB_FIELD_NAME = cbField.toString();

				double[] censusBlockPopulation = computeDayNightPopulation(s,
						CB_FIELD_NAME);

				// Each household total adds the nonresidential weights for its time of day; for
				// example, 100 residential units plus a day term of 30 give 130 day units.
				String query = TOTAL_HOUSEHOLDS_IN_CB + "+" + TOTAL_HOUSEHOLD_IN_CB_DAY;
				double totalHouseHoldsInCBDay = getNumberHouseholds(s, query, CB_FIELD_NAME);
				
				query = TOTAL_HOUSEHOLDS_IN_CB + "+" + TOTAL_HOUSEHOLD_IN_CB_NIGHT;
				double totalHouseHoldsInCBNight = getNumberHouseholds(s, query, CB_FIELD_NAME);
				
				double avgPopPerHSDay = 0;
				double avgPopPerHSNight = 0;
				// For example, 260 day people over 130 day units give 2 people per unit.
				avgPopPerHSDay  = totalHouseHoldsInCBDay > 0 ? censusBlockPopulation[DAY] / totalHouseHoldsInCBDay : 0;
				// Division by zero is guarded, and so is a census block with no hzBldgCountOccupB
				// row, for which getNumberHouseholds returns negative infinity: the average is 0.
				avgPopPerHSNight  = totalHouseHoldsInCBNight > 0 ? censusBlockPopulation[NIGHT] / totalHouseHoldsInCBNight : 0;

				double popStructDay = 1.0;
				double popStructNight = 1.0;

				query = PctCbPopOver65;
				double pctPopOver65 = getPercentStructurePopulation(s, query,
						CB_FIELD_NAME, TOTAL_POPULATION_OVER65);
				
				// Over-65 and under-65 shares always add to 1. If the query fails or no row is
				// found, getPercentStructurePopulation returns 0, so the whole population goes to
				// under-65.
				double pctPopUnder65 = 1.0-  pctPopOver65;
				// Each structure is read through the loader thread, so these reads and the
				// background saves share one lock on the provider.
				for (int z = 0; z < structureList.size(); z++) {
					structureId = structureList.get(z);
					Structure structure = STRUCTURE_LOADER_THREAD.loadObject(structureId);
					
					if(structure!=null){
					
						// get the number of household units by occupancy type
						 OccupancyType ot = loadOccupancyType(structure.getOccupancyTypeID());
					  
						// A structure whose occupancy type id resolves to null is neither changed
						// nor saved.
						if (ot != null) {
							
							double houseHoldUnitsDay = getHouseHoldCountByOccupancyType(
									ot.getName(), DAY);
							double houseHoldUnitsNight = getHouseHoldCountByOccupancyType(
									ot.getName(), NIGHT);
							// A value of -1 means no map key matched the type name, and such a
							// building counts as one household unit.
							if(houseHoldUnitsDay==-1)
								houseHoldUnitsDay = 1;
	
							if(houseHoldUnitsNight==-1)
								houseHoldUnitsNight = 1;
								
	
							// For example, 2 people per unit in a RES3B structure (3.5 units)
							// gives 7 day occupants. With an over-65 share of 0.2, that is 1.4
							// over 65 and 5.6 under 65.
							popStructDay = (avgPopPerHSDay) * houseHoldUnitsDay;
							popStructNight = (avgPopPerHSNight) * houseHoldUnitsNight;
	
							// here the population is saved into the structure
							double structPopOver65Day = pctPopOver65 * popStructDay;
							double structPopUnder65Day = pctPopUnder65 * popStructDay;
							
							double structPopOver65Night = pctPopOver65 * popStructNight;
							double structPopUnder65Night = pctPopUnder65 * popStructNight;
							
							structure.setPopulationOver65Day(structPopOver65Day);
							structure.setPopulationUnder65Day(structPopUnder65Day);
							
							structure.setPopulationOver65Night(structPopOver65Night);
							structure.setPopulationUnder65Night(structPopUnder65Night);

							structure.setPopulationOver65Day(pctPopOver65 * popStructDay);
							structure.setPopulationOver65Night(pctPopOver65 * popStructNight);
							structure.setPopulationUnder65Day(pctPopUnder65 * popStructDay);
							structure.setPopulationUnder65Night(pctPopUnder65 * popStructNight);
							
							// The structure is queued here, not saved; the loader thread saves it
							// later, so the provider may not show the new values until the queue
							// drains.
							STRUCTURE_LOADER_THREAD.storeObject(structure);
						}
					}
				}
			}
			
			if(STRUCTURE_LOADER_THREAD!=null){
				// The flag is set only after every structure is queued, so the loader thread exits
				// once the queue is empty. Waiting on isFinished therefore means every queued
				// structure has been handed to save.
				STRUCTURE_LOADER_THREAD.setQuitOnFinishLast(true);
				if(!STRUCTURE_LOADER_THREAD.isFinished()){
					if (_progressMonitor != null){
						_progressMonitor.setNote("Waiting for Structure Thread to finish updated Life Sim Populations");
					}
				}

				while (!STRUCTURE_LOADER_THREAD.isFinished()) {
					Thread.sleep(250);
				}
				
				if (_progressMonitor != null){
					_progressMonitor.setNote("Finished storing updated Life Sim Populations.");
				}

			}
			s.close();
			con.close();
		}catch (Exception e){
			
			
			// Any exception ends the run; its message is logged and also added to the error buffer
			// that is reported below.
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
		
			mErrorBuffer.append(ERROR_FORMAT
					.format(new String[] { e.getMessage() + "\n" }));
		}finally{

			// After an early exit, the loader thread is still told to quit, so it stops once its
			// queue is empty instead of polling indefinitely.
			if (startedLoaderThread != null) {
				startedLoaderThread.setQuitOnFinishLast(true);
			}

			if (_progressMonitor != null) {
				_progressMonitor.setProgress(_progressMonitor.getMaximum());
			}

			// Listeners get an empty list on success, or otherwise one string holding every error
			// message.
			List errors = new ArrayList();
			String errorMsgs = mErrorBuffer.toString();
			if (errorMsgs.length() > 0)
				errors.add(errorMsgs);

			fireGeneratorFinished(errors);

		}
	}

	/**
	 * Caches occupancy types by id, filled lazily. Nothing here clears it, so later changes in the
	 * manager are not seen by this generator.
	 */
	Map<Long, OccupancyType> mOccupancyTypeCache = new HashMap<Long, OccupancyType>();
	private OccupancyType loadOccupancyType(long occTypeId)
	{
		// A null stored for an unknown id reads back as a miss, so that id is asked of the manager
		// again on each call.
		OccupancyType dc = mOccupancyTypeCache.get(occTypeId);
		if(dc!=null)
			return dc;
		
		dc  = (OccupancyType) mOccupancyTypeManager.getObject(occTypeId);
		mOccupancyTypeCache.put(occTypeId, dc);
		
		return dc;
	}

	// doubles single quotes so a value can be placed inside a quoted SQL literal
	private static String quoteLiteral(String value) {
		// For example, a'b becomes a''b, which SQL reads back as a'b, and null stays null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Sums the day and night expressions over every row for the block and returns them indexed by
	 * DAY and NIGHT. It returns null after noting an error when the statement yields no result
	 * set. When the block has no row, it prints the query and returns zeros.
	 */
	protected double[] computeDayNightPopulation(Statement s, String cbFieldName)
	throws SQLException {
		double[] population = new double[2];
		population[DAY] = 0.0;
		population[NIGHT] = 0.0;

		// The night total is ResidNight plus 0.02 of WorkingCom, 0.1 of WorkingInd and all of
		// Hotel. For example, values 500, 100, 50 and 10 give 500 + 2 + 5 + 10 = 517.
		String nightQuery =  "(ResidNight + (0.02 * WorkingCom) + " +
		"(.1 * WorkingInd) + (Hotel) )";
		
		// ResidDay is weighted 0.75 and 0.25 in two terms, which add to 1.0. WorkingCom counts at
		// 0.98, WorkingInd at 0.8, SchoolEnrollmentKto12 at 0.8, and Visitor and
		// SchoolEnrollmentCollege in full.
		String dayQuery = "((0.75*ResidDay) + ((0.98 * WorkingCom) + " +
		"(.25*ResidDay) + (0.8*HOTEL)+Visitor ) + ((.80 * " +
		"SchoolEnrollmentKto12)+(SchoolEnrollmentCollege)) +" +
		"(.8 * WorkingInd) +  (.2*Hotel) )";
		String query = TIME_DEPENDANT_POPULATION_QUERY.format(new String[] {
				dayQuery,nightQuery, quoteLiteral(cbFieldName)});
		
		s.execute(query);

		ResultSet rs = s.getResultSet();
		// s.execute gives no result set when the statement produced an update count, and the
		// caller then receives null.
		if(rs==null){
			mErrorBuffer.append(ERROR_FORMAT
					.format(new String[] { "Failed to find Time Dependant Population for Census Block " +
							cbFieldName+"." }));
			return null;
		}
		int rowIdx = 0;
		// Rows are summed, so duplicate rows for one block add together.
		while (rs.next()) {
			double residNight = RMAIO.parseDouble(rs.getString(NIGHT_POPULATION_COL));

			double residDay = RMAIO.parseDouble(rs.getString(DAY_POPULATION_COL));

			population[DAY] = population[DAY] + residDay;
			population[NIGHT] = population[NIGHT] + residNight;

			rowIdx++;
		}
		if (rowIdx == 0) {
			System.out
			.println("*****************************************************************************************************");
			System.out
			.println("Empty ResultSet when running Query");
			System.out
			.println(query);
			System.out
			.println("*****************************************************************************************************");
		}
		rs.close();

		return population;
	}

	/**
	 * Runs the given household expression for one census block and returns the first row's value,
	 * ignoring any later rows.
	 */
	public double getNumberHouseholds(Statement statement, String query,
		String censusBlockNumber) {
		// Negative infinity marks a missing row or a failed query. Callers take it as no households.
		final double UNDEF = Double.NEGATIVE_INFINITY;
		try {
			String q = QUERY.format(new String[] {query,
					quoteLiteral(censusBlockNumber)});
			double totalHoueholds = UNDEF;

			ResultSet rs = statement.executeQuery(q);
			
			// When rs is null, the close call throws, is caught below, and the method returns
			// negative infinity as well.
			if (rs != null && rs.next())
				totalHoueholds = rs.getDouble(TOTAL_HOUSEHOLDS_COL);
			rs.close();

			return totalHoueholds;
		} catch (Exception e) {
			System.out.println(e);
		}
		return UNDEF;
	}

	/**
	 * Evaluates a fraction expression for one block under the given alias and returns the first
	 * row's value. It returns 0 when there is no row or any exception occurs. An SQL NULL result
	 * also yields 0, since JDBC getDouble reads NULL as 0.
	 */
	public double getPercentStructurePopulation(Statement statement, String query,
		String censusBlockNumber, String column) {
		try {
			String q = QUERY2.format(new String[] {query,column,
					quoteLiteral(censusBlockNumber)});
			double totalHoueholds = 0;

			ResultSet rs = statement.executeQuery(q);

			if (rs != null && rs.next())
				totalHoueholds = rs.getDouble(column);
			rs.close();

			return totalHoueholds;
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Returns the index of the first attribute field named CensusBloc, compared without case, or
	 * -1 so that run stops with an error. run uses the index to read that field from each shape's
	 * attributes.
	 */
	private int findCensusBlockId() {
		List fieldDescriptors = mCensusBlockFile.getFieldDescriptors();
		int censusBlockFieldIdx = -1;
		for (int i = 0; i < fieldDescriptors.size(); i++) {
			AiShapeFieldDescriptor fd = (AiShapeFieldDescriptor) fieldDescriptors
			.get(i);
			if (fd.toString().equalsIgnoreCase("CensusBloc")) {
				censusBlockFieldIdx = i;
				break;
			}
		}
		return censusBlockFieldIdx;
	}

	/*
	 * Buildings with any occupancy type not listed above are calculated as 1 household unit per building. 
	 */
	public static final String[] OCC_TYPE_PREFIX = { "AGR", "IND", "EDU",
		"COM", "REL","RES1","RES2","RES3A",
		"RES3B","RES3C", "RES3D", "RES3E",
		"RES3F", "RES4", "RES5", "RES6"};

	/**
	 * Returns household units per building for an occupancy type name, or -1 when nothing matches.
	 * The optional OCCUPANCY_TYPE_MAP is tried first and wins only when its result is a key of the
	 * chosen day or night map. Otherwise, each OCC_TYPE_PREFIX entry is searched for as a
	 * substring of the upper-cased name, in array order, and the first entry that is also a map
	 * key gives the value.
	 */
	public double getHouseHoldCountByOccupancyType(
			String occupancyTypeName, int dayNight) {
		Map<String, Double> OCCUPANCY_TYPE_TO_HOUSEHOLD = (dayNight==DAY) ?OCCUPANCY_TYPE_TO_HOUSEHOLD_DAY : OCCUPANCY_TYPE_TO_HOUSEHOLD_NIGHT; 
		
		String tempOccTypeName = null;
		if(OCCUPANCY_TYPE_MAP!=null && occupancyTypeName!=null)
			tempOccTypeName = OCCUPANCY_TYPE_MAP.get(occupancyTypeName);

		if(tempOccTypeName!=null){
			if (tempOccTypeName!=null) {
				Double value = OCCUPANCY_TYPE_TO_HOUSEHOLD.get(tempOccTypeName);
				if (value!=null)
					return value;
			}
		}
		
		occupancyTypeName = occupancyTypeName.toUpperCase(); 
		// Matching is by substring, not prefix. RES3B passes RES1 through RES3A and matches RES3B,
		// giving 3.5; COM4 matches COM, giving 2.0 by day and 0.1 by night. AGR and REL match but
		// have no map value, so those names end in -1 unless a later entry also occurs in them.
		for (int i = 0; i < OCC_TYPE_PREFIX.length; i++) {
			if (occupancyTypeName.indexOf(OCC_TYPE_PREFIX[i]) >= 0) {
				Double value = OCCUPANCY_TYPE_TO_HOUSEHOLD.get(OCC_TYPE_PREFIX[i]);
				if (value!=null)
					return value;
			}
		}

		return -1;
	}
	public static final String RES1_PREFIX = "RES1";
	public static final String RES2_PREFIX = "RES2";
	public static final String RES3A_PREFIX = "RES3A";
	public static final String RES3B_PREFIX = "RES3B";
	public static final String RES3C_PREFIX = "RES3C";
	public static final String RES3D_PREFIX = "RES3D";
	public static final String RES3E_PREFIX = "RES3E";
	public static final String RES3F_PREFIX = "RES3F";
	public static final String RES4_PREFIX = "RES4";
	public static final String RES5_PREFIX = "RES5";
	public static final String RES6_PREFIX = "RES6";

	/**
	 * The given map is kept by reference, not copied, and getHouseHoldCountByOccupancyType
	 * consults it on each call.
	 */
	public void setHazusOccupancyTypeMap(Map<String, String> occTypeMap){
		OCCUPANCY_TYPE_MAP = occTypeMap;
	}
	
	/**
	 * run fetches ids by index from 0 to getNumberStructures() - 1 and takes each location's x as
	 * easting and y as northing. save is called only from the loader thread.
	 */
	public interface StructureProvider {

		/**
		 * return the number of structures.
		 * 
		 * @return int
		 */
		public int getNumberStructures();

		public long getStructureIdAt(int i);

		Structure getStructure(long i);

		Point2D getStructureLocation(long i);
		
		void save(Structure structure);

	}

	/**
	 * Runs as a background saver: run queues updated structures with storeObject, and this thread
	 * polls the queue and saves each one through the provider. Provider loads and saves hold one
	 * shared lock so they never overlap. The thread exits only when the queue is empty and
	 * setQuitOnFinishLast(true) has been called, then sets the flag that run waits on.
	 */
	private class StructureLoadManagerThread implements Runnable {
		Queue<Structure> mQueue = new ConcurrentLinkedQueue<Structure>();
		private boolean mFinished = false;
		private boolean mQuitOnFinishLast = false;

		private StructureProvider mManager = null;
		Statement mStatement = null;
		String mFile = "";

		public StructureLoadManagerThread() throws Exception {
		}
		
		/**
		 * Writes a number as text into one field of one record of a dBase file opened for random
		 * access.
		 */
		private void writeValues(RandomAccessFile fos, long recordRow, DBFHeader dbfHeader, int startLocation, int fieldSize, double outValue) 
		throws IOException
		{
			int headerSize = dbfHeader.getHeaderSize();
			int recordSize = dbfHeader.getRecordSize();

			// Each dBase record starts with a one-byte deletion flag, hence the + 1. For example,
			// a 97-byte header, 50-byte records, row 2 and field offset 10 give 97 + 100 + 10 + 1
			// = 208.
			long seekPos = (headerSize) + (recordRow * recordSize) + startLocation + 1;

			fos.seek(seekPos);
			// Invalid values are written as 0, and the text is cut to fieldSize bytes; for
			// example, 12.345678 in a 6-byte field is written as 12.345.
			String value = RMAConst.isValidValue(outValue) ? Double.toString(outValue) : Integer.toString(0);

			byte[] bytes = value.getBytes();
			int numBytesToWrite = Math.min(fieldSize, bytes.length);
			fos.write(bytes, 0, numBytesToWrite);
		}
		
		
		public void run()  {
			try {
				while (true) {

					Structure results = popObject();
					// An empty queue ends the loop only once the quit flag is set; otherwise the
					// thread sleeps 500 ms and polls again. Structures queued before the flag is
					// set are therefore still saved.
					if (results == null) {
						if (mQuitOnFinishLast) {
							break;
						} else {
							try {
								Thread.currentThread().sleep(500);
							} catch (Exception e) {
							}
						}
					} else {
						synchronized (mStoreRetreiveMutex) {
							try {
								// A failed save is printed and skipped, and the structure is not
								// requeued.
								mManager.save(results);
							} catch (Exception e) {
								System.out.println(e.getMessage());
								e.printStackTrace();
							}
						}
					}
				}
				
			}catch(Exception e){
				System.out.println(e.getMessage());
			}

			System.out.println("*********************************************************************");
			System.out.println("Structure Updater Thread Finished");
			System.out.println("*********************************************************************");
			// This flag is set even when the loop ends by an exception, so the wait loop in run
			// can still finish.
			mFinished = true;
		}

		public Structure loadObject(long structureId) {
			Structure structure;
			synchronized (mStoreRetreiveMutex) {
				structure = mManager.getStructure(structureId);
			}
			return structure;
		}

		public void setQuitOnFinishLast(boolean b) {
			mQuitOnFinishLast = b;
		}

		public boolean isFinished() {
			return mFinished;
		}

		/**
		 * One lock guards the queue and the other guards provider reads and saves.
		 */
		private final Integer mQueueMutex = new Integer(0);
		private final Integer mStoreRetreiveMutex = new Integer(1);

		public void storeObject(Structure results) {
			synchronized (mQueueMutex) {
				mQueue.add(results);
			}
		}

		private Structure popObject() {
			Structure structure;
			synchronized (mQueueMutex) {
				structure = mQueue.poll();
			}
			return structure;
		}

		private void setLifeSimResultsManager(StructureProvider structureDataStorage) {
			mManager = structureDataStorage;
		}
	}

	/**
	 * Builds 12 values that ramp linearly from nightValue up to dayValue and back, then shifts
	 * them right by one. For example, night 10 and day 40 give 10,15,20,25,30,35,40,35,30,25,20,15
	 * before the shift and 15,10,15,20,25,30,35,40,35,30,25,20 after it. If either input fails
	 * RMAConst.isValidValue, 12 zeros are returned.
	 */
	public double[] linearFill(double dayValue, double nightValue) {

		if(RMAConst.isValidValue(dayValue) && RMAConst.isValidValue(nightValue))
		{
			double values[] = new double[12];
			values[0] = nightValue;
			values[6] = dayValue;
			int step = 0;
			int startIdx = 0;
			int endIdx = 6;
			// Entry i is nightValue plus i/6 of the gap, so i = 0 rewrites values[0] with the same
			// value. Results pass through float, so they keep only single precision.
			for (int i = startIdx; i < endIdx; i++) {
				float newval = (float) (nightValue + (i - startIdx) * (dayValue - nightValue)
						/ (endIdx - startIdx));
				values[i] = (double) newval;
			}
	
			startIdx = 6;
			endIdx = 12;
			// Values fall from dayValue at index 6 toward nightValue, which index 12 would reach,
			// but that index lies outside the array.
			for (int i = 6; i < 12; i++) {
				float newval = (float) (dayValue + (i - startIdx) * (nightValue - dayValue) / (endIdx - startIdx));
				values[i] = (double) newval;
			}
	
			double[] newValues = new double[values.length];
	
			// The last value moves to the front, and the rest shift one place right.
			newValues[0] = values[values.length - 1];
			System.arraycopy(values, 0, newValues, 1, values.length - 1);
			return newValues;
		}
		else
		{
			double returnValue[] = new double[12];
			Arrays.fill(returnValue, 0.0);
			return returnValue;
		}
	}

}
