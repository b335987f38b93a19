/*
 * Assigns a construction type and a foundation type to each structure. It finds the census block
 * polygon that holds each structure, then spreads Hazus percentages over the structures grouped by
 * building scheme and occupancy, and later by flood scheme and building type. run() wraps
 * runPrivate() and always reports the collected error text through fireGeneratorFinished.
 * runPrivate() reads census block data through one connection (the Hazus database file) and scheme
 * and percentage tables through a second (the MSH file). It reads and writes structures only
 * through the StructureProvider, so setStructureProvider and setMSHFilePath must be called before
 * run().
 */
package hec2.fia.io.hazus;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.index.strtree.STRtree;

import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeObject;
import hec.map.aishape.Field;

import hec2.fia.io.HazusGenerator;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.Structure;
import hec2.fia.model.structure.ConstructionType;
import hec2.fia.model.structure.FoundationType;

import java.awt.geom.Point2D;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HazusConstructionTypeGenerator extends HazusGenerator {

    private static final Logger LOGGER = 
	Logger.getLogger(HazusConstructionTypeGenerator.class.getName());

    /**
     * Source and sink for the structures being updated: ids are reached by position from 0 to
     * getNumberStructures()-1, each id resolves to a Structure and a point, and every changed
     * Structure is handed back through save.
     */
    public interface StructureProvider {
	public int getNumberStructures();
	public long getStructureIdAt(int index);
	public Structure getStructure(long id);
	public void save(Structure s);
	public Point2D getStructureLocation(long id);
    }
    /**
     * Set through setStructureProvider; runPrivate() dereferences it outside its try block, so it
     * has to be set before run().
     */
    private StructureProvider STRUCTURE_PROVIDER = null;

    public HazusConstructionTypeGenerator() {
    }

    /**
     * Entry point for the generator; whether runPrivate() returns early, finishes or throws, the
     * finally block sets the progress maximum and fires the finished event with a one-element list
     * holding the error buffer text, which may be empty.
     */
    public void run() {
	try {
	    runPrivate();
	} finally {
	    if (_progressMonitor != null) {
		// MAX_PROGRESS is whatever runPrivate() last computed, or 0 if it returned before
		// computing it.
		_progressMonitor.setMaximum(MAX_PROGRESS);
	    }
            
	    StringBuffer errorBuffer = getErrorBuffer();
	    List errors = new ArrayList();
	    errors.add(errorBuffer.toString());
	    fireGeneratorFinished(errors);
	}
    }
   
    /**
     * Path of the second database, which holds flSchemeMapping, hzGenBldgScheme, hzGenBldgSchemes
     * and flSchemeRiverine; the Hazus database file supplies hzCensusBlock.
     */
    String mMSHFile = null;
    public void setMSHFilePath(String path) {
        mMSHFile = path;
    }
    public void setStructureProvider(StructureProvider provider) {
	STRUCTURE_PROVIDER = provider;
    }

    /**
     * In MessageFormat a doubled single quote prints one quote, so formatting "A1" into this
     * pattern gives "... where SchemeId = 'A1'"; the argument is placed into the SQL text as is.
     */
    private final MessageFormat SCHEMEID_CENSUSBLOCK_QUERY = 
        new MessageFormat("select CensusBlock from flSchemeMapping where SchemeId = ''{0}''");
    private final MessageFormat FIND_OCCUPANCY_TYPE_BY_BLDGSCHEME_QUERY =
	new MessageFormat("select Occupancy from hzGenBldgScheme where BldgSchemesID = ''{0}''");
    private final MessageFormat FIND_CB_BY_BUILDING_SCHEME_QUERY =
	new MessageFormat("select * from hzCensusBlock where BldgSchemesID =''{0}''");
    private final MessageFormat BUILDING_SCHEME_OCCUPANCY_QUERY =
	 new MessageFormat("select * from hzGenBldgScheme where BldgSchemesID =''{0}'' AND Occupancy = ''{1}''");
    private final MessageFormat SCHEMEID_DATA_QUERY =
        new MessageFormat("select DISTINCT Soccup from flSchemeRiverine where SchemeId = ''{0}''");
    private final MessageFormat FOUNDATIONTYPE_DATA_QUERY =
        new MessageFormat("select * from flSchemeRiverine where SchemeId = ''{0}'' and Soccup = ''{1}''");

    /**
     * Shared scratch value that holds the census block key of the current structure while the
     * structure-to-block map is built; it is overwritten for every polygon match.
     */
    String CB_FIELD_NAME = "";
    
    /**
     * Total progress units, 4 per structure plus 2 per census block shape; with 100 structures and
     * 50 shapes it is 500. It is a field so that run() can push the bar to its end.
     */
    int MAX_PROGRESS = 0;

    /**
     * Does the whole import in order: open both connections, create lookup indexes, map census
     * blocks to structure ids, assign construction types, then assign foundation types. Failures
     * go to mErrorBuffer instead of being thrown.
     */
    private void runPrivate() {
	// A pattern of only '#' digits has no grouping and no fraction part, so a numeric census block
	// value such as 120010001001001.0 formats as "120010001001001", which can be compared with the
	// text keys read from the database.
	DecimalFormat df = new DecimalFormat("#########################");
	Connection con = createConnection(getHazusDatabaseFile());
	// Without the Hazus connection nothing can be matched, so the run stops with a formatted
	// connection error naming the file.
	if (con == null) {
	    ResourceBundle b = ResourceBundle.getBundle("hec2/fia/io/hazus/Bundle");
	    String msg = b.getString("HazusGenerator.Connection.Error.label");
	    String[] args = { (new MessageFormat(msg)).format(new String[] { getHazusDatabaseFile() }) };
	    mErrorBuffer.append(ERROR_FORMAT.format(args));
	    return;
	}
	Statement stmt = null;
	try {
	    stmt = con.createStatement();
	} catch (SQLException ex) {
	    mErrorBuffer.append(ERROR_FORMAT.format(ex.getMessage()));
	}
	
	try {
	    if (stmt != null) {
		// Each CREATE INDEX sits in its own try with an empty catch, so any SQLException, such as
		// an index of that name already existing, is ignored and the run goes on; the indexes only
		// speed up the per-scheme lookups below.
		stmt.execute("CREATE INDEX HzCensusBlockBldgSchIDX ON hzCensusBlock (BldgSchemesID)");
	    }
	} catch (SQLException ex) {
	}
	
	try {
	    // The statement is dropped here so that the same variable can be reused for the second
	    // connection.
	    stmt.close();
	    stmt = null;
	} catch (SQLException ex) {
	    stmt = null;
	} finally {
	    stmt = null;
	}
	// Second connection, to the MSH file; it serves the scheme, building scheme and riverine
	// tables.
	Connection con2 = createConnection(mMSHFile);
	if (con2 == null) {
	    ResourceBundle b = ResourceBundle.getBundle("hec2/fia/io/hazus/Bundle");
	    String msg = b.getString("HazusGenerator.Connection.Error.label");
	    String[] args = { (new MessageFormat(msg)).format(new String[] { mMSHFile }) };
	    mErrorBuffer.append(ERROR_FORMAT.format(args));
	    return;
	}
	try {
	    stmt = con2.createStatement();
	} catch (SQLException ex) {
	    mErrorBuffer.append(ERROR_FORMAT.format(ex.getMessage()));
	}
	
	try {
	    if (stmt != null) {
		// These indexes cover the columns filtered by the MessageFormat queries: SchemeId,
		// BldgSchemesID, Occupancy and Soccup.
		stmt.execute("CREATE INDEX flSchMapSchIdx ON flSchemeMapping (SchemeId)");
	    }
	} catch (SQLException ex) {
	}
	//index on hzGenBldgScheme on BldgSchemesID
	try {
	    if (stmt != null) {
		stmt.execute("CREATE INDEX hzGnBlSchIdx ON hzGenBldgScheme (BldgSchemesID)");
	    }
	} catch (SQLException ex) {
	}
	//index on hzGenBldgSch on occupancy
	try {
	    if (stmt != null) {
		stmt.execute("CREATE INDEX hzGnBlSchOccIdx ON hzGenBldgScheme (Occupancy)");
	    }
	} catch (SQLException ex) {
	}
	
	//Defines indexes on SchemeId and Soccup in flSchemeRiverine
	try {
	    if (stmt != null) {
		stmt.execute("CREATE INDEX flSchRivSchIdx ON flSchemeRiverine (SchemeId)");
	    }
	} catch (SQLException ex) {
	}

	try {
	    if (stmt != null) {
		stmt.execute("CREATE INDEX flSchRivSoccupIdx ON flSchemeRiverine (Soccup)");
	    }
	} catch (SQLException ex) {
	}

	try {
	    stmt.close();
	    stmt = null;
	} catch (SQLException ex) {
	    stmt = null;
	} finally {
	    stmt = null;
	}

	// The progress total is fixed before any work: one unit per shape to index them, one per
	// structure to locate it, and further units as structures are assigned.
	int structureCount = STRUCTURE_PROVIDER.getNumberStructures();
	List<AiShapeObject> aiShapes = mCensusBlockFile.getShapes();
	MAX_PROGRESS = structureCount * 4 + 2 * aiShapes.size();
	int CURRENT_PROGRESS = 0;
        
	if (_progressMonitor != null) {
	    _progressMonitor.setMaximum(MAX_PROGRESS);
	    _progressMonitor.setMillisToDecideToPopup(0);
	    _progressMonitor.setMillisToPopup(0);
	}
	// With no structures there is nothing to assign, so the run ends once the progress bar is set
	// up.
	if (structureCount == 0) {
	    return;
	}

	//Find field index of census block.
	List fieldDescriptors = mCensusBlockFile.getFieldDescriptors();
	// If no field is named "CensusBloc", the index stays -1 and the run ends with an error.
	int censusBlockFieldIdx = -1;
	// Takes the first descriptor whose text matches "CensusBloc" ignoring case; its position is
	// used later to read the same field from every shape's attributes.
	for (int i = 0; i < fieldDescriptors.size(); i++) {
	    AiShapeFieldDescriptor fd = (AiShapeFieldDescriptor) fieldDescriptors.get(i);
	    if (fd.toString().equalsIgnoreCase("CensusBloc")) {
		censusBlockFieldIdx = i;
		break;
	    }
	}
	if (censusBlockFieldIdx == -1) {
	    mErrorBuffer.append(ERROR_FORMAT.format(new Object[] { "No field named CensusBloc in the census block file." }));
	    try {
		con.close();
		con2.close();
	    } catch (SQLException e) {
		LOGGER.warning(e.getMessage());
	    }
	    return;
	}
	
	//create spatial index of census block polygons.
	STRtree shapeIndex = new STRtree();
	if (_progressMonitor != null) {
	    _progressMonitor.setNote("Indexing Census Block Polygons");
	}
	// Each polygon is stored under its bounding rectangle. The JTS Envelope constructor orders its
	// x and y pairs itself, so passing north before south still gives a valid box.
	for (Iterator iter = aiShapes.iterator(); iter.hasNext();) {
	    AiShapeObject element = (AiShapeObject) iter.next();
	    WorldRect wr = element.getExtent();
	    Envelope e = new Envelope(wr.w, wr.e, wr.n, wr.s);
	    shapeIndex.insert(e, element);	    
	}   
	CURRENT_PROGRESS = CURRENT_PROGRESS + aiShapes.size();
	if (_progressMonitor != null) {
	    _progressMonitor.setProgress(CURRENT_PROGRESS);
	}



	//Build Census Block to structure ids Map
	Map censusBlckToStructureMap = new HashMap();
	// A single envelope is reused: expandToInclude on a null envelope makes it a zero-size box at
	// the point, and setToNull after each structure resets it so the next query covers only the
	// next point.
	Envelope queryEnv = new Envelope();
	if (_progressMonitor != null) {
	    _progressMonitor.setNote("Indexing Structures");
	}
	//Update every 250 structures when there are more than 250.
	int MODULE = ((structureCount > 250) ? 250 : 1);
	// Each pass adds one progress unit, but the monitor is updated only when x is a multiple of
	// MODULE; with 1000 structures that is at x = 0, 250, 500 and 750.
	for (int x = 0; x < structureCount; x++) {
	    CURRENT_PROGRESS++;
	    if (x % MODULE == 0) {
		if (_progressMonitor != null) {
		    _progressMonitor.setProgress(CURRENT_PROGRESS);
		    _progressMonitor.setNote("Indexing structure " + x + " of " + structureCount);
		}
	    }
	    long id = STRUCTURE_PROVIDER.getStructureIdAt(x);
	    Point2D point = STRUCTURE_PROVIDER.getStructureLocation(id);
	    queryEnv.expandToInclude(point.getX(), point.getY());
	    // The tree returns shapes whose bounding boxes contain the point; contains then tests the
	    // polygon itself, since a box match alone may include neighbouring blocks.
	    List results = shapeIndex.query(queryEnv);
	    for (Iterator iator = results.iterator(); iator.hasNext();) {
		AiShapeObject element1 = (AiShapeObject) iator.next();
		WorldPt pt = new WorldPt();
		pt.init(point.getX(), point.getY());
		// A point that lies inside several polygons is added to the list of each of them, and a
		// point outside all polygons is in no list and is never assigned a type.
		if (element1.contains(0, pt)) {
		    Field cbField = element1.getAttribute().getField(censusBlockFieldIdx);
		    Object value = cbField.getValue();
		    // Numeric values go through the digit-only format so that they match the text keys in
		    // hzCensusBlock; any other value uses the field's text form.
		    if (value instanceof Number) {
			CB_FIELD_NAME = df.format(cbField.getValue());
		    } else {
			CB_FIELD_NAME = cbField.toString();
		    }
		    List ids = (List) censusBlckToStructureMap.get(CB_FIELD_NAME);
		    if (ids == null) {
			ids = new ArrayList();
			censusBlckToStructureMap.put(CB_FIELD_NAME, ids);
		    }
		    ids.add(new Long(id));
		}
	    }
	    queryEnv.setToNull();
	}
	
	if (_progressMonitor != null) {
	    _progressMonitor.setProgress(CURRENT_PROGRESS);
	}
	
	
	
	//Step 1: Use hzCensusBlock to correlate structures to Occupancy Type 
	Map buildingSchemeToStructureMap = null;
	Map buildingSchemetoOccupancyTypeMap = null;
	try {
	    CURRENT_PROGRESS++;
	    if (_progressMonitor != null) {
		_progressMonitor.setProgress(CURRENT_PROGRESS);
		_progressMonitor.setNote("Starting Construction Type Import");
	    }
	    buildingSchemeToStructureMap = new HashMap();
	    buildingSchemetoOccupancyTypeMap = new HashMap();
	    
	    //Get all building schemes from hzGenBldgSchemes
	    List buildingSchemes = new ArrayList();
	    // This statement on the MSH connection is reused for several queries in turn; under JDBC,
	    // running a new query on a statement closes its previous result set.
	    Statement s = con2.createStatement();
	    s.execute("select BldgSchemesID from hzGenBldgSchemes");
	    ResultSet rs = s.getResultSet();
	    while (rs != null && rs.next()) {
		String bSchemeString= rs.getString("BldgSchemesID");
		buildingSchemes.add(bSchemeString);
	    }
	    rs.close();
	    //For each BldgSchemesID map ID -> Occupancy types
	    for(int q=0; q< buildingSchemes.size(); q++) {
		String bScheme = (String) buildingSchemes.get(q);
		List occTypeList = new ArrayList();
		String bQuery = FIND_OCCUPANCY_TYPE_BY_BLDGSCHEME_QUERY.format(new String[]{bScheme});
		s.execute(bQuery);
		rs = s.getResultSet();
		while (rs != null && rs.next()) {
		    String occuType = rs.getString("Occupancy");
		    occTypeList.add(occuType);
		}
		rs.close();
		String[] ocTypArray = (String[]) occTypeList.toArray(new String[occTypeList.size()]);
		buildingSchemetoOccupancyTypeMap.put(bScheme, ocTypArray);
		
		//Build Structure Ids for each BldgScheme id
		List structureIdsList = new ArrayList();
		// hzCensusBlock is read from the Hazus database connection, not the MSH one.
		Statement s2 = con.createStatement();
		bQuery = FIND_CB_BY_BUILDING_SCHEME_QUERY.format(new String[]{bScheme});
		s2.execute(bQuery);
		ResultSet bSet = s2.getResultSet();
		while(bSet != null && bSet.next()) {
		  String censusBlk = bSet.getString("CensusBlock");
		  if(censusBlckToStructureMap.containsKey(censusBlk)) {
		     List structureIds = (List)censusBlckToStructureMap.get(censusBlk);
		     structureIdsList.addAll(structureIds);
		  }
		}
		bSet.close();
		// Schemes with no located structures are left out, so the next loop skips them.
		if(!structureIdsList.isEmpty()) {
		   buildingSchemeToStructureMap.put(bScheme, structureIdsList);
		}
	    }
	    
	    //Build ID to List<StructureIds>
	    Map buildingSchOccTypeToStructures = new HashMap();
	    //Loop over buildingSchemeToStructureMap
	    for(int bs=0; bs< buildingSchemes.size(); bs++) {
		List structureIdsList = (List)buildingSchemeToStructureMap.get(buildingSchemes.get(bs));
		if(structureIdsList == null || structureIdsList.isEmpty()) {
		   continue;
		}
		String[] occuTypes = (String[])buildingSchemetoOccupancyTypeMap.get(buildingSchemes.get(bs));
		
		// Each structure is matched against the scheme's occupancy codes in table order. A
		// structure goes into the list of the first code that appears inside its occupancy type
		// name, ignoring case. For example, a name "res1-slab" matches the code "RES1". Structures
		// without an occupancy type are skipped.
		for (int bo = 0; bo<structureIdsList.size(); bo++) {
		    CURRENT_PROGRESS++;
		    if (_progressMonitor != null) {
			_progressMonitor.setProgress(CURRENT_PROGRESS);
		    }
		    Structure struc = STRUCTURE_PROVIDER.getStructure(((Long)structureIdsList.get(bo)).longValue());
		    OccupancyType  structureOccType = struc.getOccupancyType();
		    if(structureOccType == null) {
			continue;
		    }		    
		    String structureOccTypeName = structureOccType.getName().toLowerCase();
		    
		    for(int ot=0; ot < occuTypes.length; ot++) {
			String occupancyType = occuTypes[ot];
			// Keys have the form "scheme-occupancy". A list is created for every code tried, even
			// those that receive no structures; the isEmpty check below skips those.
			String key = buildingSchemes.get(bs) + "-" + occupancyType;
			List buildingSchemeStrucIDs = (List)buildingSchOccTypeToStructures.get(key);
			if(buildingSchemeStrucIDs == null) {
			    buildingSchemeStrucIDs=  new ArrayList();
			    buildingSchOccTypeToStructures.put(key, buildingSchemeStrucIDs);
			}			    
			
			
			if (structureOccTypeName.contains(occupancyType.toLowerCase())) {
			    buildingSchemeStrucIDs.add(new Long(struc.getId()));						
			    break;
			}			
		    }
		}
	    }
	    
	    //Distribute construction types based on probabilities
	    if (_progressMonitor != null) {
		_progressMonitor.setNote("Assigning Construction Types");
	    }
	    // Keys come out of a HashMap, so groups are handled in no fixed order.
	    Iterator keys = buildingSchOccTypeToStructures.keySet().iterator();
	    double remainder = 0;
	    String[] queryString = new String[2];
	    while (keys.hasNext()) {		
		String key = (String)keys.next();
		// The key is split at its first '-': the part before is the building scheme, the part
		// after is the occupancy code.
		String bScheme = key.substring(0,key.indexOf('-'));
		queryString[0] = bScheme;
		String occupancyType = key.substring(key.indexOf('-')+1,key.length());
		queryString[1] = occupancyType;
		List structureIdsList = (List)buildingSchOccTypeToStructures.get(key);
		if (structureIdsList.isEmpty()) {
		    continue;
		}		
		String bQuery = BUILDING_SCHEME_OCCUPANCY_QUERY.format(new String[]{bScheme, occupancyType});
		s.execute(bQuery);
		ResultSet bSet = s.getResultSet();
		// Each matching hzGenBldgScheme row holds percentages for wood, concrete, steel, masonry
		// and manufactured housing; each row starts its assignment again from the first id in the
		// group's list.
		while(bSet != null && bSet.next()) {
		   //perform percent calculations and index into structure id listing for probility calculations.
		   double wood = bSet.getDouble("WPct");	    
		   double concrete = bSet.getDouble("CPct");
		   double steel = bSet.getDouble("SPct");
		   double masonry = bSet.getDouble("MPct");
		   double manufactured = bSet.getDouble("HPct");
	    
		    // Each share is total times percent / 100, rounded down, and the dropped fractions add
		    // up in remainder. With 10 structures and 45/25/15/10/5 percent, the counts are 4, 2,
		    // 1, 1 and 0, with fractions 0.5+0.5+0.5+0+0.5 = 2.0.
		    remainder = 0;
		    int total = structureIdsList.size();
		    wood = wood / 100;
		    double woodStructures = (total * wood);
		    remainder += woodStructures - Math.floor(woodStructures);
		    woodStructures = Math.floor(woodStructures);
		    // lastCount is the next unassigned position in the list; shares are taken in order, so
		    // wood gets positions from 0, concrete the ones after it, and so on.
		    int lastCount = 0;
		    // Here w starts at 0 together with lastCount, so indexing by w picks the same
		    // positions that lastCount tracks.
		    for (int w = 0; w < woodStructures; w++) {
			Structure struc = STRUCTURE_PROVIDER.getStructure(((Long)structureIdsList.get(w)).longValue());
			struc.setConstructionType(1);
			STRUCTURE_PROVIDER.save(struc);
			lastCount++;
			CURRENT_PROGRESS++;
			if (_progressMonitor != null) {
			    _progressMonitor.setProgress(CURRENT_PROGRESS);
			}		
		    }	    
		
		    concrete = concrete / 100;
		    double concreteStructures = (total * concrete);
		    remainder += concreteStructures - Math.floor(concreteStructures);
		    concreteStructures = Math.floor(concreteStructures);
		    //Distribute Concrete
		    for (int c = 0; c < concreteStructures; c++) {
			Structure struc = STRUCTURE_PROVIDER.getStructure(((Long)structureIdsList.get(lastCount)).longValue());
			struc.setConstructionType(2);
			STRUCTURE_PROVIDER.save(struc);
			lastCount++;
			CURRENT_PROGRESS++;
			if (_progressMonitor != null) {
			    _progressMonitor.setProgress(CURRENT_PROGRESS);
			}
		    }
		
		    //Distribute Steel
		    steel = steel / 100;
		    double steelStructures = (total * steel);
		    remainder += steelStructures - Math.floor(steelStructures);
		    steelStructures = Math.floor(steelStructures);
		    for (int st = 0; st < steelStructures; st++) {
			Structure struc = STRUCTURE_PROVIDER.getStructure(((Long)structureIdsList.get(lastCount)).longValue());
			struc.setConstructionType(3);
			STRUCTURE_PROVIDER.save(struc);
			lastCount++;
			CURRENT_PROGRESS++;
			if (_progressMonitor != null) {
			    _progressMonitor.setProgress(CURRENT_PROGRESS);
			}		
		    }
		
		    //Distribute Masonry
		    masonry = masonry / 100;
		    double masonryStructures = (total * masonry);
		    remainder += masonryStructures - Math.floor(masonryStructures);
		    masonryStructures = Math.floor(masonryStructures);
		    for (int m = 0; m < masonryStructures; m++) {
			Structure struc = STRUCTURE_PROVIDER.getStructure(((Long)structureIdsList.get(lastCount)).longValue());
			struc.setConstructionType(4);
			
			STRUCTURE_PROVIDER.save(struc);
			lastCount++;
			CURRENT_PROGRESS++;
			if (_progressMonitor != null) {
			    _progressMonitor.setProgress(CURRENT_PROGRESS);
			}		
		    }
		    
		    manufactured = manufactured / 100;
		    double manufacturedStructures = (total * manufactured);
		    remainder += manufacturedStructures - Math.floor(manufacturedStructures);
		    manufacturedStructures = Math.floor(manufacturedStructures);
		
		    for (int m = 0; m < manufacturedStructures; m++) {
			Structure struc = STRUCTURE_PROVIDER.getStructure(((Long)structureIdsList.get(lastCount)).longValue());
			struc.setConstructionType(5);
			STRUCTURE_PROVIDER.save(struc);
			lastCount++;
			CURRENT_PROGRESS++;
			if (_progressMonitor != null) {
			    _progressMonitor.setProgress(CURRENT_PROGRESS);
			}
		    }
		
		    //Assign Remainder
		    int constructionTypIdx = 1;
		    remainder = Math.round(remainder);
		    for (int r = 0; r < remainder; r++) {
			if (constructionTypIdx == ConstructionType.CONSTRUCTION_TYPE_STRINGS.length) {
			    constructionTypIdx = 1;
			}
			Structure struc = STRUCTURE_PROVIDER.getStructure(((Long)structureIdsList.get(lastCount)).longValue());
			struc.setConstructionType(constructionTypIdx);
			STRUCTURE_PROVIDER.save(struc);
			
			lastCount++;
			constructionTypIdx++;
			CURRENT_PROGRESS++;
			if (_progressMonitor != null) {
			    _progressMonitor.setProgress(CURRENT_PROGRESS);
			}
		    }	  
		}//while bSet
		bSet.close();
	    }	    
	    
	    //##Build Foundation type.
	    //Build list of structures per scheme id.	    
	    Map schemeIdToStructureMap = new HashMap();
	    CURRENT_PROGRESS++;
	    if(_progressMonitor != null) {
		_progressMonitor.setProgress(CURRENT_PROGRESS);
		_progressMonitor.setNote("Starting Foundation Type Import");
	    }
	    // get unique schemeids from flSchemeMapping
	    Statement s3 = con2.createStatement();
	    String bQuery = "select SchemeId from flSchemeMapping";
	    s3.execute(bQuery);
	    ResultSet bSet2 = s3.getResultSet();
	    List schems = new ArrayList();
	    while(bSet2 != null && bSet2.next()) {
		String schemeId = bSet2.getString("SchemeId");
		// flSchemeMapping can list a scheme id on several rows; the list check makes sure each
		// id's structures are gathered only once.
		if(schems.contains(schemeId)) {
		  continue;
		}
		schems.add(schemeId);	
		List structureIds = new ArrayList();
		Statement s4 = con2.createStatement();
		bQuery = SCHEMEID_CENSUSBLOCK_QUERY.format(new String[]{schemeId});
		s4.execute(bQuery);
		ResultSet bSet3 = s4.getResultSet();
		while(bSet3 != null && bSet3.next()) {
		  String censusBlk = bSet3.getString("CensusBlock");
		  if(censusBlckToStructureMap.containsKey(censusBlk)) {
		     structureIds.addAll((List)censusBlckToStructureMap.get(censusBlk));
		  }
		}
		// An entry is stored even when no structures were found; the assignment loop below skips
		// empty lists.
		schemeIdToStructureMap.put(schemeId, structureIds);
		bSet3.close();
		s4.close();		
	    }
	    bSet2.close();
	    
	    //Build foundation map for each [bulding type, schemeID]
	    keys = schemeIdToStructureMap.keySet().iterator();
	    
	    remainder=0;	    
	    if(_progressMonitor != null) {
		_progressMonitor.setNote("Assigning Foundation Types");
	    }
	    Map buildingTypeAndSchemeIDToFoundationPercents = new HashMap();
	    
	    //Distributed percents of foundation types to structure ids for each [building type, schemeID] pair
	    Map schemeIdAndBuildingTypeToStructureId = new HashMap();
	    // For every scheme with structures, each distinct Soccup building type gets a percent
	    // array and a list of the structures whose occupancy name contains that type.
	    while(keys.hasNext()) {
		String schemeId = (String)keys.next();
		CURRENT_PROGRESS++;
		if(_progressMonitor != null) {						  
		    _progressMonitor.setProgress(CURRENT_PROGRESS);
		}
		List structureIds = (List)schemeIdToStructureMap.get(schemeId);
		if(structureIds == null || structureIds.isEmpty()) {
		 continue;
		}
		//build percent map for foundation types
		Statement s4 = con2.createStatement();
		bQuery = SCHEMEID_DATA_QUERY.format(new String[]{schemeId});
		s4.execute(bQuery);
		ResultSet bSet = s4.getResultSet();		
		while(bSet != null && bSet.next()) {
		   List strucID = new ArrayList();
		   // Slots default to 0, so a foundation type with no flSchemeRiverine row gets no share.
		   double[] percents = new double[FoundationType.TOTAL_INDEX];
		   percents[0] = 0;
		   String buildingType= bSet.getString("Soccup");
		   //Get percentages of foundation types from flSchemeRiverine
		   Statement s5 = con2.createStatement();
		   bQuery = FOUNDATIONTYPE_DATA_QUERY.format(new String[]{schemeId, buildingType});
		   s5.execute(bQuery);
		   bSet2 = s5.getResultSet();
		   while(bSet2!= null && bSet2.next()) {
		      // Each row's PreFirmDist value is stored at the index for its FoundationType,
		      // compared ignoring case; names not listed here are ignored.
		      String foundationType = bSet2.getString("FoundationType");
		      if(foundationType.equalsIgnoreCase("Pile")) {
			 double pile = bSet2.getDouble("PreFirmDist");
			 percents[FoundationType.PILE_INDEX] = pile;
		      } else if(foundationType.equalsIgnoreCase("Pier")) {	  
			 double pier = bSet2.getDouble("PreFirmDist");
			 percents[FoundationType.PIER_INDEX] = pier;
		      } else if(foundationType.equalsIgnoreCase("SolidWall")) {
			 double solidWall = bSet2.getDouble("PreFirmDist");
			 percents[FoundationType.SOLIDWALL_INDEX] = solidWall;
		      } else if(foundationType.equalsIgnoreCase("Basement")) {
			  double basement = bSet2.getDouble("PreFirmDist");	        
			  percents[FoundationType.BASEMENT_INDEX] = basement;
		      } else if(foundationType.equalsIgnoreCase("Crawl")) {
			  double crawl = bSet2.getDouble("PreFirmDist");
			  percents[FoundationType.CRAWL_INDEX] = crawl;
		      } else if(foundationType.equalsIgnoreCase("Fill")) {
			  double fill = bSet2.getDouble("PreFirmDist");
			  percents[FoundationType.FILL_INDEX] = fill;
		      } else if(foundationType.equalsIgnoreCase("Slab")) {
			  double slab = bSet2.getDouble("PreFirmDist");
			  percents[FoundationType.SLAB_INDEX] = slab;
		      }
		   }
		   
		   // Percentages and structure lists share the key "schemeId-buildingType" so that the
		   // next loop can pair them.
		   buildingTypeAndSchemeIDToFoundationPercents.put(schemeId +"-"+buildingType ,percents);
		   //Find structures by building type and place into list.
		   //This list will be used below to distribute foundation types based on percentage
		   for(int idx=0; idx< structureIds.size(); idx++) {
		     Structure struc = STRUCTURE_PROVIDER.getStructure(((Long)structureIds.get(idx)).longValue());
		     OccupancyType occupancyType1 = struc.getOccupancyType();
		     if(occupancyType1 == null) {
			 continue;
		     }
		     String occTypeName = occupancyType1.getName().toLowerCase();
		     // This is a substring match, so a structure can fall into the lists of several
		     // building types of the same scheme if its name contains each of them.
		     if(occTypeName.contains(buildingType.toLowerCase())) {
			  strucID.add(new Long(struc.getId()));
		     }		     
		   }
		   schemeIdAndBuildingTypeToStructureId.put(schemeId + "-" + buildingType ,strucID);
		   bSet2.close();
		   s5.close();
		}
		bSet.close();
		s4.close();
	      }	    
	    
	    //distribute Foundation types 
		keys = schemeIdAndBuildingTypeToStructureId.keySet().iterator();
		while(keys.hasNext()) {
		      String schemeIDBuildingType = (String)keys.next();
		      List structureIds = (List)schemeIdAndBuildingTypeToStructureId.get(schemeIDBuildingType);
		      if(structureIds.isEmpty()) {
			  continue;
			}		      
		      int total = structureIds.size();
		      remainder=0;		      
		      double[] percents = (double[])buildingTypeAndSchemeIDToFoundationPercents.get(schemeIDBuildingType);		
	    
    		      // Distribute based on percents and ids
        	      double pile = percents[FoundationType.PILE_INDEX];
		      pile =  pile/ 100;
		      double pileStructures = (total * pile);		  	      
		      remainder += pileStructures - Math.floor(pileStructures);
		      pileStructures = Math.floor(pileStructures);
		      int lastCount = 0;
		      for(int pil=0; pil < pileStructures; pil++) {
			 Structure struc = STRUCTURE_PROVIDER.getStructure(((Long)structureIds.get(pil)).longValue());		  
			 struc.setFoundationType(FoundationType.PILE_INDEX);
			 struc.save();
			 lastCount++;
			 CURRENT_PROGRESS++;
			 if(_progressMonitor != null) {
			    _progressMonitor.setProgress(CURRENT_PROGRESS);
			 }
		      }
		      	      
		      double pier = percents[FoundationType.PIER_INDEX];
		      pier = pier/100;
		      double pierStructures = (total*pier);
		      remainder += pierStructures - Math.floor(pierStructures);
		      pierStructures = Math.floor(pierStructures);
		      for(int pi=0; pi < pierStructures; pi++) {
			  Structure struc = STRUCTURE_PROVIDER.getStructure(((Long)structureIds.get(lastCount)).longValue());
			  struc.setFoundationType(FoundationType.PIER_INDEX);
			  STRUCTURE_PROVIDER.save(struc);
			  lastCount++;
			  CURRENT_PROGRESS++;
			  if(_progressMonitor != null) {
			    _progressMonitor.setProgress(CURRENT_PROGRESS);
			  }
		      }
		      
		      double solidWall = percents[FoundationType.SOLIDWALL_INDEX];
		      solidWall = solidWall / 100;
		      double solidWallStructures = (total*solidWall);
		      remainder += solidWallStructures - Math.floor(solidWallStructures);
		      solidWallStructures = Math.floor(solidWallStructures);
		      for(int solid=0; solid<solidWallStructures; solid++) {
			 Structure struc = STRUCTURE_PROVIDER.getStructure(((Long)structureIds.get(lastCount)).longValue());
			 struc.setFoundationType(FoundationType.SOLIDWALL_INDEX);
			 STRUCTURE_PROVIDER.save(struc);
			 lastCount++;
			 CURRENT_PROGRESS++;
			 if(_progressMonitor != null) {
			    _progressMonitor.setProgress(CURRENT_PROGRESS);
			 }
		      }
		      
		      double basement = percents[FoundationType.BASEMENT_INDEX];
		      basement = basement/100;
		      double basementStructures = (total*basement);
		      remainder += basementStructures - Math.floor(basementStructures);
		      basementStructures = Math.floor(basementStructures);
		      for(int base=0; base< basementStructures; base++) {
			 Structure struc = STRUCTURE_PROVIDER.getStructure(((Long)structureIds.get(lastCount)).longValue());
			 struc.setFoundationType(FoundationType.BASEMENT_INDEX);
			 STRUCTURE_PROVIDER.save(struc);
			 lastCount++;
			 CURRENT_PROGRESS++;
			 if(_progressMonitor != null) {
			    _progressMonitor.setProgress(CURRENT_PROGRESS);
			 }
		      }
		      
		      double crawl = percents[FoundationType.CRAWL_INDEX];
		      crawl = crawl/ 100;
		      double crawlStructures = (total*crawl);
		      remainder += crawlStructures - Math.floor(crawlStructures);
		      crawlStructures = Math.floor(crawlStructures);
		      for(int cr=0; cr< crawlStructures; cr++) {
			  Structure struc = STRUCTURE_PROVIDER.getStructure(((Long)structureIds.get(lastCount)).longValue());
			  struc.setFoundationType(FoundationType.CRAWL_INDEX);
			  STRUCTURE_PROVIDER.save(struc);
			  lastCount++;
			  CURRENT_PROGRESS++;
			  if(_progressMonitor != null) {
			    _progressMonitor.setProgress(CURRENT_PROGRESS);
			  }
		      }
		      
		      double fill = percents[FoundationType.FILL_INDEX];
		      fill =  fill/100;
		      double fillStructures = (total*fill);
		      remainder += fillStructures - Math.floor(fillStructures);
		      fillStructures = Math.floor(fillStructures);
		      for(int fi=0; fi<fillStructures; fi++) {
			 Structure struc = STRUCTURE_PROVIDER.getStructure(((Long)structureIds.get(lastCount)).longValue());
			 struc.setFoundationType(FoundationType.FILL_INDEX);
			 STRUCTURE_PROVIDER.save(struc);
			 lastCount++;
			 CURRENT_PROGRESS++;
			 if(_progressMonitor != null) {
			    _progressMonitor.setProgress(CURRENT_PROGRESS);
			 }
		      }
		      
		      double slab = percents[FoundationType.SLAB_INDEX];
		      slab = slab/100;
		      double slabStructures = (total*slab);
		      remainder += slabStructures - Math.floor(slabStructures);
		      slabStructures = Math.floor(slabStructures);
		      for(int sl=0; sl<slabStructures; sl++) {
			 Structure struc = STRUCTURE_PROVIDER.getStructure(((Long)structureIds.get(lastCount)).longValue());
			 struc.setFoundationType(FoundationType.SLAB_INDEX);
			 STRUCTURE_PROVIDER.save(struc);
			 lastCount++;
			 CURRENT_PROGRESS++;
			 if(_progressMonitor != null) {
			    _progressMonitor.setProgress(CURRENT_PROGRESS);
			 }
		      }
		      
		      // Leftover structures cycle through index 0 to 6, mapped to pile, pier, solid wall,
		      // basement, crawl, fill and slab in the same order as the shares; the index wraps to
		      // 0 at percents.length. The one extra structure in the 7-structure example becomes
		      // pile.
		      int index=0;
		      remainder = Math.round(remainder);
		      for(int r=0; r< remainder; r++) {
			 if(index == percents.length) {
			     index=0;
			 }
			 Structure s5 = STRUCTURE_PROVIDER.getStructure(((Long)structureIds.get(lastCount)).longValue());
		         if(index==0){
			     s5.setFoundationType(FoundationType.PILE_INDEX);   
			 } else if(index==1) {
			     s5.setFoundationType(FoundationType.PIER_INDEX);
			 } else if(index==2) {
			     s5.setFoundationType(FoundationType.SOLIDWALL_INDEX);
			 }else if(index==3) {
			     s5.setFoundationType(FoundationType.BASEMENT_INDEX);
			 }else if(index==4) {
			     s5.setFoundationType(FoundationType.CRAWL_INDEX);
			 }else if(index==5) {
			     s5.setFoundationType(FoundationType.FILL_INDEX);
			 }else if(index==6) {
			     s5.setFoundationType(FoundationType.SLAB_INDEX);
			 }
			 STRUCTURE_PROVIDER.save(s5);
			 lastCount++;
			 index++;
			 CURRENT_PROGRESS++;
			 if(_progressMonitor != null) {
			    _progressMonitor.setProgress(CURRENT_PROGRESS);
			 }
		      }
		      Logger logger = Logger.getLogger(getClass().getName());
		      // Prints one line per group to standard output, with the group key first, then the
		      // rounded-down count for each foundation type and the rounded remainder.
		      MessageFormat mf = new MessageFormat("{8} Num Structures Assigne to Pile={0}, Pier={1}, Solidwall={2}, Basement={3}, Crawl={4}, Fill={5}, Slab={6}, Remander{7}");
		      String msg = (mf.format(new Object[]{new Double(pileStructures), new Double(pierStructures), new Double(solidWallStructures),
		      new Double(basementStructures), new Double(crawlStructures), new Double(fillStructures), new Double(slabStructures), new Double(remainder), schemeIDBuildingType}));
		      System.out.println(msg);
	    }//while(keys.hasNext())
	} catch(Exception e) {
	  // Any failure in the assignment steps ends them at that point; the message is logged and
	  // also added to the error buffer. String.valueOf turns a null message into "null".
	  Logger.getLogger(HazusConstructionTypeGenerator.class.getName()).log(Level.INFO, e.getMessage(), e);
	  mErrorBuffer.append(ERROR_FORMAT.format(new Object[] { String.valueOf(e.getMessage()) }));
	} finally {
	    // Runs on both success and failure: the bar is pushed to its maximum and both connections
	    // are closed, and a close failure is only logged as a warning.
	    if(_progressMonitor != null) {
	       _progressMonitor.setProgress(MAX_PROGRESS);
	    }
	    try {		
		con.close();
		con2.close();
	    } catch(SQLException e){
		LOGGER.warning(e.getMessage());
	    }
	}
	return;
    }
}
